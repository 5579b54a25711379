/*
 * Holds typed references to the twenty child views of the account private sales form, rooted in a
 * ScrollView: two TextView and RelativeLayout title pairs, eleven text inputs and five
 * LinearLayout containers. Both inflate overloads inflate the layout and pass it to bind. bind
 * looks up every child in a fixed order and calls the private constructor only when all twenty
 * were found. Otherwise it throws with the name of the first missing id, so a live instance never
 * has a null field.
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

import com.google.android.material.textfield.TextInputEditText;

import fr.raldario.thuit.R;

public final class ActivityAccountPrivateSalesBinding implements ViewBinding {
  /**
   * This is the ScrollView returned by getRoot; it is the inflated layout's top view itself, not
   * one of the looked-up children.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each title TextView is paired by name with a RelativeLayout field below it, and bind requires
   * all four of these views.
   */
  @NonNull
  public final TextView accountCiTitle;

  @NonNull
  public final RelativeLayout accountCiTitleLayout;

  @NonNull
  public final TextView accountIdTitle;

  @NonNull
  public final RelativeLayout accountIdTitleLayout;

  /**
   * These are the eleven TextInputEditText inputs. bind resolves all twenty fields in alphabetical
   * order of their ids, and that order decides which missing view gets reported first.
   */
  @NonNull
  public final TextInputEditText accountPrivateAdr1;

  @NonNull
  public final TextInputEditText accountPrivateAdr2;

  @NonNull
  public final TextInputEditText accountPrivateCity;

  @NonNull
  public final TextInputEditText accountPrivateConfirm;

  @NonNull
  public final TextInputEditText accountPrivateFirstName;

  @NonNull
  public final LinearLayout accountPrivateLinearLayout;

  @NonNull
  public final LinearLayout accountPrivateLinearLayoutPassword;

  @NonNull
  public final TextInputEditText accountPrivateLogin;

  @NonNull
  public final TextInputEditText accountPrivateMobilePhone;

  @NonNull
  public final TextInputEditText accountPrivateName;

  @NonNull
  public final TextInputEditText accountPrivatePassword;

  @NonNull
  public final TextInputEditText accountPrivatePhone;

  @NonNull
  public final TextInputEditText accountPrivateZipCode;

  /**
   * The three accout fields are looked up under R.id names with the same spelling, so the layout
   * ids must keep that exact spelling for bind to resolve them.
   */
  @NonNull
  public final LinearLayout accoutPrivateLinearLayoutCity;

  @NonNull
  public final LinearLayout accoutPrivateLinearLayoutNames;

  @NonNull
  public final LinearLayout accoutPrivateLinearLayoutPhone;

  /**
   * Only stores references; bind is its sole caller and passes an argument only after its lookup
   * returned non-null.
   */
  private ActivityAccountPrivateSalesBinding(@NonNull ScrollView rootView,
      @NonNull TextView accountCiTitle, @NonNull RelativeLayout accountCiTitleLayout,
      @NonNull TextView accountIdTitle, @NonNull RelativeLayout accountIdTitleLayout,
      @NonNull TextInputEditText accountPrivateAdr1,
      @NonNull TextInputEditText accountPrivateAdr2,
      @NonNull TextInputEditText accountPrivateCity,
      @NonNull TextInputEditText accountPrivateConfirm,
      @NonNull TextInputEditText accountPrivateFirstName,
      @NonNull LinearLayout accountPrivateLinearLayout,
      @NonNull LinearLayout accountPrivateLinearLayoutPassword,
      @NonNull TextInputEditText accountPrivateLogin,
      @NonNull TextInputEditText accountPrivateMobilePhone,
      @NonNull TextInputEditText accountPrivateName,
      @NonNull TextInputEditText accountPrivatePassword,
      @NonNull TextInputEditText accountPrivatePhone,
      @NonNull TextInputEditText accountPrivateZipCode,
      @NonNull LinearLayout accoutPrivateLinearLayoutCity,
      @NonNull LinearLayout accoutPrivateLinearLayoutNames,
      @NonNull LinearLayout accoutPrivateLinearLayoutPhone) {
    this.rootView = rootView;
    this.accountCiTitle = accountCiTitle;
    this.accountCiTitleLayout = accountCiTitleLayout;
    this.accountIdTitle = accountIdTitle;
    this.accountIdTitleLayout = accountIdTitleLayout;
    this.accountPrivateAdr1 = accountPrivateAdr1;
    this.accountPrivateAdr2 = accountPrivateAdr2;
    this.accountPrivateCity = accountPrivateCity;
    this.accountPrivateConfirm = accountPrivateConfirm;
    this.accountPrivateFirstName = accountPrivateFirstName;
    this.accountPrivateLinearLayout = accountPrivateLinearLayout;
    this.accountPrivateLinearLayoutPassword = accountPrivateLinearLayoutPassword;
    this.accountPrivateLogin = accountPrivateLogin;
    this.accountPrivateMobilePhone = accountPrivateMobilePhone;
    this.accountPrivateName = accountPrivateName;
    this.accountPrivatePassword = accountPrivatePassword;
    this.accountPrivatePhone = accountPrivatePhone;
    this.accountPrivateZipCode = accountPrivateZipCode;
    this.accoutPrivateLinearLayoutCity = accoutPrivateLinearLayoutCity;
    this.accoutPrivateLinearLayoutNames = accoutPrivateLinearLayoutNames;
    this.accoutPrivateLinearLayoutPhone = accoutPrivateLinearLayoutPhone;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView itself, typed more narrowly than the View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static ActivityAccountPrivateSalesBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment, so the caller must add getRoot to a
    // hierarchy or set it as content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountPrivateSalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent with attachToRoot false gives the root the parent's layout params without
    // attaching it. Attachment then happens explicitly, which requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_account_private_sales, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so a layout that lacks a required id fails during inflation
    // with the same exception as a direct bind call.
    return bind(root);
  }

  @NonNull
  public static ActivityAccountPrivateSalesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Labeled block: every failed lookup below breaks to the code after it, skipping the
    // constructor call while id still holds that lookup's id. For example, if
    // account_private_login is absent, the first eleven lookups succeed and the twelfth breaks.
    // The message then carries the full resource name, ending in id/account_private_login.
    missingId: {
      id = R.id.account_ci_title;
      TextView accountCiTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountCiTitle == null) {
        break missingId;
      }

      id = R.id.account_ci_title_layout;
      RelativeLayout accountCiTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountCiTitleLayout == null) {
        break missingId;
      }

      id = R.id.account_id_title;
      TextView accountIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountIdTitle == null) {
        break missingId;
      }

      id = R.id.account_id_title_layout;
      RelativeLayout accountIdTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountIdTitleLayout == null) {
        break missingId;
      }

      id = R.id.account_private_adr1;
      TextInputEditText accountPrivateAdr1 = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivateAdr1 == null) {
        break missingId;
      }

      id = R.id.account_private_adr2;
      TextInputEditText accountPrivateAdr2 = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivateAdr2 == null) {
        break missingId;
      }

      id = R.id.account_private_city;
      TextInputEditText accountPrivateCity = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivateCity == null) {
        break missingId;
      }

      id = R.id.account_private_confirm;
      TextInputEditText accountPrivateConfirm = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivateConfirm == null) {
        break missingId;
      }

      id = R.id.account_private_first_name;
      TextInputEditText accountPrivateFirstName = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivateFirstName == null) {
        break missingId;
      }

      id = R.id.account_private_linear_layout;
      LinearLayout accountPrivateLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivateLinearLayout == null) {
        break missingId;
      }

      id = R.id.account_private_linear_layout_password;
      // The password container and the password and confirm inputs are separate required lookups,
      // so removing any one of them from the layout fails the whole bind.
      LinearLayout accountPrivateLinearLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivateLinearLayoutPassword == null) {
        break missingId;
      }

      id = R.id.account_private_login;
      TextInputEditText accountPrivateLogin = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivateLogin == null) {
        break missingId;
      }

      id = R.id.account_private_mobile_phone;
      TextInputEditText accountPrivateMobilePhone = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivateMobilePhone == null) {
        break missingId;
      }

      id = R.id.account_private_name;
      TextInputEditText accountPrivateName = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivateName == null) {
        break missingId;
      }

      id = R.id.account_private_password;
      TextInputEditText accountPrivatePassword = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivatePassword == null) {
        break missingId;
      }

      id = R.id.account_private_phone;
      TextInputEditText accountPrivatePhone = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivatePhone == null) {
        break missingId;
      }

      id = R.id.account_private_zip_code;
      TextInputEditText accountPrivateZipCode = ViewBindings.findChildViewById(rootView, id);
      if (accountPrivateZipCode == null) {
        break missingId;
      }

      id = R.id.accout_private_linear_layout_city;
      LinearLayout accoutPrivateLinearLayoutCity = ViewBindings.findChildViewById(rootView, id);
      if (accoutPrivateLinearLayoutCity == null) {
        break missingId;
      }

      id = R.id.accout_private_linear_layout_names;
      LinearLayout accoutPrivateLinearLayoutNames = ViewBindings.findChildViewById(rootView, id);
      if (accoutPrivateLinearLayoutNames == null) {
        break missingId;
      }

      // This is the last lookup; control reaches the constructor only after all twenty have
      // succeeded.
      id = R.id.accout_private_linear_layout_phone;
      LinearLayout accoutPrivateLinearLayoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (accoutPrivateLinearLayoutPhone == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ScrollView. A different root type throws
      // ClassCastException here, not the NullPointerException below.
      return new ActivityAccountPrivateSalesBinding((ScrollView) rootView, accountCiTitle,
          accountCiTitleLayout, accountIdTitle, accountIdTitleLayout, accountPrivateAdr1,
          accountPrivateAdr2, accountPrivateCity, accountPrivateConfirm, accountPrivateFirstName,
          accountPrivateLinearLayout, accountPrivateLinearLayoutPassword, accountPrivateLogin,
          accountPrivateMobilePhone, accountPrivateName, accountPrivatePassword,
          accountPrivatePhone, accountPrivateZipCode, accoutPrivateLinearLayoutCity,
          accoutPrivateLinearLayoutNames, accoutPrivateLinearLayoutPhone);
    }
    // getResourceName maps the int id back to a package:type/entry string, and it throws
    // Resources.NotFoundException if those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent id is reported, even when several views are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
