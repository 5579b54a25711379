/*
 * Wraps the row_right_spinner layout, whose single required child is a FloatLabelSpinner. inflate
 * loads the layout and calls bind, which finds the spinner by id beneath the root and casts the
 * root to RelativeLayout. If the spinner is absent, bind throws an exception naming row_spinner.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.core.utils.FloatLabelSpinner;
import fr.raldario.thuit.R;

public final class RowRightSpinnerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatLabelSpinner rowSpinner;

  private RowRightSpinnerBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatLabelSpinner rowSpinner) {
    this.rootView = rootView;
    this.rowSpinner = rowSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowRightSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowRightSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since the root is added with addView below.
    View root = inflater.inflate(R.layout.row_right_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowRightSpinnerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.row_spinner;
      // The result is cast to FloatLabelSpinner on assignment, so a view with this id but of
      // another class throws a ClassCastException rather than reaching the missing-view branch.
      FloatLabelSpinner rowSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rowSpinner == null) {
        break missingId;
      }

      return new RowRightSpinnerBinding((RelativeLayout) rootView, rowSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
