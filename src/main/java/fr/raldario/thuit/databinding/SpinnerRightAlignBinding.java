/*
 * Wraps the spinner_right_align layout, whose root is a RelativeLayout holding the spinner_label
 * TextView. Both inflate overloads pass the inflated root to bind, which looks up the label and
 * either returns a binding over it or throws a NullPointerException naming the absent ID.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class SpinnerRightAlignBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView spinnerLabel;

  private SpinnerRightAlignBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView spinnerLabel) {
    this.rootView = rootView;
    this.spinnerLabel = spinnerLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerRightAlignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerRightAlignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so the view is added at most once, by the
    // branch below; passing attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.spinner_right_align, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerRightAlignBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labelled block by break keeps id at the lookup that failed, so the message below
    // names that resource, here spinner_label.
    missingId: {
      id = R.id.spinner_label;
      TextView spinnerLabel = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLabel == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; any other root type ends in a
      // ClassCastException rather than the missing-ID error.
      return new SpinnerRightAlignBinding((RelativeLayout) rootView, spinnerLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
