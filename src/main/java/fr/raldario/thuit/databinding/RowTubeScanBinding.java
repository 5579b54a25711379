/*
 * Binds the row_tube_scan layout. bind finds two ImageViews and three TextViews under the
 * RelativeLayout root and passes them, with the root, to the private constructor. As in
 * row_tube_pot, tubeRelativeLayout is the root itself rather than a child, so it and getRoot()
 * return the same object; tubeImageScan takes the place of tubeImagePencil. The inflate overloads
 * create the view tree and then go through bind, which throws NullPointerException naming the
 * first id not found.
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

public final class RowTubeScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView tubeImageSample;

  @NonNull
  public final ImageView tubeImageScan;

  @NonNull
  public final TextView tubeLabelIncrement;

  @NonNull
  public final TextView tubeLabelName;

  @NonNull
  public final TextView tubeLabelNumber;

  /**
   * Holds the same reference as rootView; bind sets it without an id lookup, so it can never be
   * the cause of the missing-view error.
   */
  @NonNull
  public final RelativeLayout tubeRelativeLayout;

  private RowTubeScanBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView tubeImageSample, @NonNull ImageView tubeImageScan,
      @NonNull TextView tubeLabelIncrement, @NonNull TextView tubeLabelName,
      @NonNull TextView tubeLabelNumber, @NonNull RelativeLayout tubeRelativeLayout) {
    this.rootView = rootView;
    this.tubeImageSample = tubeImageSample;
    this.tubeImageScan = tubeImageScan;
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
  public static RowTubeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTubeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so that root is the row; inflate with true would return parent.
    // The row is attached by hand afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_tube_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTubeScanBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    // Checked in this order. A layout lacking only tube_label_number passes the first four lookups
    // and then reports tube_label_number.
    missingId: {
      id = R.id.tube_image_sample;
      ImageView tubeImageSample = ViewBindings.findChildViewById(rootView, id);
      if (tubeImageSample == null) {
        break missingId;
      }

      id = R.id.tube_image_scan;
      ImageView tubeImageScan = ViewBindings.findChildViewById(rootView, id);
      if (tubeImageScan == null) {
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

      // This cast and the one below throw ClassCastException if the row's root is not a
      // RelativeLayout; no id check guards them.
      RelativeLayout tubeRelativeLayout = (RelativeLayout) rootView;

      return new RowTubeScanBinding((RelativeLayout) rootView, tubeImageSample, tubeImageScan,
          tubeLabelIncrement, tubeLabelName, tubeLabelNumber, tubeRelativeLayout);
    }
    // id keeps the value that failed, because every lookup writes it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
