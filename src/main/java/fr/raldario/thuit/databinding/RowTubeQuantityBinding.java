/*
 * Binds the row_tube_quantity layout. bind finds eight child views under the RelativeLayout root:
 * a LinearLayout, two Buttons, an ImageView, three TextViews and a RelativeLayout. It passes them
 * with the root to the private constructor. Unlike in the row_tube_pot and row_tube_scan bindings,
 * tubeRelativeLayout here is a separate child found by id, not the root. Both inflate overloads
 * end in bind, which returns a binding with every field filled or throws NullPointerException
 * naming the first missing id.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowTubeQuantityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout rowSamplePlusMinus;

  @NonNull
  public final Button tubeButtonMinus;

  @NonNull
  public final Button tubeButtonPlus;

  @NonNull
  public final ImageView tubeImageSample;

  @NonNull
  public final TextView tubeLabelIncrement;

  @NonNull
  public final TextView tubeLabelName;

  @NonNull
  public final TextView tubeLabelNumber;

  @NonNull
  public final RelativeLayout tubeRelativeLayout;

  /**
   * Takes nine references and stores them as given. Private, so only bind can build one, and only
   * after all eight lookups succeed.
   */
  private RowTubeQuantityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout rowSamplePlusMinus, @NonNull Button tubeButtonMinus,
      @NonNull Button tubeButtonPlus, @NonNull ImageView tubeImageSample,
      @NonNull TextView tubeLabelIncrement, @NonNull TextView tubeLabelName,
      @NonNull TextView tubeLabelNumber, @NonNull RelativeLayout tubeRelativeLayout) {
    this.rootView = rootView;
    this.rowSamplePlusMinus = rowSamplePlusMinus;
    this.tubeButtonMinus = tubeButtonMinus;
    this.tubeButtonPlus = tubeButtonPlus;
    this.tubeImageSample = tubeImageSample;
    this.tubeLabelIncrement = tubeLabelIncrement;
    this.tubeLabelName = tubeLabelName;
    this.tubeLabelNumber = tubeLabelNumber;
    this.tubeRelativeLayout = tubeRelativeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTubeQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTubeQuantityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the row, because inflate with true returns parent.
    // Passing parent still gives the row its layout params. When attachToParent is true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.row_tube_quantity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTubeQuantityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    // The lookup order decides the message. A layout missing both tube_button_plus and
    // tube_relative_layout reports tube_button_plus, the earlier of the two.
    missingId: {
      id = R.id.row_sample_plus_minus;
      LinearLayout rowSamplePlusMinus = ViewBindings.findChildViewById(rootView, id);
      if (rowSamplePlusMinus == null) {
        break missingId;
      }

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

      id = R.id.tube_image_sample;
      ImageView tubeImageSample = ViewBindings.findChildViewById(rootView, id);
      if (tubeImageSample == null) {
        break missingId;
      }

      id = R.id.tube_label_increment;
      TextView tubeLabelIncrement = ViewBindings.findChildViewById(rootView, id);
      if (tubeLabelIncrement == null) {
        break missingId;
      }

      id = R.id.tube_label_name;
      TextView tubeLabelName = ViewBindings.findChildViewById(rootView, id);
      if (tubeLabelName == null) {
        break missingId;
      }

      id = R.id.tube_label_number;
      TextView tubeLabelNumber = ViewBindings.findChildViewById(rootView, id);
      if (tubeLabelNumber == null) {
        break missingId;
      }

      // Found as a child by id, so this RelativeLayout is a different view from rootView, and its
      // lookup can fail like the others.
      id = R.id.tube_relative_layout;
      RelativeLayout tubeRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (tubeRelativeLayout == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a RelativeLayout throws
      // ClassCastException here, after all eight lookups have passed.
      return new RowTubeQuantityBinding((RelativeLayout) rootView, rowSamplePlusMinus,
          tubeButtonMinus, tubeButtonPlus, tubeImageSample, tubeLabelIncrement, tubeLabelName,
          tubeLabelNumber, tubeRelativeLayout);
    }
    // Only a break reaches here, so id holds the resource that findChildViewById returned null
    // for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
