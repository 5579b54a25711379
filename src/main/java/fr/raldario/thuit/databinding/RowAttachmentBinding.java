/*
 * Gives typed access to a row_attachment view tree: a RelativeLayout root with a content
 * container, a preview image, a progress bar and a button. Inflating and binding both end in bind,
 * which checks the four ids in order and throws on the first missing one, so a returned binding
 * has every field set.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowAttachmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rowAttachmentContentView;

  @NonNull
  public final ImageView rowAttachmentPreview;

  @NonNull
  public final ProgressBar rowAttachmentProgress;

  /**
   * Typed as Button, so a view with this id of any other class makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final Button rowAttachmentType;

  private RowAttachmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rowAttachmentContentView, @NonNull ImageView rowAttachmentPreview,
      @NonNull ProgressBar rowAttachmentProgress, @NonNull Button rowAttachmentType) {
    this.rootView = rootView;
    this.rowAttachmentContentView = rowAttachmentContentView;
    this.rowAttachmentPreview = rowAttachmentPreview;
    this.rowAttachmentProgress = rowAttachmentProgress;
    this.rowAttachmentType = rowAttachmentType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The row is inflated without a parent, so root layout attributes are not applied and the view
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. When attachToParent is true it must be
    // non-null, since addView is called on it below.
    View root = inflater.inflate(R.layout.row_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAttachmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.row_attachment_contentView;
      // The id keeps its mixed-case name, row_attachment_contentView, and the lookup must use
      // exactly that resource id.
      RelativeLayout rowAttachmentContentView = ViewBindings.findChildViewById(rootView, id);
      if (rowAttachmentContentView == null) {
        break missingId;
      }

      id = R.id.row_attachment_preview;
      ImageView rowAttachmentPreview = ViewBindings.findChildViewById(rootView, id);
      if (rowAttachmentPreview == null) {
        break missingId;
      }

      id = R.id.row_attachment_progress;
      ProgressBar rowAttachmentProgress = ViewBindings.findChildViewById(rootView, id);
      if (rowAttachmentProgress == null) {
        break missingId;
      }

      id = R.id.row_attachment_type;
      Button rowAttachmentType = ViewBindings.findChildViewById(rootView, id);
      if (rowAttachmentType == null) {
        break missingId;
      }

      // The root cast requires the tree's root to be a RelativeLayout, so any other class throws
      // ClassCastException.
      return new RowAttachmentBinding((RelativeLayout) rootView, rowAttachmentContentView,
          rowAttachmentPreview, rowAttachmentProgress, rowAttachmentType);
    }
    // The exception names the first id checked that was absent. If both preview and type are
    // missing, only row_attachment_preview appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
