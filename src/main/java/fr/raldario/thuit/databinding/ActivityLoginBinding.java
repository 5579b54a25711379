/*
 * Binds the activity_login layout, a RelativeLayout root, to typed fields. The fields are a
 * Button, an ImageView, a LinearLayout, three TextInputEditText fields and a TextInputLayout. Both
 * inflate overloads produce the view tree and end in bind. bind looks up all seven IDs in field
 * order and builds the holder only if every one is found, otherwise it throws with the name of the
 * missing ID.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.raldario.thuit.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button loginConnect;

  @NonNull
  public final TextInputEditText loginLabo;

  /**
   * This is a different view from loginLabo: it is typed as the Material TextInputLayout
   * container, not as an editable field.
   */
  @NonNull
  public final TextInputLayout loginLaboLayout;

  @NonNull
  public final TextInputEditText loginLogin;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final LinearLayout loginLogpass;

  @NonNull
  public final TextInputEditText loginPassword;

  /**
   * Three parameters are TextInputEditText, so passing loginLabo, loginLogin and loginPassword in
   * the wrong order still compiles and swaps what each field refers to.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull Button loginConnect,
      @NonNull TextInputEditText loginLabo, @NonNull TextInputLayout loginLaboLayout,
      @NonNull TextInputEditText loginLogin, @NonNull ImageView loginLogo,
      @NonNull LinearLayout loginLogpass, @NonNull TextInputEditText loginPassword) {
    this.rootView = rootView;
    this.loginConnect = loginConnect;
    this.loginLabo = loginLabo;
    this.loginLaboLayout = loginLaboLayout;
    this.loginLogin = loginLogin;
    this.loginLogo = loginLogo;
    this.loginLogpass = loginLogpass;
    this.loginPassword = loginPassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes are not applied until the view is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching returns this layout's own root and still lets the parent
    // shape its layout params. The addView below needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the ID being looked up, so after a break it names the absent view. For example, a
    // missing login_logo leaves id at R.id.login_logo, and the four views found before it are
    // discarded.
    missingId: {
      id = R.id.login_connect;
      Button loginConnect = ViewBindings.findChildViewById(rootView, id);
      if (loginConnect == null) {
        break missingId;
      }

      id = R.id.login_labo;
      TextInputEditText loginLabo = ViewBindings.findChildViewById(rootView, id);
      if (loginLabo == null) {
        break missingId;
      }

      id = R.id.login_labo_layout;
      TextInputLayout loginLaboLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLaboLayout == null) {
        break missingId;
      }

      id = R.id.login_login;
      TextInputEditText loginLogin = ViewBindings.findChildViewById(rootView, id);
      if (loginLogin == null) {
        break missingId;
      }

      id = R.id.login_logo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = R.id.login_logpass;
      LinearLayout loginLogpass = ViewBindings.findChildViewById(rootView, id);
      if (loginLogpass == null) {
        break missingId;
      }

      id = R.id.login_password;
      TextInputEditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      return new ActivityLoginBinding((RelativeLayout) rootView, loginConnect, loginLabo,
          loginLaboLayout, loginLogin, loginLogo, loginLogpass, loginPassword);
    }
    // getResourceName turns the failing ID into its package:type/name form so the message names
    // the view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
