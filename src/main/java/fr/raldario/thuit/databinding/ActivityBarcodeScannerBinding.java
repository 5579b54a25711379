/*
 * Binds the barcode scanner screen: a RelativeLayout root holding a checkbox, a button, a text
 * view, a CompoundBarcodeView and a plain View. inflate() builds the layout and passes the root to
 * bind(). bind() resolves all five children in field order and fails on the first absent one, so a
 * returned binding always holds all five.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

import fr.raldario.thuit.R;

public final class ActivityBarcodeScannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox barcodeScanRequiredCheckbox;

  @NonNull
  public final Button barcodeScanReturn;

  @NonNull
  public final TextView barcodeScanType;

  @NonNull
  public final CompoundBarcodeView barcodeScanner;

  /**
   * Typed only as View, so bind() accepts any view class carrying the red_line ID.
   */
  @NonNull
  public final View redLine;

  private ActivityBarcodeScannerBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox barcodeScanRequiredCheckbox, @NonNull Button barcodeScanReturn,
      @NonNull TextView barcodeScanType, @NonNull CompoundBarcodeView barcodeScanner,
      @NonNull View redLine) {
    this.rootView = rootView;
    this.barcodeScanRequiredCheckbox = barcodeScanRequiredCheckbox;
    this.barcodeScanReturn = barcodeScanReturn;
    this.barcodeScanType = barcodeScanType;
    this.barcodeScanner = barcodeScanner;
    this.redLine = redLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. With attachToParent true, a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.activity_barcode_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBarcodeScannerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the view that was not found.
    missingId: {
      id = R.id.barcode_scan_required_checkbox;
      CheckBox barcodeScanRequiredCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanRequiredCheckbox == null) {
        break missingId;
      }

      id = R.id.barcode_scan_return;
      Button barcodeScanReturn = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanReturn == null) {
        break missingId;
      }

      id = R.id.barcode_scan_type;
      TextView barcodeScanType = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanType == null) {
        break missingId;
      }

      id = R.id.barcode_scanner;
      CompoundBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      id = R.id.red_line;
      View redLine = ViewBindings.findChildViewById(rootView, id);
      if (redLine == null) {
        break missingId;
      }

      // Casting to RelativeLayout means a root of another type fails with ClassCastException even
      // when all five children exist.
      return new ActivityBarcodeScannerBinding((RelativeLayout) rootView,
          barcodeScanRequiredCheckbox, barcodeScanReturn, barcodeScanType, barcodeScanner, redLine);
    }
    // Example: if only red_line is absent, the first four lookups pass, id ends as R.id.red_line,
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
