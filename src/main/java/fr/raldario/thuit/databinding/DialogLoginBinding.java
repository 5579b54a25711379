/*
 * Binds the dialog_login layout, whose RelativeLayout root must contain one EditText with the
 * dialog_login_password id. bind looks up that single view and throws a NullPointerException
 * naming it if it is absent; both inflate overloads end in bind.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText dialogLoginPassword;

  private DialogLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText dialogLoginPassword) {
    this.rootView = rootView;
    this.dialogLoginPassword = dialogLoginPassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one id is checked, so the error path can only ever name dialog_login_password.
      id = R.id.dialog_login_password;
      EditText dialogLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (dialogLoginPassword == null) {
        break missingId;
      }

      // rootView is cast, not looked up, so a root that is not a RelativeLayout raises
      // ClassCastException here rather than the missing-view error.
      return new DialogLoginBinding((RelativeLayout) rootView, dialogLoginPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
