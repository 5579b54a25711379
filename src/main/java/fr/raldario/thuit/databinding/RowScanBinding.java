/*
 * Wraps the row_scan layout, whose root is a LinearLayout, exposing a clear button, a label, a
 * value text and the RelativeLayout that holds the value. inflate loads the layout and passes the
 * root to bind. bind finds the four children by id in a fixed order and throws naming the first
 * one missing, so every field of a returned binding is set.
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

import fr.raldario.thuit.R;

public final class RowScanBinding implements ViewBinding {
  /**
   * Unlike the other row bindings here, the root is a LinearLayout, and bind casts to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button rowScanClear;

  @NonNull
  public final TextView rowScanLabel;

  @NonNull
  public final TextView rowScanValue;

  /**
   * A RelativeLayout inside the root; findChildViewById searches all descendants, so this view and
   * the value text can be nested at any depth.
   */
  @NonNull
  public final RelativeLayout rowScanValueLayout;

  private RowScanBinding(@NonNull LinearLayout rootView, @NonNull Button rowScanClear,
      @NonNull TextView rowScanLabel, @NonNull TextView rowScanValue,
      @NonNull RelativeLayout rowScanValueLayout) {
    this.rootView = rootView;
    this.rowScanClear = rowScanClear;
    this.rowScanLabel = rowScanLabel;
    this.rowScanValue = rowScanValue;
    this.rowScanValueLayout = rowScanValueLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so bind gets this layout's root, not the parent.
    View root = inflater.inflate(R.layout.row_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowScanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.row_scan_clear;
      Button rowScanClear = ViewBindings.findChildViewById(rootView, id);
      if (rowScanClear == null) {
        break missingId;
      }

      id = R.id.row_scan_label;
      TextView rowScanLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowScanLabel == null) {
        break missingId;
      }

      id = R.id.row_scan_value;
      TextView rowScanValue = ViewBindings.findChildViewById(rootView, id);
      if (rowScanValue == null) {
        break missingId;
      }

      id = R.id.row_scan_value_layout;
      RelativeLayout rowScanValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowScanValueLayout == null) {
        break missingId;
      }

      return new RowScanBinding((LinearLayout) rootView, rowScanClear, rowScanLabel, rowScanValue,
          rowScanValueLayout);
    }
    // For example, with only row_scan_value_layout absent, the first three lookups succeed and the
    // message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
