/*
 * Wraps the appointment booking layout in a typed holder of its seven named child views plus the
 * RelativeLayout root. inflate inflates R.layout.activity_appointment_booking and hands the root
 * to bind. bind fetches each child by id in order and either returns the holder or throws, naming
 * the first id not found.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;
import fr.raldario.thuit.view.PatientView;

/**
 * Created only through bind. The root is cast, not looked up, so bind throws ClassCastException if
 * the layout's top view is of another type.
 */
public final class ActivityAppointmentBookingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText appointmentTime;

  @NonNull
  public final Button bookingAppointmentTypeOrganisation;

  @NonNull
  public final Button bookingAppointmentTypePersonnal;

  @NonNull
  public final EditText bookingDate;

  @NonNull
  public final RelativeLayout bookingDateLayout;

  @NonNull
  public final PatientView bookingPatient;

  /**
   * Bound from the id named textView. It is required like the others, so a layout without that id
   * makes bind fail.
   */
  @NonNull
  public final TextView textView;

  private ActivityAppointmentBookingBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText appointmentTime, @NonNull Button bookingAppointmentTypeOrganisation,
      @NonNull Button bookingAppointmentTypePersonnal, @NonNull EditText bookingDate,
      @NonNull RelativeLayout bookingDateLayout, @NonNull PatientView bookingPatient,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.appointmentTime = appointmentTime;
    this.bookingAppointmentTypeOrganisation = bookingAppointmentTypeOrganisation;
    this.bookingAppointmentTypePersonnal = bookingAppointmentTypePersonnal;
    this.bookingDate = bookingDate;
    this.bookingDateLayout = bookingDateLayout;
    this.bookingPatient = bookingPatient;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppointmentBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppointmentBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, the parent only shapes the root's layout parameters here. Attaching happens on
    // the next lines, so root stays the inflated view that is passed to bind.
    View root = inflater.inflate(R.layout.activity_appointment_booking, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go from appointment_time to textView. If both booking_date and textView are absent,
   * the error names booking_date because its check runs first.
   */
  @NonNull
  public static ActivityAppointmentBookingBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block as soon as a required view is missing.
    int id;
    // id is overwritten before each lookup, so after a break it holds the id that failed.
    missingId: {
      id = R.id.appointment_time;
      EditText appointmentTime = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTime == null) {
        break missingId;
      }

      id = R.id.booking_appointment_type_organisation;
      Button bookingAppointmentTypeOrganisation = ViewBindings.findChildViewById(rootView, id);
      if (bookingAppointmentTypeOrganisation == null) {
        break missingId;
      }

      id = R.id.booking_appointment_type_personnal;
      Button bookingAppointmentTypePersonnal = ViewBindings.findChildViewById(rootView, id);
      if (bookingAppointmentTypePersonnal == null) {
        break missingId;
      }

      id = R.id.booking_date;
      EditText bookingDate = ViewBindings.findChildViewById(rootView, id);
      if (bookingDate == null) {
        break missingId;
      }

      id = R.id.booking_date_layout;
      RelativeLayout bookingDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookingDateLayout == null) {
        break missingId;
      }

      id = R.id.booking_patient;
      PatientView bookingPatient = ViewBindings.findChildViewById(rootView, id);
      if (bookingPatient == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root cast runs only after all seven lookups succeed, so a missing view is reported
      // before a wrong root type.
      return new ActivityAppointmentBookingBinding((RelativeLayout) rootView, appointmentTime,
          bookingAppointmentTypeOrganisation, bookingAppointmentTypePersonnal, bookingDate,
          bookingDateLayout, bookingPatient, textView);
    }
    // Resolves the failed id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
