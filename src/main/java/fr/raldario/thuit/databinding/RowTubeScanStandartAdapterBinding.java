/*
 * Binds the row_tube_scan_standart_adapter layout. bind finds a TextView and an ImageButton under
 * the RelativeLayout root and passes them with the root to the private constructor. Both inflate
 * overloads finish in bind, which returns a fully set binding or throws NullPointerException with
 * the name of the first id it cannot find.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowTubeScanStandartAdapterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tubeScanAdapterSampleBarcode;

  @NonNull
  public final ImageButton tubeScanAdapterSampleButton;

  /**
   * Private, so only bind creates instances, and only once both children are found.
   */
  private RowTubeScanStandartAdapterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tubeScanAdapterSampleBarcode,
      @NonNull ImageButton tubeScanAdapterSampleButton) {
    this.rootView = rootView;
    this.tubeScanAdapterSampleBarcode = tubeScanAdapterSampleBarcode;
    this.tubeScanAdapterSampleButton = tubeScanAdapterSampleButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTubeScanStandartAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTubeScanStandartAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false here because inflate with true returns parent, not the row. The
    // row is added afterwards only on request, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.row_tube_scan_standart_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTubeScanStandartAdapterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.tube_scan_adapter_sample_barcode;
      TextView tubeScanAdapterSampleBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tubeScanAdapterSampleBarcode == null) {
        break missingId;
      }

      // Looked up only after the barcode TextView is found. If both are absent, the message names
      // tube_scan_adapter_sample_barcode.
      id = R.id.tube_scan_adapter_sample_button;
      ImageButton tubeScanAdapterSampleButton = ViewBindings.findChildViewById(rootView, id);
      if (tubeScanAdapterSampleButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new RowTubeScanStandartAdapterBinding((RelativeLayout) rootView,
          tubeScanAdapterSampleBarcode, tubeScanAdapterSampleButton);
    }
    // id still holds the lookup that returned null, so the message names that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
