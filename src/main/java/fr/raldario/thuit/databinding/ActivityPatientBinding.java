/*
 * Holds typed references to the views of the activity_patient layout, so callers reach them
 * through fields instead of repeated id lookups. An instance comes only from bind, which looks up
 * each required id beneath a given root in a fixed order. It fails with a NullPointerException
 * naming the first id it cannot find. The two inflate methods build the hierarchy from
 * R.layout.activity_patient and then hand its root to bind. The root must be a ScrollView, each
 * view found must be an instance of its field's declared type, and the final fields keep a binding
 * tied to the hierarchy it was built from.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.raldario.core.utils.DateTextInputEditText;
import fr.raldario.thuit.R;

public final class ActivityPatientBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the passed root to ScrollView, so the
   * layout's top element must be a ScrollView or a subclass of it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public view field below is final and set only in the constructor, from a lookup that
   * bind has already checked for null, so none of them is ever null; the views themselves remain
   * mutable.
   */
  @NonNull
  public final TextInputEditText patientAddress1;

  @NonNull
  public final TextInputEditText patientAddress2;

  /**
   * Declared as DateTextInputEditText rather than a platform widget type, so the view under
   * patient_birthdate must be that class or a subclass, otherwise the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final DateTextInputEditText patientBirthdate;

  @NonNull
  public final ImageButton patientBirthdateCalendar;

  @NonNull
  public final TextInputLayout patientBirthdateLayout;

  @NonNull
  public final TextView patientBirthdateOr;

  /**
   * A second view of the same DateTextInputEditText type under its own id; bind requires both this
   * one and patientBirthdate, so removing either from the layout makes bind throw.
   */
  @NonNull
  public final DateTextInputEditText patientBirthdateString;

  @NonNull
  public final TextInputLayout patientBirthdateStringLayout;

  @NonNull
  public final TextInputEditText patientBirthfirstnameall;

  @NonNull
  public final TextInputEditText patientBirthname;

  @NonNull
  public final TextInputEditText patientBirthplace;

  @NonNull
  public final TextInputEditText patientCity;

  @NonNull
  public final LinearLayout patientContact;

  @NonNull
  public final TextView patientContactTitle;

  @NonNull
  public final TextInputEditText patientEmail;

  @NonNull
  public final TextInputEditText patientFirstname;

  @NonNull
  public final TextInputLayout patientFirstnameLayout;

  @NonNull
  public final ImageView patientIdLockIdentity;

  @NonNull
  public final TextView patientIdTitle;

  @NonNull
  public final LinearLayout patientIdentity;

  /**
   * Found by id beneath the root like the other views, so it is a separate view from rootView even
   * though both are containers.
   */
  @NonNull
  public final RelativeLayout patientLayout;

  @NonNull
  public final TextInputEditText patientMobile;

  @NonNull
  public final Spinner patientMobileIndicator;

  @NonNull
  public final TextInputLayout patientMobileLayout;

  @NonNull
  public final TextInputEditText patientName;

  @NonNull
  public final ImageButton patientNameCopy;

  @NonNull
  public final TextInputLayout patientNameLayout;

  @NonNull
  public final TextInputEditText patientPhone;

  @NonNull
  public final Spinner patientPhoneIndicator;

  @NonNull
  public final TextInputLayout patientPhoneLayout;

  @NonNull
  public final Button patientScanIdentity;

  @NonNull
  public final LinearLayout patientSex;

  @NonNull
  public final ImageButton patientSexF;

  @NonNull
  public final ImageButton patientSexI;

  @NonNull
  public final ImageButton patientSexM;

  @NonNull
  public final TextInputEditText patientSocialsecurity;

  @NonNull
  public final TextInputLayout patientSocialsecurityLayout;

  @NonNull
  public final TextInputEditText patientZipcode;

  /**
   * Private, so bind is the only way to get an instance. Many parameters share a type (most are
   * TextInputEditText or TextInputLayout), so the compiler cannot catch two of them being swapped;
   * the argument order in bind must follow this list exactly.
   */
  private ActivityPatientBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText patientAddress1, @NonNull TextInputEditText patientAddress2,
      @NonNull DateTextInputEditText patientBirthdate, @NonNull ImageButton patientBirthdateCalendar,
      @NonNull TextInputLayout patientBirthdateLayout, @NonNull TextView patientBirthdateOr,
      @NonNull DateTextInputEditText patientBirthdateString,
      @NonNull TextInputLayout patientBirthdateStringLayout,
      @NonNull TextInputEditText patientBirthfirstnameall,
      @NonNull TextInputEditText patientBirthname,
      @NonNull TextInputEditText patientBirthplace, @NonNull TextInputEditText patientCity,
      @NonNull LinearLayout patientContact, @NonNull TextView patientContactTitle,
      @NonNull TextInputEditText patientEmail, @NonNull TextInputEditText patientFirstname,
      @NonNull TextInputLayout patientFirstnameLayout,
      @NonNull ImageView patientIdLockIdentity, @NonNull TextView patientIdTitle,
      @NonNull LinearLayout patientIdentity, @NonNull RelativeLayout patientLayout,
      @NonNull TextInputEditText patientMobile, @NonNull Spinner patientMobileIndicator,
      @NonNull TextInputLayout patientMobileLayout, @NonNull TextInputEditText patientName,
      @NonNull ImageButton patientNameCopy, @NonNull TextInputLayout patientNameLayout,
      @NonNull TextInputEditText patientPhone, @NonNull Spinner patientPhoneIndicator,
      @NonNull TextInputLayout patientPhoneLayout, @NonNull Button patientScanIdentity,
      @NonNull LinearLayout patientSex, @NonNull ImageButton patientSexF,
      @NonNull ImageButton patientSexI, @NonNull ImageButton patientSexM,
      @NonNull TextInputEditText patientSocialsecurity,
      @NonNull TextInputLayout patientSocialsecurityLayout,
      @NonNull TextInputEditText patientZipcode) {
    // Plain assignments with no checks: the non-null guarantee comes from bind, not from this
    // constructor.
    this.rootView = rootView;
    this.patientAddress1 = patientAddress1;
    this.patientAddress2 = patientAddress2;
    this.patientBirthdate = patientBirthdate;
    this.patientBirthdateCalendar = patientBirthdateCalendar;
    this.patientBirthdateLayout = patientBirthdateLayout;
    this.patientBirthdateOr = patientBirthdateOr;
    this.patientBirthdateString = patientBirthdateString;
    this.patientBirthdateStringLayout = patientBirthdateStringLayout;
    this.patientBirthfirstnameall = patientBirthfirstnameall;
    this.patientBirthname = patientBirthname;
    this.patientBirthplace = patientBirthplace;
    this.patientCity = patientCity;
    this.patientContact = patientContact;
    this.patientContactTitle = patientContactTitle;
    this.patientEmail = patientEmail;
    this.patientFirstname = patientFirstname;
    this.patientFirstnameLayout = patientFirstnameLayout;
    this.patientIdLockIdentity = patientIdLockIdentity;
    this.patientIdTitle = patientIdTitle;
    this.patientIdentity = patientIdentity;
    this.patientLayout = patientLayout;
    this.patientMobile = patientMobile;
    this.patientMobileIndicator = patientMobileIndicator;
    this.patientMobileLayout = patientMobileLayout;
    this.patientName = patientName;
    this.patientNameCopy = patientNameCopy;
    this.patientNameLayout = patientNameLayout;
    this.patientPhone = patientPhone;
    this.patientPhoneIndicator = patientPhoneIndicator;
    this.patientPhoneLayout = patientPhoneLayout;
    this.patientScanIdentity = patientScanIdentity;
    this.patientSex = patientSex;
    this.patientSexF = patientSexF;
    this.patientSexI = patientSexI;
    this.patientSexM = patientSexM;
    this.patientSocialsecurity = patientSocialsecurity;
    this.patientSocialsecurityLayout = patientSocialsecurityLayout;
    this.patientZipcode = patientZipcode;
  }

  /**
   * Returns the top view of the bound hierarchy, narrowed to ScrollView; every other field is a
   * view found beneath it.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater has no container to build layout parameters from and the
   * root element's layout_ attributes are not applied.
   */
  @NonNull
  public static ActivityPatientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. A non-null parent still supplies layout parameters
    // for the root, and attaching is done by hand below so that bind always gets the inflated root
    // rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_patient, parent, false);
    // The attach step dereferences parent, so asking to attach requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so if a required view is missing the exception is thrown
    // with the root already added to parent.
    return bind(root);
  }

  /**
   * Binds a hierarchy that was inflated elsewhere by looking up 38 ids beneath rootView. It either
   * returns a binding with every field filled or throws; it never returns a partial binding.
   */
  @NonNull
  public static ActivityPatientBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id whose
    // lookup just failed, which the error message below reports.
    int id;
    // Each lookup either continues or breaks out of this block. Only when every lookup succeeds
    // does the return at the end run; any break skips it and falls through to the throw.
    missingId: {
      // Ids are checked one at a time in this fixed order, so when several views are absent only
      // the first in this sequence is reported. For example, if both patient_city and
      // patient_email are missing, the exception names patient_city.
      id = R.id.patient_address1;
      TextInputEditText patientAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (patientAddress1 == null) {
        break missingId;
      }

      id = R.id.patient_address2;
      TextInputEditText patientAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (patientAddress2 == null) {
        break missingId;
      }

      id = R.id.patient_birthdate;
      // findChildViewById returns its generic type, so the cast to DateTextInputEditText happens
      // at this assignment. A view of another class under this id throws ClassCastException here
      // instead of yielding null and the missing-id message.
      DateTextInputEditText patientBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (patientBirthdate == null) {
        break missingId;
      }

      id = R.id.patient_birthdate_calendar;
      ImageButton patientBirthdateCalendar = ViewBindings.findChildViewById(rootView, id);
      if (patientBirthdateCalendar == null) {
        break missingId;
      }

      id = R.id.patient_birthdate_layout;
      TextInputLayout patientBirthdateLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientBirthdateLayout == null) {
        break missingId;
      }

      id = R.id.patient_birthdate_or;
      TextView patientBirthdateOr = ViewBindings.findChildViewById(rootView, id);
      if (patientBirthdateOr == null) {
        break missingId;
      }

      id = R.id.patient_birthdate_string;
      DateTextInputEditText patientBirthdateString = ViewBindings.findChildViewById(rootView, id);
      if (patientBirthdateString == null) {
        break missingId;
      }

      id = R.id.patient_birthdate_string_layout;
      TextInputLayout patientBirthdateStringLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientBirthdateStringLayout == null) {
        break missingId;
      }

      id = R.id.patient_birthfirstnameall;
      TextInputEditText patientBirthfirstnameall = ViewBindings.findChildViewById(rootView, id);
      if (patientBirthfirstnameall == null) {
        break missingId;
      }

      id = R.id.patient_birthname;
      TextInputEditText patientBirthname = ViewBindings.findChildViewById(rootView, id);
      if (patientBirthname == null) {
        break missingId;
      }

      id = R.id.patient_birthplace;
      TextInputEditText patientBirthplace = ViewBindings.findChildViewById(rootView, id);
      if (patientBirthplace == null) {
        break missingId;
      }

      id = R.id.patient_city;
      TextInputEditText patientCity = ViewBindings.findChildViewById(rootView, id);
      if (patientCity == null) {
        break missingId;
      }

      id = R.id.patient_contact;
      LinearLayout patientContact = ViewBindings.findChildViewById(rootView, id);
      if (patientContact == null) {
        break missingId;
      }

      id = R.id.patient_contact_title;
      TextView patientContactTitle = ViewBindings.findChildViewById(rootView, id);
      if (patientContactTitle == null) {
        break missingId;
      }

      id = R.id.patient_email;
      TextInputEditText patientEmail = ViewBindings.findChildViewById(rootView, id);
      if (patientEmail == null) {
        break missingId;
      }

      id = R.id.patient_firstname;
      TextInputEditText patientFirstname = ViewBindings.findChildViewById(rootView, id);
      if (patientFirstname == null) {
        break missingId;
      }

      id = R.id.patient_firstname_layout;
      TextInputLayout patientFirstnameLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientFirstnameLayout == null) {
        break missingId;
      }

      id = R.id.patient_id_lock_identity;
      ImageView patientIdLockIdentity = ViewBindings.findChildViewById(rootView, id);
      if (patientIdLockIdentity == null) {
        break missingId;
      }

      id = R.id.patient_id_title;
      TextView patientIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (patientIdTitle == null) {
        break missingId;
      }

      id = R.id.patient_identity;
      LinearLayout patientIdentity = ViewBindings.findChildViewById(rootView, id);
      if (patientIdentity == null) {
        break missingId;
      }

      id = R.id.patient_layout;
      RelativeLayout patientLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientLayout == null) {
        break missingId;
      }

      id = R.id.patient_mobile;
      TextInputEditText patientMobile = ViewBindings.findChildViewById(rootView, id);
      if (patientMobile == null) {
        break missingId;
      }

      id = R.id.patient_mobile_indicator;
      Spinner patientMobileIndicator = ViewBindings.findChildViewById(rootView, id);
      if (patientMobileIndicator == null) {
        break missingId;
      }

      id = R.id.patient_mobile_layout;
      TextInputLayout patientMobileLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientMobileLayout == null) {
        break missingId;
      }

      id = R.id.patient_name;
      TextInputEditText patientName = ViewBindings.findChildViewById(rootView, id);
      if (patientName == null) {
        break missingId;
      }

      id = R.id.patient_name_copy;
      ImageButton patientNameCopy = ViewBindings.findChildViewById(rootView, id);
      if (patientNameCopy == null) {
        break missingId;
      }

      id = R.id.patient_name_layout;
      TextInputLayout patientNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientNameLayout == null) {
        break missingId;
      }

      id = R.id.patient_phone;
      TextInputEditText patientPhone = ViewBindings.findChildViewById(rootView, id);
      if (patientPhone == null) {
        break missingId;
      }

      id = R.id.patient_phone_indicator;
      Spinner patientPhoneIndicator = ViewBindings.findChildViewById(rootView, id);
      if (patientPhoneIndicator == null) {
        break missingId;
      }

      id = R.id.patient_phone_layout;
      TextInputLayout patientPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientPhoneLayout == null) {
        break missingId;
      }

      id = R.id.patient_scan_identity;
      Button patientScanIdentity = ViewBindings.findChildViewById(rootView, id);
      if (patientScanIdentity == null) {
        break missingId;
      }

      id = R.id.patient_sex;
      LinearLayout patientSex = ViewBindings.findChildViewById(rootView, id);
      if (patientSex == null) {
        break missingId;
      }

      id = R.id.patient_sex_f;
      ImageButton patientSexF = ViewBindings.findChildViewById(rootView, id);
      if (patientSexF == null) {
        break missingId;
      }

      id = R.id.patient_sex_i;
      ImageButton patientSexI = ViewBindings.findChildViewById(rootView, id);
      if (patientSexI == null) {
        break missingId;
      }

      id = R.id.patient_sex_m;
      ImageButton patientSexM = ViewBindings.findChildViewById(rootView, id);
      if (patientSexM == null) {
        break missingId;
      }

      id = R.id.patient_socialsecurity;
      TextInputEditText patientSocialsecurity = ViewBindings.findChildViewById(rootView, id);
      if (patientSocialsecurity == null) {
        break missingId;
      }

      id = R.id.patient_socialsecurity_layout;
      TextInputLayout patientSocialsecurityLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientSocialsecurityLayout == null) {
        break missingId;
      }

      id = R.id.patient_zipcode;
      TextInputEditText patientZipcode = ViewBindings.findChildViewById(rootView, id);
      if (patientZipcode == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast requires the root to be a ScrollView;
      // any other root class throws ClassCastException here, after every child lookup has already
      // passed.
      return new ActivityPatientBinding((ScrollView) rootView, patientAddress1, patientAddress2,
          patientBirthdate, patientBirthdateCalendar, patientBirthdateLayout, patientBirthdateOr,
          patientBirthdateString, patientBirthdateStringLayout, patientBirthfirstnameall,
          patientBirthname, patientBirthplace, patientCity, patientContact, patientContactTitle,
          patientEmail, patientFirstname, patientFirstnameLayout, patientIdLockIdentity,
          patientIdTitle, patientIdentity, patientLayout, patientMobile, patientMobileIndicator,
          patientMobileLayout, patientName, patientNameCopy, patientNameLayout, patientPhone,
          patientPhoneIndicator, patientPhoneLayout, patientScanIdentity, patientSex, patientSexF,
          patientSexI, patientSexM, patientSocialsecurity, patientSocialsecurityLayout,
          patientZipcode);
    }
    // id still holds the failed lookup's id, and getResourceName turns it into the
    // package:type/entry form. For example, if only the last lookup fails, this gives
    // fr.raldario.thuit:id/patient_zipcode.
    String missingId = rootView.getResources().getResourceName(id);
    // concat appends that resource name to the fixed prefix, so the message points straight at the
    // absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
