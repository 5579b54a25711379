/*
 * Holds references to the barcode view and the search field of the activity_patient_scanner
 * layout, whose root must be a RelativeLayout. inflate builds the layout and passes its root to
 * bind. bind looks up the two ids in order and throws a NullPointerException naming the first one
 * that is absent.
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

import com.google.android.material.textfield.TextInputEditText;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import fr.raldario.thuit.R;

public final class ActivityPatientScannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CompoundBarcodeView barcodeScanner;

  @NonNull
  public final TextInputEditText patientScannerSearchbar;

  /**
   * Private, so instances exist only after bind has found both views; the fields are therefore
   * never null.
   */
  private ActivityPatientScannerBinding(@NonNull RelativeLayout rootView,
      @NonNull CompoundBarcodeView barcodeScanner,
      @NonNull TextInputEditText patientScannerSearchbar) {
    this.rootView = rootView;
    this.barcodeScanner = barcodeScanner;
    this.patientScannerSearchbar = patientScannerSearchbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatientScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatientScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so bind receives the inflated root itself;
    // attaching with a null parent is not possible because addView is called on it.
    View root = inflater.inflate(R.layout.activity_patient_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatientScannerBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the return and leaves id set to the lookup that failed; if
    // barcode_scanner is missing, the search bar is never looked up.
    missingId: {
      id = R.id.barcode_scanner;
      CompoundBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      id = R.id.patient_scanner_searchbar;
      TextInputEditText patientScannerSearchbar = ViewBindings.findChildViewById(rootView, id);
      if (patientScannerSearchbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivityPatientScannerBinding((RelativeLayout) rootView, barcodeScanner,
          patientScannerSearchbar);
    }
    // Resolves the failed id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
