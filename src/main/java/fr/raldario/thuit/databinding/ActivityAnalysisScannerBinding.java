/*
 * Wraps the activity_analysis_scanner layout: a RelativeLayout root holding three TextViews, a
 * Button and a CompoundBarcodeView from the com.journeyapps.barcodescanner package. Either inflate
 * overload builds the tree and passes it to bind. bind finds the five views by id and throws at
 * the first one absent, so a returned binding has all five set.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

import fr.raldario.thuit.R;

public final class ActivityAnalysisScannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView analysisScannerAnalysisLabel;

  @NonNull
  public final TextView analysisScannerLabel;

  @NonNull
  public final TextView analysisScannerLoinc;

  @NonNull
  public final Button analysisScannerReturn;

  /**
   * Held as the library's CompoundBarcodeView type, so the layout must declare that class or a
   * subclass for barcode_scanner, or bind throws a ClassCastException.
   */
  @NonNull
  public final CompoundBarcodeView barcodeScanner;

  private ActivityAnalysisScannerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView analysisScannerAnalysisLabel, @NonNull TextView analysisScannerLabel,
      @NonNull TextView analysisScannerLoinc, @NonNull Button analysisScannerReturn,
      @NonNull CompoundBarcodeView barcodeScanner) {
    this.rootView = rootView;
    this.analysisScannerAnalysisLabel = analysisScannerAnalysisLabel;
    this.analysisScannerLabel = analysisScannerLabel;
    this.analysisScannerLoinc = analysisScannerLoinc;
    this.analysisScannerReturn = analysisScannerReturn;
    this.barcodeScanner = barcodeScanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnalysisScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnalysisScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is applied by hand below rather than by the inflater, and true with a null
    // parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_analysis_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnalysisScannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.analysis_scanner_analysis_label;
      TextView analysisScannerAnalysisLabel = ViewBindings.findChildViewById(rootView, id);
      if (analysisScannerAnalysisLabel == null) {
        break missingId;
      }

      id = R.id.analysis_scanner_label;
      TextView analysisScannerLabel = ViewBindings.findChildViewById(rootView, id);
      if (analysisScannerLabel == null) {
        break missingId;
      }

      id = R.id.analysis_scanner_loinc;
      TextView analysisScannerLoinc = ViewBindings.findChildViewById(rootView, id);
      if (analysisScannerLoinc == null) {
        break missingId;
      }

      id = R.id.analysis_scanner_return;
      Button analysisScannerReturn = ViewBindings.findChildViewById(rootView, id);
      if (analysisScannerReturn == null) {
        break missingId;
      }

      // barcode_scanner is looked up last, not in name order, so if it and any analysis_scanner id
      // are both missing, the error names the analysis_scanner one.
      id = R.id.barcode_scanner;
      CompoundBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      // The root cast happens only after all five lookups pass, so a wrong root type is reported
      // only when no child is missing.
      return new ActivityAnalysisScannerBinding((RelativeLayout) rootView,
          analysisScannerAnalysisLabel, analysisScannerLabel, analysisScannerLoinc,
          analysisScannerReturn, barcodeScanner);
    }
    // For example, a layout without analysis_scanner_loinc gives a message ending in
    // id/analysis_scanner_loinc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
