/*
 * Wraps the activity_idcheckio layout, whose root is a FrameLayout. Both inflate overloads end in
 * bind, which builds the holder from the root view alone.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.raldario.thuit.R;

public final class ActivityIdcheckioBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the one root for both fields, so it
   * needs no lookup by ID and cannot be missing.
   */
  @NonNull
  public final FrameLayout captureLayout;

  private ActivityIdcheckioBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout captureLayout) {
    this.rootView = rootView;
    this.captureLayout = captureLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIdcheckioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIdcheckioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but never attaches, so the parent supplies layout params and
    // the call still returns this layout's root. Attaching is done by hand, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_idcheckio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdcheckioBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so a null root fails here with the
    // parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout captureLayout = (FrameLayout) rootView;

    return new ActivityIdcheckioBinding((FrameLayout) rootView, captureLayout);
  }
}
