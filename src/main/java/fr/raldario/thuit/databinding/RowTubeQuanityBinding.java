/*
 * Binds the row_tube_quanity layout. bind finds a LinearLayout, two Buttons and a TextView under
 * the RelativeLayout root and passes them to the private constructor together with the root. The
 * field test is not looked up but set to the root, so test and getRoot() return one object. Both
 * inflate overloads end in bind, which throws NullPointerException with the resource name of the
 * first id not found.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowTubeQuanityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout rowSamplePlusMinus;

  /**
   * Same object as rootView, so visibility or layout changes made through test apply to the whole
   * row.
   */
  @NonNull
  public final RelativeLayout test;

  @NonNull
  public final Button tubeButtonMinus;

  @NonNull
  public final Button tubeButtonPlus;

  @NonNull
  public final TextView tubeLabelIncrement;

  private RowTubeQuanityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout rowSamplePlusMinus, @NonNull RelativeLayout test,
      @NonNull Button tubeButtonMinus, @NonNull Button tubeButtonPlus,
      @NonNull TextView tubeLabelIncrement) {
    this.rootView = rootView;
    this.rowSamplePlusMinus = rowSamplePlusMinus;
    this.test = test;
    this.tubeButtonMinus = tubeButtonMinus;
    this.tubeButtonPlus = tubeButtonPlus;
    this.tubeLabelIncrement = tubeLabelIncrement;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTubeQuanityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTubeQuanityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that root is the inflated row and not parent, which is what inflate
    // returns when attaching. The row is added afterwards, and only when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_tube_quanity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTubeQuanityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.row_sample_plus_minus;
      LinearLayout rowSamplePlusMinus = ViewBindings.findChildViewById(rootView, id);
      if (rowSamplePlusMinus == null) {
        break missingId;
      }

      // Taken without an id, so it can never trigger the break. It needs the root to be a
      // RelativeLayout, or the cast throws ClassCastException.
      RelativeLayout test = (RelativeLayout) rootView;

      id = R.id.tube_button_minus;
      Button tubeButtonMinus = ViewBindings.findChildViewById(rootView, id);
      if (tubeButtonMinus == null) {
        break missingId;
      }

      id = R.id.tube_button_plus;
      Button tubeButtonPlus = ViewBindings.findChildViewById(rootView, id);
      if (tubeButtonPlus == null) {
        break missingId;
      }

      // tube_label_increment is also used by the row_tube_pot and row_tube_scan bindings. Each
      // binding searches only under its own rootView, so the shared id does not mix rows.
      id = R.id.tube_label_increment;
      TextView tubeLabelIncrement = ViewBindings.findChildViewById(rootView, id);
      if (tubeLabelIncrement == null) {
        break missingId;
      }

      return new RowTubeQuanityBinding((RelativeLayout) rootView, rowSamplePlusMinus, test,
          tubeButtonMinus, tubeButtonPlus, tubeLabelIncrement);
    }
    // id is left at the failed lookup, so the message names that view, not a later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
