/*
 * Binds the settings layout: a RelativeLayout root containing a ScrollView, five block containers
 * (four RelativeLayouts and one LinearLayout) and five TextViews, each exposed as a typed public
 * field. The inflate overloads build the tree and pass it to bind, which checks each of the eleven
 * ids in a fixed order and throws a NullPointerException naming the first id not found. A returned
 * object therefore has all fields non-null; it holds only view references, so one instance serves
 * a single inflated tree.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

/**
 * Only bind creates instances, through the private constructor, so no instance exists with a
 * missing view.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Unlike the root, this ScrollView is looked up by id inside the RelativeLayout root, so the
   * scrolling area is a child of the root, not the root itself.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RelativeLayout settingsBlockAppointmentSubtitle;

  @NonNull
  public final RelativeLayout settingsBlockDeposit;

  @NonNull
  public final LinearLayout settingsBlockEstablishments;

  @NonNull
  public final RelativeLayout settingsBlockLaboratoryCare;

  @NonNull
  public final RelativeLayout settingsBlockPharmacy;

  @NonNull
  public final TextView settingsLabelAppointmentSubtitle;

  @NonNull
  public final TextView settingsLabelAppointmentSubtitleValue;

  @NonNull
  public final TextView settingsLabelDeposit;

  @NonNull
  public final TextView settingsLabelLaboratoryCare;

  @NonNull
  public final TextView settingsLabelPharmacy;

  /**
   * No checks here; bind makes sure every argument was found before calling.
   */
  private ActivitySettingsBinding(@NonNull RelativeLayout rootView, @NonNull ScrollView scrollView,
      @NonNull RelativeLayout settingsBlockAppointmentSubtitle,
      @NonNull RelativeLayout settingsBlockDeposit,
      @NonNull LinearLayout settingsBlockEstablishments,
      @NonNull RelativeLayout settingsBlockLaboratoryCare,
      @NonNull RelativeLayout settingsBlockPharmacy,
      @NonNull TextView settingsLabelAppointmentSubtitle,
      @NonNull TextView settingsLabelAppointmentSubtitleValue,
      @NonNull TextView settingsLabelDeposit, @NonNull TextView settingsLabelLaboratoryCare,
      @NonNull TextView settingsLabelPharmacy) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.settingsBlockAppointmentSubtitle = settingsBlockAppointmentSubtitle;
    this.settingsBlockDeposit = settingsBlockDeposit;
    this.settingsBlockEstablishments = settingsBlockEstablishments;
    this.settingsBlockLaboratoryCare = settingsBlockLaboratoryCare;
    this.settingsBlockPharmacy = settingsBlockPharmacy;
    this.settingsLabelAppointmentSubtitle = settingsLabelAppointmentSubtitle;
    this.settingsLabelAppointmentSubtitleValue = settingsLabelAppointmentSubtitleValue;
    this.settingsLabelDeposit = settingsLabelDeposit;
    this.settingsLabelLaboratoryCare = settingsLabelLaboratoryCare;
    this.settingsLabelPharmacy = settingsLabelPharmacy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the XML root's layout params are not applied, and the view is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here because, with attach true, LayoutInflater returns parent instead of
    // the new root; parent is still passed so the root gets layout params for that container.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // parent must be non-null whenever this is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before every lookup, so on a break it holds the id that failed; if both
      // scrollView and settings_label_pharmacy are absent, the message names scrollView, the first
      // one checked.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.settings_block_appointment_subtitle;
      RelativeLayout settingsBlockAppointmentSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsBlockAppointmentSubtitle == null) {
        break missingId;
      }

      id = R.id.settings_block_deposit;
      RelativeLayout settingsBlockDeposit = ViewBindings.findChildViewById(rootView, id);
      if (settingsBlockDeposit == null) {
        break missingId;
      }

      id = R.id.settings_block_establishments;
      LinearLayout settingsBlockEstablishments = ViewBindings.findChildViewById(rootView, id);
      if (settingsBlockEstablishments == null) {
        break missingId;
      }

      id = R.id.settings_block_laboratory_care;
      RelativeLayout settingsBlockLaboratoryCare = ViewBindings.findChildViewById(rootView, id);
      if (settingsBlockLaboratoryCare == null) {
        break missingId;
      }

      id = R.id.settings_block_pharmacy;
      RelativeLayout settingsBlockPharmacy = ViewBindings.findChildViewById(rootView, id);
      if (settingsBlockPharmacy == null) {
        break missingId;
      }

      id = R.id.settings_label_appointment_subtitle;
      TextView settingsLabelAppointmentSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabelAppointmentSubtitle == null) {
        break missingId;
      }

      id = R.id.settings_label_appointment_subtitle_value;
      TextView settingsLabelAppointmentSubtitleValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabelAppointmentSubtitleValue == null) {
        break missingId;
      }

      id = R.id.settings_label_deposit;
      TextView settingsLabelDeposit = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabelDeposit == null) {
        break missingId;
      }

      id = R.id.settings_label_laboratory_care;
      TextView settingsLabelLaboratoryCare = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabelLaboratoryCare == null) {
        break missingId;
      }

      id = R.id.settings_label_pharmacy;
      TextView settingsLabelPharmacy = ViewBindings.findChildViewById(rootView, id);
      if (settingsLabelPharmacy == null) {
        break missingId;
      }

      // The root is cast last, so a root of the wrong type with all children present throws
      // ClassCastException instead of the missing-view error.
      return new ActivitySettingsBinding((RelativeLayout) rootView, scrollView,
          settingsBlockAppointmentSubtitle, settingsBlockDeposit, settingsBlockEstablishments,
          settingsBlockLaboratoryCare, settingsBlockPharmacy, settingsLabelAppointmentSubtitle,
          settingsLabelAppointmentSubtitleValue, settingsLabelDeposit, settingsLabelLaboratoryCare,
          settingsLabelPharmacy);
    }
    // getResourceName yields the "package:type/entry" form, and throws Resources.NotFoundException
    // for an id the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
