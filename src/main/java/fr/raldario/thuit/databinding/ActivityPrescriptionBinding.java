/*
 * Gives typed access to the widgets of the activity_prescription layout. inflate turns
 * R.layout.activity_prescription into a view tree and hands its root to bind, and bind can also be
 * called directly on a tree inflated elsewhere. bind searches the tree for each required id. It
 * either builds an instance holding every view it found, or throws at the first id with no match.
 * An instance keeps only the root and these view references, and callers reach the widgets through
 * its public final fields.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ortiz.touchview.TouchImageView;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.PDFView;

/**
 * Built only through bind, which calls the private constructor after every lookup has succeeded,
 * so no field of an instance is ever null.
 */
public final class ActivityPrescriptionBinding implements ViewBinding {
  /**
   * Root of the tree. bind casts the view it receives to CoordinatorLayout, so a layout with
   * another root type fails there with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field holds the descendant whose id is its name in snake case, as paired in bind.
   * For example, prescriptionRenawableCheckbox comes from R.id.prescription_renawable_checkbox.
   */
  @NonNull
  public final FloatingActionButton prescriptionCamera;

  @NonNull
  public final RelativeLayout prescriptionDate;

  @NonNull
  public final TextView prescriptionDateLabel;

  @NonNull
  public final EditText prescriptionDateValue;

  @NonNull
  public final RelativeLayout prescriptionFrame;

  @NonNull
  public final TouchImageView prescriptionImage;

  @NonNull
  public final PDFView prescriptionPdf;

  @NonNull
  public final ProgressBar prescriptionProgress;

  @NonNull
  public final RelativeLayout prescriptionRenawable;

  @NonNull
  public final CheckBox prescriptionRenawableCheckbox;

  @NonNull
  public final RelativeLayout prescriptionRenawableData;

  @NonNull
  public final EditText prescriptionRenawableDate;

  @NonNull
  public final TextView prescriptionRenewableAndOr;

  @NonNull
  public final EditText prescriptionRenewableNumber;

  @NonNull
  public final TextView prescriptionRenewableTimes;

  @NonNull
  public final TextView prescriptionRenewableUntil;

  private ActivityPrescriptionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton prescriptionCamera, @NonNull RelativeLayout prescriptionDate,
      @NonNull TextView prescriptionDateLabel, @NonNull EditText prescriptionDateValue,
      @NonNull RelativeLayout prescriptionFrame, @NonNull TouchImageView prescriptionImage,
      @NonNull PDFView prescriptionPdf, @NonNull ProgressBar prescriptionProgress,
      @NonNull RelativeLayout prescriptionRenawable, @NonNull CheckBox prescriptionRenawableCheckbox,
      @NonNull RelativeLayout prescriptionRenawableData,
      @NonNull EditText prescriptionRenawableDate, @NonNull TextView prescriptionRenewableAndOr,
      @NonNull EditText prescriptionRenewableNumber, @NonNull TextView prescriptionRenewableTimes,
      @NonNull TextView prescriptionRenewableUntil) {
    this.rootView = rootView;
    this.prescriptionCamera = prescriptionCamera;
    this.prescriptionDate = prescriptionDate;
    this.prescriptionDateLabel = prescriptionDateLabel;
    this.prescriptionDateValue = prescriptionDateValue;
    this.prescriptionFrame = prescriptionFrame;
    this.prescriptionImage = prescriptionImage;
    this.prescriptionPdf = prescriptionPdf;
    this.prescriptionProgress = prescriptionProgress;
    this.prescriptionRenawable = prescriptionRenawable;
    this.prescriptionRenawableCheckbox = prescriptionRenawableCheckbox;
    this.prescriptionRenawableData = prescriptionRenawableData;
    this.prescriptionRenawableDate = prescriptionRenawableDate;
    this.prescriptionRenewableAndOr = prescriptionRenewableAndOr;
    this.prescriptionRenewableNumber = prescriptionRenewableNumber;
    this.prescriptionRenewableTimes = prescriptionRenewableTimes;
    this.prescriptionRenewableUntil = prescriptionRenewableUntil;
  }

  /**
   * Returns the root passed to bind, typed as CoordinatorLayout rather than the View that the
   * ViewBinding interface declares.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is left unattached and the caller must add getRoot() to a
   * hierarchy itself.
   */
  @NonNull
  public static ActivityPrescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout parameters for the
    // root, and inflate returns the layout root rather than the parent. Attaching is done by
    // addView below, and with attachToParent true a null parent would throw there.
    View root = inflater.inflate(R.layout.activity_prescription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrescriptionBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each failed lookup leaves the labelled block by break while id still holds the id just
    // searched, and the code after the block turns it into the error message. Falling through
    // every check reaches the return.
    missingId: {
      id = R.id.prescription_camera;
      // The result is cast to the type of the local, so a view with the right id but a different
      // class throws ClassCastException here instead of being reported as missing.
      FloatingActionButton prescriptionCamera = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionCamera == null) {
        break missingId;
      }

      id = R.id.prescription_date;
      RelativeLayout prescriptionDate = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionDate == null) {
        break missingId;
      }

      id = R.id.prescription_date_label;
      TextView prescriptionDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionDateLabel == null) {
        break missingId;
      }

      id = R.id.prescription_date_value;
      EditText prescriptionDateValue = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionDateValue == null) {
        break missingId;
      }

      id = R.id.prescription_frame;
      RelativeLayout prescriptionFrame = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionFrame == null) {
        break missingId;
      }

      id = R.id.prescription_image;
      TouchImageView prescriptionImage = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionImage == null) {
        break missingId;
      }

      id = R.id.prescription_pdf;
      PDFView prescriptionPdf = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionPdf == null) {
        break missingId;
      }

      id = R.id.prescription_progress;
      ProgressBar prescriptionProgress = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionProgress == null) {
        break missingId;
      }

      id = R.id.prescription_renawable;
      RelativeLayout prescriptionRenawable = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionRenawable == null) {
        break missingId;
      }

      id = R.id.prescription_renawable_checkbox;
      CheckBox prescriptionRenawableCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionRenawableCheckbox == null) {
        break missingId;
      }

      id = R.id.prescription_renawable_data;
      RelativeLayout prescriptionRenawableData = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionRenawableData == null) {
        break missingId;
      }

      id = R.id.prescription_renawable_date;
      EditText prescriptionRenawableDate = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionRenawableDate == null) {
        break missingId;
      }

      id = R.id.prescription_renewable_and_or;
      TextView prescriptionRenewableAndOr = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionRenewableAndOr == null) {
        break missingId;
      }

      id = R.id.prescription_renewable_number;
      EditText prescriptionRenewableNumber = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionRenewableNumber == null) {
        break missingId;
      }

      id = R.id.prescription_renewable_times;
      TextView prescriptionRenewableTimes = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionRenewableTimes == null) {
        break missingId;
      }

      id = R.id.prescription_renewable_until;
      TextView prescriptionRenewableUntil = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionRenewableUntil == null) {
        break missingId;
      }

      // The argument order must follow the constructor's parameters. Several share a type, such as
      // the four RelativeLayout and three EditText views, so a swap would still compile but wire
      // the wrong widget.
      return new ActivityPrescriptionBinding((CoordinatorLayout) rootView, prescriptionCamera,
          prescriptionDate, prescriptionDateLabel, prescriptionDateValue, prescriptionFrame,
          prescriptionImage, prescriptionPdf, prescriptionProgress, prescriptionRenawable,
          prescriptionRenawableCheckbox, prescriptionRenawableData, prescriptionRenawableDate,
          prescriptionRenewableAndOr, prescriptionRenewableNumber, prescriptionRenewableTimes,
          prescriptionRenewableUntil);
    }
    // Only reached through a break. getResourceName gives a name of the form package:type/entry.
    // If prescription_pdf is missing, the first six lookups succeed, the seventh breaks, and the
    // message ends in id/prescription_pdf.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is thrown rather than returned as null, so callers never get a partly bound object.
    // Only the first missing id is named, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
