/*
 * Binds the text_view_keyboard layout, whose root is itself the TextView. rootView and textViewKey
 * therefore refer to the same view, and bind does no child lookup.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.raldario.thuit.R;

public final class TextViewKeyboardBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textViewKey;

  private TextViewKeyboardBinding(@NonNull TextView rootView, @NonNull TextView textViewKey) {
    this.rootView = rootView;
    this.textViewKey = textViewKey;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextViewKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextViewKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_view_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextViewKeyboardBinding bind(@NonNull View rootView) {
    // This check gives a null root a named NullPointerException. A non-null root that is not a
    // TextView fails at the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The key view is the root itself, so both binding fields end up holding this one object.
    TextView textViewKey = (TextView) rootView;

    return new TextViewKeyboardBinding((TextView) rootView, textViewKey);
  }
}
