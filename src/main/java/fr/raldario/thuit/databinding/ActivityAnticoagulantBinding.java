/*
 * Turns the anticoagulant screen layout into a typed holder of its views. Either inflate variant
 * inflates R.layout.activity_anticoagulant and passes the root to bind. bind looks up each
 * required child by id and stops at the first one that is missing, then throws with that id's
 * resource name; otherwise it builds the holder through the private constructor. The root must be
 * a KeyboardListenerRelativeLayout: bind casts it and stores it twice, once as the root and once
 * as anticoagulantLayout. All fields are final and set once, so the holder reflects the view tree
 * as it was when bind ran.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.raldario.core.utils.FloatLabelSpinner;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.KeyboardFlowLayout;
import fr.raldario.thuit.activities.utils.KeyboardListenerRelativeLayout;
import fr.raldario.thuit.activities.utils.KeyboardScrollView;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * Every field is non-null because bind will not build the holder while any required view is
 * absent.
 */
public final class ActivityAnticoagulantBinding implements ViewBinding {
  /**
   * Returned by getRoot and the same object as anticoagulantLayout, so changes through either
   * field act on one view.
   */
  @NonNull
  private final KeyboardListenerRelativeLayout rootView;

  @NonNull
  public final TextInputEditText anticoagulantComment;

  @NonNull
  public final TextInputEditText anticoagulantDate;

  @NonNull
  public final FloatLabelSpinner anticoagulantDiapason;

  @NonNull
  public final LinearLayout anticoagulantDiapasonLayout;

  @NonNull
  public final TextInputEditText anticoagulantDosage;

  @NonNull
  public final LinearLayout anticoagulantForm;

  @NonNull
  public final TextInputLayout anticoagulantLabelComment;

  @NonNull
  public final TextInputLayout anticoagulantLabelDate;

  @NonNull
  public final TextInputLayout anticoagulantLabelDosage;

  @NonNull
  public final TextInputLayout anticoagulantLabelNewDosage;

  /**
   * Unlike its neighbours, this is not found by an id lookup; bind fills it with the root view
   * itself, cast to this type.
   */
  @NonNull
  public final KeyboardListenerRelativeLayout anticoagulantLayout;

  @NonNull
  public final FloatLabelSpinner anticoagulantName;

  @NonNull
  public final TextInputEditText anticoagulantNewDosage;

  @NonNull
  public final LinearLayout anticoagulantOtherLayout;

  @NonNull
  public final FloatLabelSpinner anticoagulantStatus;

  @NonNull
  public final FloatLabelSpinner anticoagulantTarget;

  @NonNull
  public final ImageButton changeKeyboard;

  @NonNull
  public final KeyboardFlowLayout customKeyboardFlowLayout;

  @NonNull
  public final RelativeLayout keyboardRelativeLayout;

  @NonNull
  public final KeyboardScrollView scrollKeyboard;

  @NonNull
  public final View topKeyboardBorder;

  /**
   * Only stores its arguments. The parameter order must match the argument order in bind's return
   * statement, since several neighbouring parameters share a type and a swap would compile but
   * wire the wrong views.
   */
  private ActivityAnticoagulantBinding(@NonNull KeyboardListenerRelativeLayout rootView,
      @NonNull TextInputEditText anticoagulantComment, @NonNull TextInputEditText anticoagulantDate,
      @NonNull FloatLabelSpinner anticoagulantDiapason,
      @NonNull LinearLayout anticoagulantDiapasonLayout,
      @NonNull TextInputEditText anticoagulantDosage, @NonNull LinearLayout anticoagulantForm,
      @NonNull TextInputLayout anticoagulantLabelComment,
      @NonNull TextInputLayout anticoagulantLabelDate,
      @NonNull TextInputLayout anticoagulantLabelDosage,
      @NonNull TextInputLayout anticoagulantLabelNewDosage,
      @NonNull KeyboardListenerRelativeLayout anticoagulantLayout,
      @NonNull FloatLabelSpinner anticoagulantName,
      @NonNull TextInputEditText anticoagulantNewDosage,
      @NonNull LinearLayout anticoagulantOtherLayout,
      @NonNull FloatLabelSpinner anticoagulantStatus, @NonNull FloatLabelSpinner anticoagulantTarget,
      @NonNull ImageButton changeKeyboard, @NonNull KeyboardFlowLayout customKeyboardFlowLayout,
      @NonNull RelativeLayout keyboardRelativeLayout, @NonNull KeyboardScrollView scrollKeyboard,
      @NonNull View topKeyboardBorder) {
    this.rootView = rootView;
    this.anticoagulantComment = anticoagulantComment;
    this.anticoagulantDate = anticoagulantDate;
    this.anticoagulantDiapason = anticoagulantDiapason;
    this.anticoagulantDiapasonLayout = anticoagulantDiapasonLayout;
    this.anticoagulantDosage = anticoagulantDosage;
    this.anticoagulantForm = anticoagulantForm;
    this.anticoagulantLabelComment = anticoagulantLabelComment;
    this.anticoagulantLabelDate = anticoagulantLabelDate;
    this.anticoagulantLabelDosage = anticoagulantLabelDosage;
    this.anticoagulantLabelNewDosage = anticoagulantLabelNewDosage;
    this.anticoagulantLayout = anticoagulantLayout;
    this.anticoagulantName = anticoagulantName;
    this.anticoagulantNewDosage = anticoagulantNewDosage;
    this.anticoagulantOtherLayout = anticoagulantOtherLayout;
    this.anticoagulantStatus = anticoagulantStatus;
    this.anticoagulantTarget = anticoagulantTarget;
    this.changeKeyboard = changeKeyboard;
    this.customKeyboardFlowLayout = customKeyboardFlowLayout;
    this.keyboardRelativeLayout = keyboardRelativeLayout;
    this.scrollKeyboard = scrollKeyboard;
    this.topKeyboardBorder = topKeyboardBorder;
  }

  /**
   * Typed as KeyboardListenerRelativeLayout rather than View, so callers need no cast to use the
   * root's own type.
   */
  @Override
  @NonNull
  public KeyboardListenerRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the root's layout_* attributes get no
   * container to apply to, and the root stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityAnticoagulantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because parent.addView is called on it.
   */
  @NonNull
  public static ActivityAnticoagulantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters that fit parent without
    // attaching. The inflater therefore returns the inflated view itself rather than parent, which
    // is the view bind needs.
    View root = inflater.inflate(R.layout.activity_anticoagulant, parent, false);
    // Example: inflate(inflater, container, true) adds the new root as container's last child
    // before binding, while false leaves adding it to the caller.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches below rootView, so rootView's own id is never matched;
   * that is why the root is cast rather than looked up. Lookups run in a fixed order, and the
   * first missing id decides the error message.
   */
  @NonNull
  public static ActivityAnticoagulantBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block as soon as a required view is missing.
    int id;
    // The labelled block lets every failed lookup jump to the single throw after it. id is
    // assigned before each lookup, so after a break it still holds the id that failed.
    missingId: {
      id = R.id.anticoagulant_comment;
      TextInputEditText anticoagulantComment = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantComment == null) {
        break missingId;
      }

      id = R.id.anticoagulant_date;
      TextInputEditText anticoagulantDate = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantDate == null) {
        break missingId;
      }

      id = R.id.anticoagulant_diapason;
      FloatLabelSpinner anticoagulantDiapason = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantDiapason == null) {
        break missingId;
      }

      id = R.id.anticoagulant_diapason_layout;
      LinearLayout anticoagulantDiapasonLayout = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantDiapasonLayout == null) {
        break missingId;
      }

      id = R.id.anticoagulant_dosage;
      TextInputEditText anticoagulantDosage = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantDosage == null) {
        break missingId;
      }

      id = R.id.anticoagulant_form;
      LinearLayout anticoagulantForm = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantForm == null) {
        break missingId;
      }

      id = R.id.anticoagulant_label_comment;
      TextInputLayout anticoagulantLabelComment = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantLabelComment == null) {
        break missingId;
      }

      id = R.id.anticoagulant_label_date;
      TextInputLayout anticoagulantLabelDate = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantLabelDate == null) {
        break missingId;
      }

      id = R.id.anticoagulant_label_dosage;
      TextInputLayout anticoagulantLabelDosage = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantLabelDosage == null) {
        break missingId;
      }

      id = R.id.anticoagulant_label_new_dosage;
      TextInputLayout anticoagulantLabelNewDosage = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantLabelNewDosage == null) {
        break missingId;
      }

      // This cast sits in the middle of the lookups. A root of another type throws
      // ClassCastException here even if later views are missing, but a missing view earlier in the
      // list is reported first.
      KeyboardListenerRelativeLayout anticoagulantLayout = (KeyboardListenerRelativeLayout) rootView;

      id = R.id.anticoagulant_name;
      FloatLabelSpinner anticoagulantName = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantName == null) {
        break missingId;
      }

      id = R.id.anticoagulant_new_dosage;
      TextInputEditText anticoagulantNewDosage = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantNewDosage == null) {
        break missingId;
      }

      id = R.id.anticoagulant_other_layout;
      LinearLayout anticoagulantOtherLayout = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantOtherLayout == null) {
        break missingId;
      }

      id = R.id.anticoagulant_status;
      FloatLabelSpinner anticoagulantStatus = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantStatus == null) {
        break missingId;
      }

      id = R.id.anticoagulant_target;
      FloatLabelSpinner anticoagulantTarget = ViewBindings.findChildViewById(rootView, id);
      if (anticoagulantTarget == null) {
        break missingId;
      }

      id = R.id.change_keyboard;
      ImageButton changeKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (changeKeyboard == null) {
        break missingId;
      }

      id = R.id.custom_keyboard_flow_layout;
      KeyboardFlowLayout customKeyboardFlowLayout = ViewBindings.findChildViewById(rootView, id);
      if (customKeyboardFlowLayout == null) {
        break missingId;
      }

      id = R.id.keyboard_relative_layout;
      RelativeLayout keyboardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyboardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.scroll_keyboard;
      KeyboardScrollView scrollKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (scrollKeyboard == null) {
        break missingId;
      }

      id = R.id.top_keyboard_border;
      View topKeyboardBorder = ViewBindings.findChildViewById(rootView, id);
      if (topKeyboardBorder == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. rootView is cast again for the root field,
      // giving the same object as anticoagulantLayout.
      return new ActivityAnticoagulantBinding((KeyboardListenerRelativeLayout) rootView,
          anticoagulantComment, anticoagulantDate, anticoagulantDiapason, anticoagulantDiapasonLayout,
          anticoagulantDosage, anticoagulantForm, anticoagulantLabelComment, anticoagulantLabelDate,
          anticoagulantLabelDosage, anticoagulantLabelNewDosage, anticoagulantLayout,
          anticoagulantName, anticoagulantNewDosage, anticoagulantOtherLayout, anticoagulantStatus,
          anticoagulantTarget, changeKeyboard, customKeyboardFlowLayout, keyboardRelativeLayout,
          scrollKeyboard, topKeyboardBorder);
    }
    // Example: if anticoagulant_status is absent, the break leaves id equal to
    // R.id.anticoagulant_status, and getResourceName turns it into the full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking any listed id fails here at bind time instead of leaving a null field to
    // fail later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
