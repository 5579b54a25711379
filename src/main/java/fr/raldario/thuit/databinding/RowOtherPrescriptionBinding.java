/*
 * Wraps the row_other_prescription layout, keeping typed references to its content container, date
 * text, preview image and progress bar so callers can reach them without repeated lookups. Both
 * inflate overloads end in bind, and bind can also be called on a root view inflated elsewhere.
 * bind resolves each required child by id in a fixed order and throws on the first one that is
 * absent, so a returned binding never holds a null view.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowOtherPrescriptionBinding implements ViewBinding {
  /**
   * bind casts whatever view it receives to RelativeLayout, so a layout with a different root type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rowOtherPrescriptionContentView;

  @NonNull
  public final TextView rowOtherPrescriptionDatePrescription;

  @NonNull
  public final ImageView rowOtherPrescriptionPreview;

  @NonNull
  public final ProgressBar rowOtherPrescriptionProgress;

  private RowOtherPrescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rowOtherPrescriptionContentView,
      @NonNull TextView rowOtherPrescriptionDatePrescription,
      @NonNull ImageView rowOtherPrescriptionPreview,
      @NonNull ProgressBar rowOtherPrescriptionProgress) {
    this.rootView = rootView;
    this.rowOtherPrescriptionContentView = rowOtherPrescriptionContentView;
    this.rowOtherPrescriptionDatePrescription = rowOtherPrescriptionDatePrescription;
    this.rowOtherPrescriptionPreview = rowOtherPrescriptionPreview;
    this.rowOtherPrescriptionProgress = rowOtherPrescriptionProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOtherPrescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into layout params until
    // the view is added to some parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowOtherPrescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches on its own, so bind always gets the layout's root rather than
    // the parent; parent is passed so the root gets matching layout params.
    View root = inflater.inflate(R.layout.row_other_prescription, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowOtherPrescriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.row_other_prescription_contentView;
      RelativeLayout rowOtherPrescriptionContentView = ViewBindings.findChildViewById(rootView, id);
      if (rowOtherPrescriptionContentView == null) {
        break missingId;
      }

      id = R.id.row_other_prescription_date_prescription;
      TextView rowOtherPrescriptionDatePrescription = ViewBindings.findChildViewById(rootView, id);
      if (rowOtherPrescriptionDatePrescription == null) {
        break missingId;
      }

      id = R.id.row_other_prescription_preview;
      ImageView rowOtherPrescriptionPreview = ViewBindings.findChildViewById(rootView, id);
      if (rowOtherPrescriptionPreview == null) {
        break missingId;
      }

      id = R.id.row_other_prescription_progress;
      ProgressBar rowOtherPrescriptionProgress = ViewBindings.findChildViewById(rootView, id);
      if (rowOtherPrescriptionProgress == null) {
        break missingId;
      }

      return new RowOtherPrescriptionBinding((RelativeLayout) rootView,
          rowOtherPrescriptionContentView, rowOtherPrescriptionDatePrescription,
          rowOtherPrescriptionPreview, rowOtherPrescriptionProgress);
    }
    // Reached only when a lookup broke out of the block; id still holds that view's id, which
    // getResourceName turns into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
