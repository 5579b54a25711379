/*
 * Holds typed references to the views of the attachment screen: a coordinator root, two relative
 * layouts, a zoomable image view, a PDF view, a floating action button, a progress bar, a text
 * view and a spinner. Callers get an instance from inflate(), which builds the layout and passes
 * its root to bind(), or from bind() on a view inflated elsewhere. bind() resolves every child by
 * ID up front. Once an instance exists, each public field therefore holds a found view and no
 * later lookup is needed.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ortiz.touchview.TouchImageView;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.PDFView;

public final class ActivityAttachmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout attachmentFrame;

  @NonNull
  public final TouchImageView attachmentImage;

  @NonNull
  public final PDFView attachmentPdf;

  @NonNull
  public final FloatingActionButton attachmentPlus;

  @NonNull
  public final ProgressBar attachmentProgress;

  @NonNull
  public final RelativeLayout attachmentTypeLayout;

  @NonNull
  public final TextView attachmentTypeTitle;

  @NonNull
  public final Spinner attachmentTypeValue;

  /**
   * Private, so instances come only from bind(), which has already checked that every argument was
   * found.
   */
  private ActivityAttachmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout attachmentFrame, @NonNull TouchImageView attachmentImage,
      @NonNull PDFView attachmentPdf, @NonNull FloatingActionButton attachmentPlus,
      @NonNull ProgressBar attachmentProgress, @NonNull RelativeLayout attachmentTypeLayout,
      @NonNull TextView attachmentTypeTitle, @NonNull Spinner attachmentTypeValue) {
    this.rootView = rootView;
    this.attachmentFrame = attachmentFrame;
    this.attachmentImage = attachmentImage;
    this.attachmentPdf = attachmentPdf;
    this.attachmentPlus = attachmentPlus;
    this.attachmentProgress = attachmentProgress;
    this.attachmentTypeLayout = attachmentTypeLayout;
    this.attachmentTypeTitle = attachmentTypeTitle;
    this.attachmentTypeValue = attachmentTypeValue;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params from XML that depend on a parent are
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built against it. Attaching is
    // done separately below, so attachToParent true with a null parent fails at parent.addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttachmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so breaking out of this block leaves id
    // naming the first view not found. Lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.attachment_frame;
      RelativeLayout attachmentFrame = ViewBindings.findChildViewById(rootView, id);
      if (attachmentFrame == null) {
        break missingId;
      }

      id = R.id.attachment_image;
      TouchImageView attachmentImage = ViewBindings.findChildViewById(rootView, id);
      if (attachmentImage == null) {
        break missingId;
      }

      id = R.id.attachment_pdf;
      PDFView attachmentPdf = ViewBindings.findChildViewById(rootView, id);
      if (attachmentPdf == null) {
        break missingId;
      }

      id = R.id.attachment_plus;
      FloatingActionButton attachmentPlus = ViewBindings.findChildViewById(rootView, id);
      if (attachmentPlus == null) {
        break missingId;
      }

      id = R.id.attachment_progress;
      ProgressBar attachmentProgress = ViewBindings.findChildViewById(rootView, id);
      if (attachmentProgress == null) {
        break missingId;
      }

      id = R.id.attachment_type_layout;
      RelativeLayout attachmentTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentTypeLayout == null) {
        break missingId;
      }

      id = R.id.attachment_type_title;
      TextView attachmentTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (attachmentTypeTitle == null) {
        break missingId;
      }

      id = R.id.attachment_type_value;
      Spinner attachmentTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (attachmentTypeValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a CoordinatorLayout, even when all
      // eight children were found.
      return new ActivityAttachmentBinding((CoordinatorLayout) rootView, attachmentFrame,
          attachmentImage, attachmentPdf, attachmentPlus, attachmentProgress, attachmentTypeLayout,
          attachmentTypeTitle, attachmentTypeValue);
    }
    // Example: if attachment_frame is found but attachment_image is not, id still holds
    // R.id.attachment_image, and the message ends with its full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
