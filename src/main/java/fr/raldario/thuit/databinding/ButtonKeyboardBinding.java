/*
 * Binds a layout whose root is itself a single Button, so it does no child lookup and simply
 * exposes that Button both as the root and as buttonKey.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.raldario.thuit.R;

public final class ButtonKeyboardBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button buttonKey;

  private ButtonKeyboardBinding(@NonNull Button rootView, @NonNull Button buttonKey) {
    this.rootView = rootView;
    this.buttonKey = buttonKey;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so LayoutInflater returns the Button rather than parent; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.button_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonKeyboardBinding bind(@NonNull View rootView) {
    // Checked by hand because no lookup runs here that would otherwise report a missing view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a Button; rootView and buttonKey end
    // up as the same object.
    Button button_key = (Button) rootView;

    return new ButtonKeyboardBinding((Button) rootView, button_key);
  }
}
