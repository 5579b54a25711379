/*
 * Gives typed access to the widgets of the activity_sampler layout, whose root is a ScrollView.
 * inflate inflates R.layout.activity_sampler and hands the root to bind, or bind is called on a
 * tree inflated elsewhere. bind looks up each required id in a fixed order and breaks out at the
 * first that has no view, throwing with that id's resource name. Otherwise it passes all found
 * views to the private constructor. The instance only holds these references, so reading or
 * changing a widget goes through its public final fields.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import fr.raldario.thuit.R;

/**
 * Instances exist only via bind, so all eighteen widget fields and the root are non-null for the
 * life of the object.
 */
public final class ActivitySamplerBinding implements ViewBinding {
  /**
   * bind casts its argument to ScrollView before constructing, so binding a tree whose root is any
   * other type throws ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Fields take their names from the ids bind searches, converted to camel case. For instance,
   * samplerEmbeddedObjectSensorMonocerosClear is the Button found under
   * R.id.sampler_embedded_object_sensor_monoceros_clear.
   */
  @NonNull
  public final RelativeLayout samplerContact;

  @NonNull
  public final TextView samplerContactTitle;

  /**
   * The edit text and its TextInputLayout have separate ids, each searched from the root, so the
   * layout must contain both for bind to succeed.
   */
  @NonNull
  public final TextInputEditText samplerEmail;

  @NonNull
  public final TextInputLayout samplerEmailLayout;

  @NonNull
  public final RelativeLayout samplerEmbeddedObject;

  @NonNull
  public final RelativeLayout samplerEmbeddedObjectSensorMonoceros;

  @NonNull
  public final Button samplerEmbeddedObjectSensorMonocerosClear;

  @NonNull
  public final TextView samplerEmbeddedObjectSensorMonocerosTitle;

  @NonNull
  public final TextView samplerEmbeddedObjectSensorMonocerosValue;

  @NonNull
  public final TextView samplerEmbeddedObjectTitle;

  @NonNull
  public final TextInputEditText samplerMobile;

  @NonNull
  public final Spinner samplerMobileIndicator;

  @NonNull
  public final TextInputLayout samplerMobileInput;

  @NonNull
  public final RelativeLayout samplerMobileLayout;

  @NonNull
  public final TextInputEditText samplerPhone;

  @NonNull
  public final Spinner samplerPhoneIndicator;

  @NonNull
  public final TextInputLayout samplerPhoneInput;

  @NonNull
  public final RelativeLayout samplerPhoneLayout;

  /**
   * Assigns references only. All checking happens in bind beforehand, which is why the constructor
   * is private.
   */
  private ActivitySamplerBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout samplerContact, @NonNull TextView samplerContactTitle,
      @NonNull TextInputEditText samplerEmail, @NonNull TextInputLayout samplerEmailLayout,
      @NonNull RelativeLayout samplerEmbeddedObject,
      @NonNull RelativeLayout samplerEmbeddedObjectSensorMonoceros,
      @NonNull Button samplerEmbeddedObjectSensorMonocerosClear,
      @NonNull TextView samplerEmbeddedObjectSensorMonocerosTitle,
      @NonNull TextView samplerEmbeddedObjectSensorMonocerosValue,
      @NonNull TextView samplerEmbeddedObjectTitle, @NonNull TextInputEditText samplerMobile,
      @NonNull Spinner samplerMobileIndicator, @NonNull TextInputLayout samplerMobileInput,
      @NonNull RelativeLayout samplerMobileLayout, @NonNull TextInputEditText samplerPhone,
      @NonNull Spinner samplerPhoneIndicator, @NonNull TextInputLayout samplerPhoneInput,
      @NonNull RelativeLayout samplerPhoneLayout) {
    this.rootView = rootView;
    this.samplerContact = samplerContact;
    this.samplerContactTitle = samplerContactTitle;
    this.samplerEmail = samplerEmail;
    this.samplerEmailLayout = samplerEmailLayout;
    this.samplerEmbeddedObject = samplerEmbeddedObject;
    this.samplerEmbeddedObjectSensorMonoceros = samplerEmbeddedObjectSensorMonoceros;
    this.samplerEmbeddedObjectSensorMonocerosClear = samplerEmbeddedObjectSensorMonocerosClear;
    this.samplerEmbeddedObjectSensorMonocerosTitle = samplerEmbeddedObjectSensorMonocerosTitle;
    this.samplerEmbeddedObjectSensorMonocerosValue = samplerEmbeddedObjectSensorMonocerosValue;
    this.samplerEmbeddedObjectTitle = samplerEmbeddedObjectTitle;
    this.samplerMobile = samplerMobile;
    this.samplerMobileIndicator = samplerMobileIndicator;
    this.samplerMobileInput = samplerMobileInput;
    this.samplerMobileLayout = samplerMobileLayout;
    this.samplerPhone = samplerPhone;
    this.samplerPhoneIndicator = samplerPhoneIndicator;
    this.samplerPhoneInput = samplerPhoneInput;
    this.samplerPhoneLayout = samplerPhoneLayout;
  }

  /**
   * Returns the root given to bind with its concrete ScrollView type instead of the plain View
   * declared by ViewBinding.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySamplerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires parent to be non-null, since parent.addView is called without a
   * check.
   */
  @NonNull
  public static ActivitySamplerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root, which is what bind
    // needs. With attachment it would return the parent instead.
    View root = inflater.inflate(R.layout.activity_sampler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The argument must be the root of an activity_sampler tree, because its descendants are
   * searched for each id and it is cast to ScrollView.
   */
  @NonNull
  public static ActivitySamplerBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Breaking out of this labelled block skips the return and leaves id holding the id of the
    // failed lookup, so the shared error path after the block needs no per-view code.
    missingId: {
      // The sequence here decides which id is reported when several are missing: only the first
      // absent one in this order appears in the message.
      id = R.id.sampler_contact;
      RelativeLayout samplerContact = ViewBindings.findChildViewById(rootView, id);
      if (samplerContact == null) {
        break missingId;
      }

      id = R.id.sampler_contact_title;
      TextView samplerContactTitle = ViewBindings.findChildViewById(rootView, id);
      if (samplerContactTitle == null) {
        break missingId;
      }

      id = R.id.sampler_email;
      TextInputEditText samplerEmail = ViewBindings.findChildViewById(rootView, id);
      if (samplerEmail == null) {
        break missingId;
      }

      id = R.id.sampler_email_layout;
      TextInputLayout samplerEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (samplerEmailLayout == null) {
        break missingId;
      }

      id = R.id.sampler_embedded_object;
      RelativeLayout samplerEmbeddedObject = ViewBindings.findChildViewById(rootView, id);
      if (samplerEmbeddedObject == null) {
        break missingId;
      }

      id = R.id.sampler_embedded_object_sensor_monoceros;
      RelativeLayout samplerEmbeddedObjectSensorMonoceros = ViewBindings.findChildViewById(rootView, id);
      if (samplerEmbeddedObjectSensorMonoceros == null) {
        break missingId;
      }

      id = R.id.sampler_embedded_object_sensor_monoceros_clear;
      Button samplerEmbeddedObjectSensorMonocerosClear = ViewBindings.findChildViewById(rootView, id);
      if (samplerEmbeddedObjectSensorMonocerosClear == null) {
        break missingId;
      }

      id = R.id.sampler_embedded_object_sensor_monoceros_title;
      TextView samplerEmbeddedObjectSensorMonocerosTitle = ViewBindings.findChildViewById(rootView, id);
      if (samplerEmbeddedObjectSensorMonocerosTitle == null) {
        break missingId;
      }

      id = R.id.sampler_embedded_object_sensor_monoceros_value;
      TextView samplerEmbeddedObjectSensorMonocerosValue = ViewBindings.findChildViewById(rootView, id);
      if (samplerEmbeddedObjectSensorMonocerosValue == null) {
        break missingId;
      }

      id = R.id.sampler_embedded_object_title;
      TextView samplerEmbeddedObjectTitle = ViewBindings.findChildViewById(rootView, id);
      if (samplerEmbeddedObjectTitle == null) {
        break missingId;
      }

      id = R.id.sampler_mobile;
      TextInputEditText samplerMobile = ViewBindings.findChildViewById(rootView, id);
      if (samplerMobile == null) {
        break missingId;
      }

      id = R.id.sampler_mobile_indicator;
      // Each result is cast to its local's type. A view with a matching id but another class, such
      // as a non-Spinner here, throws ClassCastException rather than reaching the missing-view
      // message.
      Spinner samplerMobileIndicator = ViewBindings.findChildViewById(rootView, id);
      if (samplerMobileIndicator == null) {
        break missingId;
      }

      id = R.id.sampler_mobile_input;
      TextInputLayout samplerMobileInput = ViewBindings.findChildViewById(rootView, id);
      if (samplerMobileInput == null) {
        break missingId;
      }

      id = R.id.sampler_mobile_layout;
      RelativeLayout samplerMobileLayout = ViewBindings.findChildViewById(rootView, id);
      if (samplerMobileLayout == null) {
        break missingId;
      }

      id = R.id.sampler_phone;
      TextInputEditText samplerPhone = ViewBindings.findChildViewById(rootView, id);
      if (samplerPhone == null) {
        break missingId;
      }

      id = R.id.sampler_phone_indicator;
      Spinner samplerPhoneIndicator = ViewBindings.findChildViewById(rootView, id);
      if (samplerPhoneIndicator == null) {
        break missingId;
      }

      id = R.id.sampler_phone_input;
      TextInputLayout samplerPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (samplerPhoneInput == null) {
        break missingId;
      }

      id = R.id.sampler_phone_layout;
      RelativeLayout samplerPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (samplerPhoneLayout == null) {
        break missingId;
      }

      // Argument order must match the constructor, where many parameters share a type: five
      // RelativeLayout, four TextView, and three each of TextInputEditText and TextInputLayout. A
      // swap would compile yet bind the wrong widget.
      return new ActivitySamplerBinding((ScrollView) rootView, samplerContact, samplerContactTitle,
          samplerEmail, samplerEmailLayout, samplerEmbeddedObject,
          samplerEmbeddedObjectSensorMonoceros, samplerEmbeddedObjectSensorMonocerosClear,
          samplerEmbeddedObjectSensorMonocerosTitle, samplerEmbeddedObjectSensorMonocerosValue,
          samplerEmbeddedObjectTitle, samplerMobile, samplerMobileIndicator, samplerMobileInput,
          samplerMobileLayout, samplerPhone, samplerPhoneIndicator, samplerPhoneInput,
          samplerPhoneLayout);
    }
    // Worked case: if every view through sampler_mobile_layout exists but sampler_phone does not,
    // fourteen lookups succeed. The fifteenth breaks with id set to R.id.sampler_phone, and
    // getResourceName yields a name of the form package:id/sampler_phone.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown instead of returning null, so callers never receive a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
