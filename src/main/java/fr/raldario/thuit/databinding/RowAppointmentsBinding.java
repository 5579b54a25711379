/*
 * Binds the row_appointments layout, whose root is a ConstraintLayout, to fifteen typed child
 * references: text views, image views, one plain View used as a divider and two Barrier helpers.
 * The inflate overloads create the tree and delegate to bind, and bind also accepts a tree
 * inflated elsewhere. bind checks the children one at a time in alphabetical field order and
 * returns only when every one exists. Otherwise it throws with the name of the first absent id, so
 * a returned binding never holds a null field.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

/**
 * Instances are fixed once built: every reference is assigned once in the private constructor, and
 * bind is the only place that calls it.
 */
public final class RowAppointmentsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, whose return type narrows the ViewBinding result to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView rowAppointmentAccess;

  @NonNull
  public final ImageView rowAppointmentAlert;

  /**
   * Declared as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View rowAppointmentDivider;

  @NonNull
  public final TextView rowAppointmentError;

  @NonNull
  public final ImageView rowAppointmentFasting;

  @NonNull
  public final TextView rowAppointmentInfoAlert;

  @NonNull
  public final ImageView rowAppointmentMenu;

  @NonNull
  public final TextView rowAppointmentName;

  /**
   * The two Barrier fields are found and stored like any other child, so removing either id from
   * the layout makes bind throw.
   */
  @NonNull
  public final Barrier rowAppointmentPatientInformationHorizontal;

  @NonNull
  public final Barrier rowAppointmentPatientInformationVertical;

  @NonNull
  public final ImageView rowAppointmentPrintStatus;

  @NonNull
  public final TextView rowAppointmentSchedule;

  @NonNull
  public final ImageView rowAppointmentSex;

  @NonNull
  public final ImageView rowAppointmentStatus;

  @NonNull
  public final ImageView rowAppointmentUrgent;

  private RowAppointmentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView rowAppointmentAccess, @NonNull ImageView rowAppointmentAlert,
      @NonNull View rowAppointmentDivider, @NonNull TextView rowAppointmentError,
      @NonNull ImageView rowAppointmentFasting, @NonNull TextView rowAppointmentInfoAlert,
      @NonNull ImageView rowAppointmentMenu, @NonNull TextView rowAppointmentName,
      @NonNull Barrier rowAppointmentPatientInformationHorizontal,
      @NonNull Barrier rowAppointmentPatientInformationVertical,
      @NonNull ImageView rowAppointmentPrintStatus, @NonNull TextView rowAppointmentSchedule,
      @NonNull ImageView rowAppointmentSex, @NonNull ImageView rowAppointmentStatus,
      @NonNull ImageView rowAppointmentUrgent) {
    this.rootView = rootView;
    this.rowAppointmentAccess = rowAppointmentAccess;
    this.rowAppointmentAlert = rowAppointmentAlert;
    this.rowAppointmentDivider = rowAppointmentDivider;
    this.rowAppointmentError = rowAppointmentError;
    this.rowAppointmentFasting = rowAppointmentFasting;
    this.rowAppointmentInfoAlert = rowAppointmentInfoAlert;
    this.rowAppointmentMenu = rowAppointmentMenu;
    this.rowAppointmentName = rowAppointmentName;
    this.rowAppointmentPatientInformationHorizontal = rowAppointmentPatientInformationHorizontal;
    this.rowAppointmentPatientInformationVertical = rowAppointmentPatientInformationVertical;
    this.rowAppointmentPrintStatus = rowAppointmentPrintStatus;
    this.rowAppointmentSchedule = rowAppointmentSchedule;
    this.rowAppointmentSex = rowAppointmentSex;
    this.rowAppointmentStatus = rowAppointmentStatus;
    this.rowAppointmentUrgent = rowAppointmentUrgent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAppointmentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root's own layout attributes are not turned into
    // layout parameters until some container is chosen.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAppointmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters. attachToRoot stays false so
    // that root is the row itself, which bind needs.
    View root = inflater.inflate(R.layout.row_appointments, parent, false);
    // attachToParent true requires a non-null parent, since the add is done directly on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAppointmentsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.row_appointment_access;
      // The lookup result is cast to the declared type on assignment, so a view with this id but
      // another class throws ClassCastException rather than leaving the block.
      TextView rowAppointmentAccess = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentAccess == null) {
        break missingId;
      }

      id = R.id.row_appointment_alert;
      ImageView rowAppointmentAlert = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentAlert == null) {
        break missingId;
      }

      id = R.id.row_appointment_divider;
      // Because the target type is View, no narrowing happens here, and only an absent id can fail
      // this step.
      View rowAppointmentDivider = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentDivider == null) {
        break missingId;
      }

      id = R.id.row_appointment_error;
      TextView rowAppointmentError = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentError == null) {
        break missingId;
      }

      id = R.id.row_appointment_fasting;
      ImageView rowAppointmentFasting = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentFasting == null) {
        break missingId;
      }

      id = R.id.row_appointment_info_alert;
      TextView rowAppointmentInfoAlert = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentInfoAlert == null) {
        break missingId;
      }

      id = R.id.row_appointment_menu;
      ImageView rowAppointmentMenu = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentMenu == null) {
        break missingId;
      }

      id = R.id.row_appointment_name;
      TextView rowAppointmentName = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentName == null) {
        break missingId;
      }

      id = R.id.row_appointment_patient_information_horizontal;
      // A Barrier exists only in the view tree when declared under the ConstraintLayout root, and
      // this lookup fails like the others when it is not.
      Barrier rowAppointmentPatientInformationHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentPatientInformationHorizontal == null) {
        break missingId;
      }

      id = R.id.row_appointment_patient_information_vertical;
      Barrier rowAppointmentPatientInformationVertical = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentPatientInformationVertical == null) {
        break missingId;
      }

      id = R.id.row_appointment_print_status;
      ImageView rowAppointmentPrintStatus = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentPrintStatus == null) {
        break missingId;
      }

      id = R.id.row_appointment_schedule;
      TextView rowAppointmentSchedule = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentSchedule == null) {
        break missingId;
      }

      id = R.id.row_appointment_sex;
      ImageView rowAppointmentSex = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentSex == null) {
        break missingId;
      }

      id = R.id.row_appointment_status;
      ImageView rowAppointmentStatus = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentStatus == null) {
        break missingId;
      }

      id = R.id.row_appointment_urgent;
      ImageView rowAppointmentUrgent = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentUrgent == null) {
        break missingId;
      }

      // Reached only after all fifteen checks passed. The root cast to ConstraintLayout throws
      // ClassCastException if the tree's root is another layout class.
      return new RowAppointmentsBinding((ConstraintLayout) rootView, rowAppointmentAccess,
          rowAppointmentAlert, rowAppointmentDivider, rowAppointmentError, rowAppointmentFasting,
          rowAppointmentInfoAlert, rowAppointmentMenu, rowAppointmentName,
          rowAppointmentPatientInformationHorizontal, rowAppointmentPatientInformationVertical,
          rowAppointmentPrintStatus, rowAppointmentSchedule, rowAppointmentSex,
          rowAppointmentStatus, rowAppointmentUrgent);
    }
    // id holds the last value assigned before the break, for example row_appointment_menu when
    // access through info_alert were found but menu was not. The message then ends in
    // ":id/row_appointment_menu".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
