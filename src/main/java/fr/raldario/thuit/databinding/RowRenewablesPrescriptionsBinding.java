/*
 * Wraps the row_renewables_prescriptions layout: a start text view, a validity text view, a delete
 * button, an image view and a PDFView. inflate always inflates without attaching, optionally adds
 * the root to the parent, then calls bind. bind resolves the five ids in declaration order and
 * throws a NullPointerException naming the first absent one, so every field of a returned binding
 * is non-null. The root must be a RelativeLayout, or bind fails on its cast.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.PDFView;

public final class RowRenewablesPrescriptionsBinding implements ViewBinding {
  /**
   * The same object bind received, after the cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowRenewablesPrescriptionsBegin;

  /**
   * An ImageButton, so unlike the plain ImageView beside it, it is focusable and clickable by
   * default.
   */
  @NonNull
  public final ImageButton rowRenewablesPrescriptionsDelete;

  @NonNull
  public final ImageView rowRenewablesPrescriptionsImg;

  @NonNull
  public final PDFView rowRenewablesPrescriptionsPdf;

  @NonNull
  public final TextView rowRenewablesPrescriptionsValidity;

  /**
   * Private; the only caller is bind, after every lookup has succeeded.
   */
  private RowRenewablesPrescriptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowRenewablesPrescriptionsBegin,
      @NonNull ImageButton rowRenewablesPrescriptionsDelete,
      @NonNull ImageView rowRenewablesPrescriptionsImg, @NonNull PDFView rowRenewablesPrescriptionsPdf,
      @NonNull TextView rowRenewablesPrescriptionsValidity) {
    this.rootView = rootView;
    this.rowRenewablesPrescriptionsBegin = rowRenewablesPrescriptionsBegin;
    this.rowRenewablesPrescriptionsDelete = rowRenewablesPrescriptionsDelete;
    this.rowRenewablesPrescriptionsImg = rowRenewablesPrescriptionsImg;
    this.rowRenewablesPrescriptionsPdf = rowRenewablesPrescriptionsPdf;
    this.rowRenewablesPrescriptionsValidity = rowRenewablesPrescriptionsValidity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowRenewablesPrescriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowRenewablesPrescriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here; it is used only to build layout params for the root.
    View root = inflater.inflate(R.layout.row_renewables_prescriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowRenewablesPrescriptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.row_renewables_prescriptions_begin;
      TextView rowRenewablesPrescriptionsBegin = ViewBindings.findChildViewById(rootView, id);
      if (rowRenewablesPrescriptionsBegin == null) {
        break missingId;
      }

      id = R.id.row_renewables_prescriptions_delete;
      ImageButton rowRenewablesPrescriptionsDelete = ViewBindings.findChildViewById(rootView, id);
      if (rowRenewablesPrescriptionsDelete == null) {
        break missingId;
      }

      id = R.id.row_renewables_prescriptions_img;
      ImageView rowRenewablesPrescriptionsImg = ViewBindings.findChildViewById(rootView, id);
      if (rowRenewablesPrescriptionsImg == null) {
        break missingId;
      }

      // PDFView comes from the app's activities.utils package. The lookup assigns to that type, so
      // a view with this id but of any other class throws a ClassCastException here.
      id = R.id.row_renewables_prescriptions_pdf;
      PDFView rowRenewablesPrescriptionsPdf = ViewBindings.findChildViewById(rootView, id);
      if (rowRenewablesPrescriptionsPdf == null) {
        break missingId;
      }

      id = R.id.row_renewables_prescriptions_validity;
      TextView rowRenewablesPrescriptionsValidity = ViewBindings.findChildViewById(rootView, id);
      if (rowRenewablesPrescriptionsValidity == null) {
        break missingId;
      }

      return new RowRenewablesPrescriptionsBinding((RelativeLayout) rootView,
          rowRenewablesPrescriptionsBegin, rowRenewablesPrescriptionsDelete,
          rowRenewablesPrescriptionsImg, rowRenewablesPrescriptionsPdf,
          rowRenewablesPrescriptionsValidity);
    }
    // For example, if the delete button is missing, begin was found first, id holds
    // row_renewables_prescriptions_delete, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
