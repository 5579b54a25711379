/*
 * Wraps the aes layout: a PDFView, a ProgressBar and a Button under a RelativeLayout root. Either
 * inflate overload inflates the layout and passes it to bind. bind looks up the three children in
 * order and builds the instance only if all of them exist, otherwise throwing with the first
 * missing id.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.PDFView;

public final class ActivityAesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * If the view under aes_pdf_view is of another type, bind fails with ClassCastException at the
   * assignment from findChildViewById.
   */
  @NonNull
  public final PDFView aesPdfView;

  @NonNull
  public final ProgressBar aesProgress;

  @NonNull
  public final Button aesUrgent;

  private ActivityAesBinding(@NonNull RelativeLayout rootView, @NonNull PDFView aesPdfView,
      @NonNull ProgressBar aesProgress, @NonNull Button aesUrgent) {
    this.rootView = rootView;
    this.aesPdfView = aesPdfView;
    this.aesProgress = aesProgress;
    this.aesUrgent = aesUrgent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_aes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // On the first null lookup, control jumps past the return to the throw while id still holds
    // that lookup's id.
    missingId: {
      id = R.id.aes_pdf_view;
      PDFView aesPdfView = ViewBindings.findChildViewById(rootView, id);
      if (aesPdfView == null) {
        break missingId;
      }

      id = R.id.aes_progress;
      ProgressBar aesProgress = ViewBindings.findChildViewById(rootView, id);
      if (aesProgress == null) {
        break missingId;
      }

      id = R.id.aes_urgent;
      Button aesUrgent = ViewBindings.findChildViewById(rootView, id);
      if (aesUrgent == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout.
      return new ActivityAesBinding((RelativeLayout) rootView, aesPdfView, aesProgress, aesUrgent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the resource name of the missing id rather than its number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
