/*
 * Binds the activity_monoceros_init layout, rooted in a LinearLayout, to ten typed view fields: a
 * barcode scanner view, three buttons, three text views and three containers. Callers get an
 * instance from inflate, which inflates the layout and optionally attaches it, or from bind, which
 * works on a view tree that already exists. bind searches for the ten views in a fixed order and
 * builds the object only after all are found. The first absent view ends the search with a
 * NullPointerException that carries its resource name.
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

import com.journeyapps.barcodescanner.CompoundBarcodeView;

import fr.raldario.thuit.R;

public final class ActivityMonocerosInitBinding implements ViewBinding {
  /**
   * The inflated root. Unlike the other fields, it is not looked up by ID but taken from the view
   * passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A scanner view class from the journeyapps barcode library, bound here like any other view.
   * bind only checks that it exists and has this type.
   */
  @NonNull
  public final CompoundBarcodeView barcodeScanner;

  @NonNull
  public final Button monocerosInitButtonInit;

  @NonNull
  public final LinearLayout monocerosInitButtonLayout;

  @NonNull
  public final Button monocerosInitButtonScan;

  @NonNull
  public final Button monocerosInitButtonUnlock;

  @NonNull
  public final RelativeLayout monocerosInitLayoutBarcode;

  @NonNull
  public final RelativeLayout monocerosInitLayoutSerialNumber;

  @NonNull
  public final TextView monocerosInitTextFieldIndication;

  @NonNull
  public final TextView monocerosInitTextViewSerialNumber;

  @NonNull
  public final TextView monocerosInitTextViewSerialNumberLabel;

  /**
   * Private, so every instance comes from bind after all ten lookups have succeeded. It only
   * stores the references it receives.
   */
  private ActivityMonocerosInitBinding(@NonNull LinearLayout rootView,
      @NonNull CompoundBarcodeView barcodeScanner, @NonNull Button monocerosInitButtonInit,
      @NonNull LinearLayout monocerosInitButtonLayout, @NonNull Button monocerosInitButtonScan,
      @NonNull Button monocerosInitButtonUnlock, @NonNull RelativeLayout monocerosInitLayoutBarcode,
      @NonNull RelativeLayout monocerosInitLayoutSerialNumber,
      @NonNull TextView monocerosInitTextFieldIndication,
      @NonNull TextView monocerosInitTextViewSerialNumber,
      @NonNull TextView monocerosInitTextViewSerialNumberLabel) {
    this.rootView = rootView;
    this.barcodeScanner = barcodeScanner;
    this.monocerosInitButtonInit = monocerosInitButtonInit;
    this.monocerosInitButtonLayout = monocerosInitButtonLayout;
    this.monocerosInitButtonScan = monocerosInitButtonScan;
    this.monocerosInitButtonUnlock = monocerosInitButtonUnlock;
    this.monocerosInitLayoutBarcode = monocerosInitLayoutBarcode;
    this.monocerosInitLayoutSerialNumber = monocerosInitLayoutSerialNumber;
    this.monocerosInitTextFieldIndication = monocerosInitTextFieldIndication;
    this.monocerosInitTextViewSerialNumber = monocerosInitTextViewSerialNumber;
    this.monocerosInitTextViewSerialNumberLabel = monocerosInitTextViewSerialNumberLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMonocerosInitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonocerosInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so inflate hands back the LinearLayout root itself, which
    // bind casts. The addView call below does the attaching instead.
    View root = inflater.inflate(R.layout.activity_monoceros_init, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMonocerosInitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block works as an early exit. Every failed lookup breaks out of it with id still
    // set to the ID it searched for, so the code after the block knows which view was missing.
    missingId: {
      id = R.id.barcode_scanner;
      // Finds the view among the descendants of rootView, and null means it is absent. A view of
      // an unexpected class under this ID fails with ClassCastException on assignment.
      CompoundBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      id = R.id.monoceros_init_button_init;
      Button monocerosInitButtonInit = ViewBindings.findChildViewById(rootView, id);
      if (monocerosInitButtonInit == null) {
        break missingId;
      }

      id = R.id.monoceros_init_button_layout;
      LinearLayout monocerosInitButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (monocerosInitButtonLayout == null) {
        break missingId;
      }

      id = R.id.monoceros_init_button_scan;
      Button monocerosInitButtonScan = ViewBindings.findChildViewById(rootView, id);
      if (monocerosInitButtonScan == null) {
        break missingId;
      }

      id = R.id.monoceros_init_button_unlock;
      Button monocerosInitButtonUnlock = ViewBindings.findChildViewById(rootView, id);
      if (monocerosInitButtonUnlock == null) {
        break missingId;
      }

      id = R.id.monoceros_init_layout_barcode;
      RelativeLayout monocerosInitLayoutBarcode = ViewBindings.findChildViewById(rootView, id);
      if (monocerosInitLayoutBarcode == null) {
        break missingId;
      }

      id = R.id.monoceros_init_layout_serial_number;
      RelativeLayout monocerosInitLayoutSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (monocerosInitLayoutSerialNumber == null) {
        break missingId;
      }

      id = R.id.monoceros_init_text_field_indication;
      TextView monocerosInitTextFieldIndication = ViewBindings.findChildViewById(rootView, id);
      if (monocerosInitTextFieldIndication == null) {
        break missingId;
      }

      id = R.id.monoceros_init_text_view_serial_number;
      TextView monocerosInitTextViewSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (monocerosInitTextViewSerialNumber == null) {
        break missingId;
      }

      id = R.id.monoceros_init_text_view_serial_number_label;
      TextView monocerosInitTextViewSerialNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (monocerosInitTextViewSerialNumberLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other root class makes this cast throw
      // ClassCastException, even though every child was found.
      return new ActivityMonocerosInitBinding((LinearLayout) rootView, barcodeScanner,
          monocerosInitButtonInit, monocerosInitButtonLayout, monocerosInitButtonScan,
          monocerosInitButtonUnlock, monocerosInitLayoutBarcode, monocerosInitLayoutSerialNumber,
          monocerosInitTextFieldIndication, monocerosInitTextViewSerialNumber,
          monocerosInitTextViewSerialNumberLabel);
    }
    // Runs only after a break. For example, a layout that has the scanner, the init button and the
    // button layout but no scan button breaks at the fourth step. The message then names
    // monoceros_init_button_scan, and the last six views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
