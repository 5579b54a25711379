/*
 * Wraps one row_appointment_renewable view tree as a RelativeLayout root plus six children found
 * by id: two text views, three image views and a PDFView. Each inflate overload builds the tree
 * and passes it to bind. bind resolves the children in a fixed order and returns only once all six
 * were found, so callers can read the public final fields without null checks.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.PDFView;

public final class RowAppointmentRenewableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowAppointmentRenewableBeginInfo;

  @NonNull
  public final ImageView rowAppointmentRenewableCheckbox;

  @NonNull
  public final TextView rowAppointmentRenewableEndInfo;

  @NonNull
  public final ImageView rowAppointmentRenewableFullscreen;

  @NonNull
  public final ImageView rowAppointmentRenewableImage;

  @NonNull
  public final PDFView rowAppointmentRenewablePdf;

  private RowAppointmentRenewableBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowAppointmentRenewableBeginInfo,
      @NonNull ImageView rowAppointmentRenewableCheckbox,
      @NonNull TextView rowAppointmentRenewableEndInfo,
      @NonNull ImageView rowAppointmentRenewableFullscreen,
      @NonNull ImageView rowAppointmentRenewableImage, @NonNull PDFView rowAppointmentRenewablePdf) {
    this.rootView = rootView;
    this.rowAppointmentRenewableBeginInfo = rowAppointmentRenewableBeginInfo;
    this.rowAppointmentRenewableCheckbox = rowAppointmentRenewableCheckbox;
    this.rowAppointmentRenewableEndInfo = rowAppointmentRenewableEndInfo;
    this.rowAppointmentRenewableFullscreen = rowAppointmentRenewableFullscreen;
    this.rowAppointmentRenewableImage = rowAppointmentRenewableImage;
    this.rowAppointmentRenewablePdf = rowAppointmentRenewablePdf;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAppointmentRenewableBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout parameters for the root, so the root's
    // layout_width and layout_height attributes are dropped, and the row stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAppointmentRenewableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_appointment_renewable, parent, false);
    // Adding the view here, rather than with attachToRoot true, keeps root pointing at the row
    // itself. With attachToRoot true the inflater would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAppointmentRenewableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The checks run in field order, so when several children are missing, for example
      // begin_info and pdf, id still holds begin_info when the block is left, and only that one is
      // reported.
      id = R.id.row_appointment_renewable_begin_info;
      TextView rowAppointmentRenewableBeginInfo = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentRenewableBeginInfo == null) {
        break missingId;
      }

      id = R.id.row_appointment_renewable_checkbox;
      ImageView rowAppointmentRenewableCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentRenewableCheckbox == null) {
        break missingId;
      }

      id = R.id.row_appointment_renewable_end_info;
      TextView rowAppointmentRenewableEndInfo = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentRenewableEndInfo == null) {
        break missingId;
      }

      id = R.id.row_appointment_renewable_fullscreen;
      ImageView rowAppointmentRenewableFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentRenewableFullscreen == null) {
        break missingId;
      }

      id = R.id.row_appointment_renewable_image;
      ImageView rowAppointmentRenewableImage = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentRenewableImage == null) {
        break missingId;
      }

      id = R.id.row_appointment_renewable_pdf;
      // The generic lookup result is cast to PDFView on assignment, so a view with this id but
      // another class throws ClassCastException here instead of breaking out.
      PDFView rowAppointmentRenewablePdf = ViewBindings.findChildViewById(rootView, id);
      if (rowAppointmentRenewablePdf == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a tree with a different root class throws
      // ClassCastException even when all six children exist.
      return new RowAppointmentRenewableBinding((RelativeLayout) rootView,
          rowAppointmentRenewableBeginInfo, rowAppointmentRenewableCheckbox,
          rowAppointmentRenewableEndInfo, rowAppointmentRenewableFullscreen,
          rowAppointmentRenewableImage, rowAppointmentRenewablePdf);
    }
    // getResourceName gives the full package:type/entry name, so the message ends in something
    // like ":id/row_appointment_renewable_pdf".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
