/*
 * Binds the row_tube_pot layout. bind finds two ImageViews and three TextViews under the
 * RelativeLayout root and passes them, with the root, to the private constructor.
 * tubeRelativeLayout is not looked up: it is the root itself, so it and getRoot() return one
 * object. The inflate overloads build the view tree and then go through bind, which throws
 * NullPointerException naming the first id it cannot find.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowTubePotBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView tubeImagePencil;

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
   * Each argument is stored as passed; from bind, rootView and tubeRelativeLayout arrive as the
   * same reference.
   */
  private RowTubePotBinding(@NonNull RelativeLayout rootView, @NonNull ImageView tubeImagePencil,
      @NonNull ImageView tubeImageSample, @NonNull TextView tubeLabelIncrement,
      @NonNull TextView tubeLabelName, @NonNull TextView tubeLabelNumber,
      @NonNull RelativeLayout tubeRelativeLayout) {
    this.rootView = rootView;
    this.tubeImagePencil = tubeImagePencil;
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
  public static RowTubePotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTubePotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false and then added by hand. This keeps root pointing at
    // the row, because inflate with true would return parent; parent still supplies layout params.
    // A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.row_tube_pot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTubePotBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    // Lookups run in field order. If both tube_image_pencil and tube_label_name are absent, the
    // message names tube_image_pencil, the first one tried.
    missingId: {
      id = R.id.tube_image_pencil;
      ImageView tubeImagePencil = ViewBindings.findChildViewById(rootView, id);
      if (tubeImagePencil == null) {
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

      // There is no lookup here because the root doubles as tubeRelativeLayout. This cast, like
      // the one below, throws ClassCastException if the row's root is not a RelativeLayout.
      RelativeLayout tubeRelativeLayout = (RelativeLayout) rootView;

      return new RowTubePotBinding((RelativeLayout) rootView, tubeImagePencil, tubeImageSample,
          tubeLabelIncrement, tubeLabelName, tubeLabelNumber, tubeRelativeLayout);
    }
    // Reached only by break, when id still holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
