/*
 * Binds the view_patient layout, a RelativeLayout root showing a patient's name, age, sex,
 * address, phone, mail and info, plus an edit icon and a nested appointment layout. Both inflate
 * overloads inflate detached and then call bind. bind looks up the eight child views in a fixed
 * order and stops at the first one that is absent, throwing a NullPointerException that names its
 * ID. The root itself is reused as patientLayout rather than looked up.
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

public final class ViewPatientBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout appointmentPatient;

  @NonNull
  public final TextView patientAddress;

  @NonNull
  public final TextView patientAge;

  @NonNull
  public final ImageView patientEdit;

  @NonNull
  public final TextView patientInfo;

  /**
   * This field holds the root view, the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout patientLayout;

  @NonNull
  public final TextView patientMail;

  @NonNull
  public final TextView patientName;

  @NonNull
  public final TextView patientPhone;

  @NonNull
  public final ImageView patientSex;

  private ViewPatientBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appointmentPatient, @NonNull TextView patientAddress,
      @NonNull TextView patientAge, @NonNull ImageView patientEdit, @NonNull TextView patientInfo,
      @NonNull RelativeLayout patientLayout, @NonNull TextView patientMail,
      @NonNull TextView patientName, @NonNull TextView patientPhone, @NonNull ImageView patientSex) {
    this.rootView = rootView;
    this.appointmentPatient = appointmentPatient;
    this.patientAddress = patientAddress;
    this.patientAge = patientAge;
    this.patientEdit = patientEdit;
    this.patientInfo = patientInfo;
    this.patientLayout = patientLayout;
    this.patientMail = patientMail;
    this.patientName = patientName;
    this.patientPhone = patientPhone;
    this.patientSex = patientSex;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPatientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPatientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view; the branch below adds it to the parent, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_patient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPatientBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order: appointment_patient, patient_address, patient_age, patient_edit,
    // patient_info, patient_mail, patient_name, patient_phone, patient_sex. If both patient_age
    // and patient_mail are missing, id is still at patient_age when the break happens, so only
    // patient_age is reported.
    missingId: {
      id = R.id.appointment_patient;
      RelativeLayout appointmentPatient = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPatient == null) {
        break missingId;
      }

      id = R.id.patient_address;
      TextView patientAddress = ViewBindings.findChildViewById(rootView, id);
      if (patientAddress == null) {
        break missingId;
      }

      id = R.id.patient_age;
      TextView patientAge = ViewBindings.findChildViewById(rootView, id);
      if (patientAge == null) {
        break missingId;
      }

      id = R.id.patient_edit;
      ImageView patientEdit = ViewBindings.findChildViewById(rootView, id);
      if (patientEdit == null) {
        break missingId;
      }

      id = R.id.patient_info;
      TextView patientInfo = ViewBindings.findChildViewById(rootView, id);
      if (patientInfo == null) {
        break missingId;
      }

      // The root is cast instead of looked up, so id is not changed here. A root that is not a
      // RelativeLayout throws a ClassCastException here, not the missing-ID error.
      RelativeLayout patientLayout = (RelativeLayout) rootView;

      id = R.id.patient_mail;
      TextView patientMail = ViewBindings.findChildViewById(rootView, id);
      if (patientMail == null) {
        break missingId;
      }

      id = R.id.patient_name;
      TextView patientName = ViewBindings.findChildViewById(rootView, id);
      if (patientName == null) {
        break missingId;
      }

      id = R.id.patient_phone;
      TextView patientPhone = ViewBindings.findChildViewById(rootView, id);
      if (patientPhone == null) {
        break missingId;
      }

      id = R.id.patient_sex;
      ImageView patientSex = ViewBindings.findChildViewById(rootView, id);
      if (patientSex == null) {
        break missingId;
      }

      // The root appears twice, once as rootView and once as patientLayout.
      return new ViewPatientBinding((RelativeLayout) rootView, appointmentPatient, patientAddress,
          patientAge, patientEdit, patientInfo, patientLayout, patientMail, patientName, patientPhone,
          patientSex);
    }
    // This point is reached only through a break, with id set to the first view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
