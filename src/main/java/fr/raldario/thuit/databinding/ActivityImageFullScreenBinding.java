/*
 * Wraps the activity_image_full_screen layout, whose RelativeLayout root holds a zoomable
 * TouchImageView and a PDFView. Callers either inflate the layout through one of two inflate
 * overloads or pass an existing root to bind. Both paths end in bind, which looks up each child by
 * ID and throws if one is absent, so a returned holder has both fields set.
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

import com.ortiz.touchview.TouchImageView;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.PDFView;

public final class ActivityImageFullScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TouchImageView fullscreenImage;

  @NonNull
  public final PDFView fullscreenPdf;

  private ActivityImageFullScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull TouchImageView fullscreenImage, @NonNull PDFView fullscreenPdf) {
    this.rootView = rootView;
    this.fullscreenImage = fullscreenImage;
    this.fullscreenPdf = fullscreenPdf;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageFullScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the parent's type shape the root's layout params while
    // the call still returns the inflated root. Attaching happens by hand below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_image_full_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageFullScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the ID that was not
    // found. The code after the block turns it into a name for the message.
    missingId: {
      id = R.id.fullscreen_image;
      TouchImageView fullscreenImage = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenImage == null) {
        break missingId;
      }

      id = R.id.fullscreen_pdf;
      PDFView fullscreenPdf = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenPdf == null) {
        break missingId;
      }

      // This throws ClassCastException if the given root is not a RelativeLayout, even when both
      // children were found.
      return new ActivityImageFullScreenBinding((RelativeLayout) rootView, fullscreenImage,
          fullscreenPdf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
