/*
 * Binds the Greiner tube-scan layout, a RelativeLayout root holding a CompoundBarcodeView and a
 * RecyclerView, as typed public fields. inflate creates the tree and bind checks both ids in
 * order, throwing a NullPointerException that names the first missing one.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

import fr.raldario.thuit.R;

public final class ActivityTubeScanGreinerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CompoundBarcodeView barcodeScanner;

  @NonNull
  public final RecyclerView tubeListScan;

  /**
   * Private; bind calls it only after both lookups return non-null views.
   */
  private ActivityTubeScanGreinerBinding(@NonNull RelativeLayout rootView,
      @NonNull CompoundBarcodeView barcodeScanner, @NonNull RecyclerView tubeListScan) {
    this.rootView = rootView;
    this.barcodeScanner = barcodeScanner;
    this.tubeListScan = tubeListScan;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTubeScanGreinerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTubeScanGreinerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that LayoutInflater returns the root and not parent; a true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_tube_scan_greiner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTubeScanGreinerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The same two ids are used by the standard tube-scan layout, so the same view names serve
      // both screens.
      id = R.id.barcode_scanner;
      CompoundBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      id = R.id.tube_list_scan;
      RecyclerView tubeListScan = ViewBindings.findChildViewById(rootView, id);
      if (tubeListScan == null) {
        break missingId;
      }

      // The root is cast only after both children are found; a non-RelativeLayout root throws
      // ClassCastException.
      return new ActivityTubeScanGreinerBinding((RelativeLayout) rootView, barcodeScanner,
          tubeListScan);
    }
    // getResourceName returns the "package:type/entry" form of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
