/*
 * Binds the row_tube_scan_greiner_adapter layout. bind finds an ImageView, a LinearLayout and a
 * TextView under the RelativeLayout root and passes them with the root to the private constructor.
 * The inflate overloads build the view tree and go through bind, so every binding they return has
 * all three child fields set. If an id is absent, bind throws NullPointerException naming it.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowTubeScanGreinerAdapterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView tubeScanAdapterSampleImage;

  @NonNull
  public final LinearLayout tubeScanAdapterSampleLinear;

  @NonNull
  public final TextView tubeScanAdapterSampleNumber;

  /**
   * Private, so a binding exists only after bind has found all three children; each argument is
   * stored unchanged.
   */
  private RowTubeScanGreinerAdapterBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView tubeScanAdapterSampleImage,
      @NonNull LinearLayout tubeScanAdapterSampleLinear,
      @NonNull TextView tubeScanAdapterSampleNumber) {
    this.rootView = rootView;
    this.tubeScanAdapterSampleImage = tubeScanAdapterSampleImage;
    this.tubeScanAdapterSampleLinear = tubeScanAdapterSampleLinear;
    this.tubeScanAdapterSampleNumber = tubeScanAdapterSampleNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTubeScanGreinerAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTubeScanGreinerAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so that root is the row rather than parent, which inflate returns
    // when attaching. parent still shapes the layout params, and it must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.row_tube_scan_greiner_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTubeScanGreinerAdapterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.tube_scan_adapter_sample_image;
      ImageView tubeScanAdapterSampleImage = ViewBindings.findChildViewById(rootView, id);
      if (tubeScanAdapterSampleImage == null) {
        break missingId;
      }

      // The LinearLayout container is found by id like the leaf views. It is checked between the
      // image and the number, so if both it and tube_scan_adapter_sample_number are absent, the
      // message names this one.
      id = R.id.tube_scan_adapter_sample_linear;
      LinearLayout tubeScanAdapterSampleLinear = ViewBindings.findChildViewById(rootView, id);
      if (tubeScanAdapterSampleLinear == null) {
        break missingId;
      }

      id = R.id.tube_scan_adapter_sample_number;
      TextView tubeScanAdapterSampleNumber = ViewBindings.findChildViewById(rootView, id);
      if (tubeScanAdapterSampleNumber == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root throws ClassCastException after
      // all three lookups have succeeded.
      return new RowTubeScanGreinerAdapterBinding((RelativeLayout) rootView,
          tubeScanAdapterSampleImage, tubeScanAdapterSampleLinear, tubeScanAdapterSampleNumber);
    }
    // Reached only through a break, with id naming the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
