/*
 * Wraps the row_patient_detail layout, giving typed access to the patient's address, birthdate,
 * name, menu image and sex image. inflate loads the layout and hands its root to bind. bind checks
 * the five ids one after another and throws on the first one missing, so a returned binding has
 * every field set. RowRightLabelBinding also looks up the address, name and sex ids, each within
 * its own layout.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowPatientDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowPatientAddress;

  @NonNull
  public final TextView rowPatientBirthdate;

  @NonNull
  public final ImageView rowPatientMenu;

  @NonNull
  public final TextView rowPatientName;

  @NonNull
  public final ImageView rowPatientSex;

  /**
   * Private so that instances come only from bind, which has already checked that every view is
   * present.
   */
  private RowPatientDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowPatientAddress, @NonNull TextView rowPatientBirthdate,
      @NonNull ImageView rowPatientMenu, @NonNull TextView rowPatientName,
      @NonNull ImageView rowPatientSex) {
    this.rootView = rootView;
    this.rowPatientAddress = rowPatientAddress;
    this.rowPatientBirthdate = rowPatientBirthdate;
    this.rowPatientMenu = rowPatientMenu;
    this.rowPatientName = rowPatientName;
    this.rowPatientSex = rowPatientSex;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPatientDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPatientDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when the caller asks to attach; addView below does
    // the attaching, which keeps root as the layout's own top view for bind.
    View root = inflater.inflate(R.layout.row_patient_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPatientDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.row_patient_address;
      // findChildViewById searches below rootView, not rootView itself. Its result is cast to the
      // declared type on assignment, so a view with this id but of another class throws a
      // ClassCastException.
      TextView rowPatientAddress = ViewBindings.findChildViewById(rootView, id);
      if (rowPatientAddress == null) {
        break missingId;
      }

      id = R.id.row_patient_birthdate;
      TextView rowPatientBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (rowPatientBirthdate == null) {
        break missingId;
      }

      id = R.id.row_patient_menu;
      ImageView rowPatientMenu = ViewBindings.findChildViewById(rootView, id);
      if (rowPatientMenu == null) {
        break missingId;
      }

      id = R.id.row_patient_name;
      TextView rowPatientName = ViewBindings.findChildViewById(rootView, id);
      if (rowPatientName == null) {
        break missingId;
      }

      id = R.id.row_patient_sex;
      ImageView rowPatientSex = ViewBindings.findChildViewById(rootView, id);
      if (rowPatientSex == null) {
        break missingId;
      }

      return new RowPatientDetailBinding((RelativeLayout) rootView, rowPatientAddress,
          rowPatientBirthdate, rowPatientMenu, rowPatientName, rowPatientSex);
    }
    // id here is the one whose lookup failed; for example, if row_patient_menu is absent, the
    // first two checks passed and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
