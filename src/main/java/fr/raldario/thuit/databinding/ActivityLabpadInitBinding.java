/*
 * Holds typed references to the nineteen child views of the activity_labpad_init layout, whose
 * root is a LinearLayout. They are a CompoundBarcodeView, four RelativeLayouts, six Buttons, a
 * LinearLayout, six TextViews and a TextInputEditText. The two inflate overloads create the tree
 * and pass its root to bind; bind can also take a root inflated elsewhere. bind resolves every ID
 * in a fixed order before calling the private constructor and throws on the first one it cannot
 * find, so any instance has all fields set.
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

import com.google.android.material.textfield.TextInputEditText;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import fr.raldario.thuit.R;

public final class ActivityLabpadInitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields follow the alphabetical order of their layout IDs. bind checks them in that same order
   * and the constructor takes them in that order, so a new view has to be inserted at the matching
   * spot in all three places.
   */
  @NonNull
  public final CompoundBarcodeView barcodeScanner;

  @NonNull
  public final RelativeLayout labpadInitAction;

  @NonNull
  public final Button labpadInitButtonConnection;

  @NonNull
  public final Button labpadInitButtonDisconnection;

  @NonNull
  public final Button labpadInitButtonInit;

  /**
   * Unlike the fields around it, this one is a LinearLayout, matched by the ID
   * labpad_init_button_layout, not a Button.
   */
  @NonNull
  public final LinearLayout labpadInitButtonLayout;

  @NonNull
  public final Button labpadInitButtonOk;

  @NonNull
  public final Button labpadInitButtonScan;

  @NonNull
  public final Button labpadInitButtonUnlock;

  @NonNull
  public final RelativeLayout labpadInitLayoutBarcode;

  @NonNull
  public final RelativeLayout labpadInitLayoutBluetooth;

  @NonNull
  public final RelativeLayout labpadInitLayoutSerialNumber;

  @NonNull
  public final TextView labpadInitTextFieldIndication;

  @NonNull
  public final TextView labpadInitTextViewSerialNumber;

  @NonNull
  public final TextView labpadInitTextViewSerialNumberLabel;

  @NonNull
  public final TextView labpadInitTextViewStatusConnection;

  @NonNull
  public final TextView labpadInitTextViewVersion;

  @NonNull
  public final TextView labpadInitTextViewVersionLabel;

  /**
   * This is bound by the ID labpad_scanner_searchbar, which lacks the labpad_init_ prefix that
   * most other IDs here share.
   */
  @NonNull
  public final TextInputEditText labpadScannerSearchbar;

  /**
   * The nineteen views arrive in field order. Many of them share a type (six Buttons, six
   * TextViews), so swapping two arguments still compiles but silently wires fields to the wrong
   * views, and calls must keep the ID order.
   */
  private ActivityLabpadInitBinding(@NonNull LinearLayout rootView,
      @NonNull CompoundBarcodeView barcodeScanner, @NonNull RelativeLayout labpadInitAction,
      @NonNull Button labpadInitButtonConnection, @NonNull Button labpadInitButtonDisconnection,
      @NonNull Button labpadInitButtonInit, @NonNull LinearLayout labpadInitButtonLayout,
      @NonNull Button labpadInitButtonOk, @NonNull Button labpadInitButtonScan,
      @NonNull Button labpadInitButtonUnlock, @NonNull RelativeLayout labpadInitLayoutBarcode,
      @NonNull RelativeLayout labpadInitLayoutBluetooth,
      @NonNull RelativeLayout labpadInitLayoutSerialNumber,
      @NonNull TextView labpadInitTextFieldIndication,
      @NonNull TextView labpadInitTextViewSerialNumber,
      @NonNull TextView labpadInitTextViewSerialNumberLabel,
      @NonNull TextView labpadInitTextViewStatusConnection,
      @NonNull TextView labpadInitTextViewVersion, @NonNull TextView labpadInitTextViewVersionLabel,
      @NonNull TextInputEditText labpadScannerSearchbar) {
    this.rootView = rootView;
    this.barcodeScanner = barcodeScanner;
    this.labpadInitAction = labpadInitAction;
    this.labpadInitButtonConnection = labpadInitButtonConnection;
    this.labpadInitButtonDisconnection = labpadInitButtonDisconnection;
    this.labpadInitButtonInit = labpadInitButtonInit;
    this.labpadInitButtonLayout = labpadInitButtonLayout;
    this.labpadInitButtonOk = labpadInitButtonOk;
    this.labpadInitButtonScan = labpadInitButtonScan;
    this.labpadInitButtonUnlock = labpadInitButtonUnlock;
    this.labpadInitLayoutBarcode = labpadInitLayoutBarcode;
    this.labpadInitLayoutBluetooth = labpadInitLayoutBluetooth;
    this.labpadInitLayoutSerialNumber = labpadInitLayoutSerialNumber;
    this.labpadInitTextFieldIndication = labpadInitTextFieldIndication;
    this.labpadInitTextViewSerialNumber = labpadInitTextViewSerialNumber;
    this.labpadInitTextViewSerialNumberLabel = labpadInitTextViewSerialNumberLabel;
    this.labpadInitTextViewStatusConnection = labpadInitTextViewStatusConnection;
    this.labpadInitTextViewVersion = labpadInitTextViewVersion;
    this.labpadInitTextViewVersionLabel = labpadInitTextViewVersionLabel;
    this.labpadScannerSearchbar = labpadScannerSearchbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that was passed to bind; this is the view to hand to setContentView
    // or add to a container.
    return rootView;
  }

  @NonNull
  public static ActivityLabpadInitBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have no container to be resolved against,
    // so they take effect only once the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLabpadInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns this layout's own root rather than parent,
    // which bind needs. The parent still shapes the layout params. Attaching is done by hand
    // below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_labpad_init, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLabpadInitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it naming the absent view. For example, if
    // labpad_init_button_ok is missing, the first six lookups succeed, id then holds
    // R.id.labpad_init_button_ok, the remaining twelve lookups are skipped, and the message names
    // that ID.
    missingId: {
      id = R.id.barcode_scanner;
      // The result type is inferred from the variable, so a view of another class under this ID
      // throws ClassCastException on assignment instead of reaching the missing-ID path.
      CompoundBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      id = R.id.labpad_init_action;
      RelativeLayout labpadInitAction = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitAction == null) {
        break missingId;
      }

      id = R.id.labpad_init_button_connection;
      Button labpadInitButtonConnection = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitButtonConnection == null) {
        break missingId;
      }

      id = R.id.labpad_init_button_disconnection;
      Button labpadInitButtonDisconnection = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitButtonDisconnection == null) {
        break missingId;
      }

      id = R.id.labpad_init_button_init;
      Button labpadInitButtonInit = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitButtonInit == null) {
        break missingId;
      }

      id = R.id.labpad_init_button_layout;
      LinearLayout labpadInitButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitButtonLayout == null) {
        break missingId;
      }

      id = R.id.labpad_init_button_ok;
      Button labpadInitButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitButtonOk == null) {
        break missingId;
      }

      id = R.id.labpad_init_button_scan;
      Button labpadInitButtonScan = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitButtonScan == null) {
        break missingId;
      }

      id = R.id.labpad_init_button_unlock;
      Button labpadInitButtonUnlock = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitButtonUnlock == null) {
        break missingId;
      }

      id = R.id.labpad_init_layout_barcode;
      RelativeLayout labpadInitLayoutBarcode = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitLayoutBarcode == null) {
        break missingId;
      }

      id = R.id.labpad_init_layout_bluetooth;
      RelativeLayout labpadInitLayoutBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitLayoutBluetooth == null) {
        break missingId;
      }

      id = R.id.labpad_init_layout_serial_number;
      RelativeLayout labpadInitLayoutSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitLayoutSerialNumber == null) {
        break missingId;
      }

      id = R.id.labpad_init_text_field_indication;
      TextView labpadInitTextFieldIndication = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitTextFieldIndication == null) {
        break missingId;
      }

      id = R.id.labpad_init_text_view_serial_number;
      TextView labpadInitTextViewSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitTextViewSerialNumber == null) {
        break missingId;
      }

      id = R.id.labpad_init_text_view_serial_number_label;
      TextView labpadInitTextViewSerialNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitTextViewSerialNumberLabel == null) {
        break missingId;
      }

      id = R.id.labpad_init_text_view_status_connection;
      TextView labpadInitTextViewStatusConnection = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitTextViewStatusConnection == null) {
        break missingId;
      }

      id = R.id.labpad_init_text_view_version;
      TextView labpadInitTextViewVersion = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitTextViewVersion == null) {
        break missingId;
      }

      id = R.id.labpad_init_text_view_version_label;
      TextView labpadInitTextViewVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (labpadInitTextViewVersionLabel == null) {
        break missingId;
      }

      id = R.id.labpad_scanner_searchbar;
      TextInputEditText labpadScannerSearchbar = ViewBindings.findChildViewById(rootView, id);
      if (labpadScannerSearchbar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed in is not a LinearLayout, even
      // after all nineteen children were found.
      return new ActivityLabpadInitBinding((LinearLayout) rootView, barcodeScanner,
          labpadInitAction, labpadInitButtonConnection, labpadInitButtonDisconnection,
          labpadInitButtonInit, labpadInitButtonLayout, labpadInitButtonOk, labpadInitButtonScan,
          labpadInitButtonUnlock, labpadInitLayoutBarcode, labpadInitLayoutBluetooth,
          labpadInitLayoutSerialNumber, labpadInitTextFieldIndication,
          labpadInitTextViewSerialNumber, labpadInitTextViewSerialNumberLabel,
          labpadInitTextViewStatusConnection, labpadInitTextViewVersion,
          labpadInitTextViewVersionLabel, labpadScannerSearchbar);
    }
    // getResourceName yields the package:type/name form of the failing ID, and the exception
    // message carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
