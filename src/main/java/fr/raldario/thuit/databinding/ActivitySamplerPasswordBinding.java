/*
 * Wraps the password-change layout, whose root is a ScrollView holding three TextInputEditText
 * fields, a LinearLayout and five TextViews, and exposes each of those views as a typed field so
 * callers skip findViewById. Both inflate overloads finish in bind, which looks up every required
 * id in a fixed order, stops at the first one that is absent, and reports it by resource name in a
 * NullPointerException. A returned instance therefore has every field non-null and final, and it
 * holds references only; it keeps no other state.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import fr.raldario.thuit.R;

/**
 * The constructor is private, so every instance comes out of bind and only ever holds views that
 * were actually found.
 */
public final class ActivitySamplerPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText samplerPasswordConfirmPassword;

  @NonNull
  public final TextView samplerPasswordFormatLength;

  @NonNull
  public final TextView samplerPasswordFormatTypologies;

  @NonNull
  public final TextView samplerPasswordFormatTypologyLowercase;

  @NonNull
  public final TextView samplerPasswordFormatTypologyNumber;

  @NonNull
  public final TextView samplerPasswordFormatTypologySpecialCharacter;

  @NonNull
  public final TextView samplerPasswordFormatTypologyUppercase;

  @NonNull
  public final LinearLayout samplerPasswordLayout;

  @NonNull
  public final TextInputEditText samplerPasswordNewPassword;

  @NonNull
  public final TextInputEditText samplerPasswordOldPassword;

  /**
   * Stores the references without checking them; the non-null guarantee comes from bind, which
   * calls this only after all ten lookups succeed.
   */
  private ActivitySamplerPasswordBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText samplerPasswordConfirmPassword,
      @NonNull TextView samplerPasswordFormatLength,
      @NonNull TextView samplerPasswordFormatTypologies,
      @NonNull TextView samplerPasswordFormatTypologyLowercase,
      @NonNull TextView samplerPasswordFormatTypologyNumber,
      @NonNull TextView samplerPasswordFormatTypologySpecialCharacter,
      @NonNull TextView samplerPasswordFormatTypologyUppercase,
      @NonNull LinearLayout samplerPasswordLayout,
      @NonNull TextInputEditText samplerPasswordNewPassword,
      @NonNull TextInputEditText samplerPasswordOldPassword) {
    this.rootView = rootView;
    this.samplerPasswordConfirmPassword = samplerPasswordConfirmPassword;
    this.samplerPasswordFormatLength = samplerPasswordFormatLength;
    this.samplerPasswordFormatTypologies = samplerPasswordFormatTypologies;
    this.samplerPasswordFormatTypologyLowercase = samplerPasswordFormatTypologyLowercase;
    this.samplerPasswordFormatTypologyNumber = samplerPasswordFormatTypologyNumber;
    this.samplerPasswordFormatTypologySpecialCharacter = samplerPasswordFormatTypologySpecialCharacter;
    this.samplerPasswordFormatTypologyUppercase = samplerPasswordFormatTypologyUppercase;
    this.samplerPasswordLayout = samplerPasswordLayout;
    this.samplerPasswordNewPassword = samplerPasswordNewPassword;
    this.samplerPasswordOldPassword = samplerPasswordOldPassword;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySamplerPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the layout params written on the XML root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySamplerPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false because LayoutInflater would otherwise return parent instead of
    // the inflated root; passing parent anyway still lets the root take layout params suited to
    // that container.
    View root = inflater.inflate(R.layout.activity_sampler_password, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws NullPointerException
    // after inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySamplerPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so id always names the view being checked; if both
      // format_length and old_password are absent, the error names format_length, because it is
      // checked earlier.
      id = R.id.sampler_password_confirm_password;
      TextInputEditText samplerPasswordConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (samplerPasswordConfirmPassword == null) {
        break missingId;
      }

      id = R.id.sampler_password_format_length;
      TextView samplerPasswordFormatLength = ViewBindings.findChildViewById(rootView, id);
      if (samplerPasswordFormatLength == null) {
        break missingId;
      }

      id = R.id.sampler_password_format_typologies;
      TextView samplerPasswordFormatTypologies = ViewBindings.findChildViewById(rootView, id);
      if (samplerPasswordFormatTypologies == null) {
        break missingId;
      }

      id = R.id.sampler_password_format_typology_lowercase;
      TextView samplerPasswordFormatTypologyLowercase = ViewBindings.findChildViewById(rootView, id);
      if (samplerPasswordFormatTypologyLowercase == null) {
        break missingId;
      }

      id = R.id.sampler_password_format_typology_number;
      TextView samplerPasswordFormatTypologyNumber = ViewBindings.findChildViewById(rootView, id);
      if (samplerPasswordFormatTypologyNumber == null) {
        break missingId;
      }

      id = R.id.sampler_password_format_typology_special_character;
      TextView samplerPasswordFormatTypologySpecialCharacter = ViewBindings.findChildViewById(rootView, id);
      if (samplerPasswordFormatTypologySpecialCharacter == null) {
        break missingId;
      }

      id = R.id.sampler_password_format_typology_uppercase;
      TextView samplerPasswordFormatTypologyUppercase = ViewBindings.findChildViewById(rootView, id);
      if (samplerPasswordFormatTypologyUppercase == null) {
        break missingId;
      }

      id = R.id.sampler_password_layout;
      LinearLayout samplerPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (samplerPasswordLayout == null) {
        break missingId;
      }

      id = R.id.sampler_password_new_password;
      TextInputEditText samplerPasswordNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (samplerPasswordNewPassword == null) {
        break missingId;
      }

      id = R.id.sampler_password_old_password;
      TextInputEditText samplerPasswordOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (samplerPasswordOldPassword == null) {
        break missingId;
      }

      // The cast runs only after every child is found, so a root of another type with all children
      // present fails with ClassCastException, not with the missing-view message.
      return new ActivitySamplerPasswordBinding((ScrollView) rootView,
          samplerPasswordConfirmPassword, samplerPasswordFormatLength,
          samplerPasswordFormatTypologies, samplerPasswordFormatTypologyLowercase,
          samplerPasswordFormatTypologyNumber, samplerPasswordFormatTypologySpecialCharacter,
          samplerPasswordFormatTypologyUppercase, samplerPasswordLayout, samplerPasswordNewPassword,
          samplerPasswordOldPassword);
    }
    // getResourceName turns the int id into its "package:type/entry" name; it throws
    // Resources.NotFoundException if the id is unknown to the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a layout that lacks a view surfaces at bind time, not later when a field is
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
