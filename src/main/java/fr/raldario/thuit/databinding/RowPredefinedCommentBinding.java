/*
 * Wraps the row_predefined_comment layout, exposing its checkbox image and its label text. Callers
 * inflate the layout or bind an existing root, and bind requires both views, throwing an exception
 * that names the first one it cannot find.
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

public final class RowPredefinedCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ImageView rather than a compound button, so it has no checked state of its own.
   */
  @NonNull
  public final ImageView rowCommentCheckbox;

  @NonNull
  public final TextView rowCommentLabel;

  private RowPredefinedCommentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView rowCommentCheckbox, @NonNull TextView rowCommentLabel) {
    this.rootView = rootView;
    this.rowCommentCheckbox = rowCommentCheckbox;
    this.rowCommentLabel = rowCommentLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPredefinedCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes are dropped; use the three-argument form when
    // a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPredefinedCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately by addView, so bind receives the inflated root, which must be a
    // RelativeLayout for the cast in bind to succeed.
    View root = inflater.inflate(R.layout.row_predefined_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPredefinedCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checkbox is looked up before the label, so when both are missing the error names
      // row_comment_checkbox.
      id = R.id.row_comment_checkbox;
      ImageView rowCommentCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rowCommentCheckbox == null) {
        break missingId;
      }

      id = R.id.row_comment_label;
      TextView rowCommentLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowCommentLabel == null) {
        break missingId;
      }

      return new RowPredefinedCommentBinding((RelativeLayout) rootView, rowCommentCheckbox,
          rowCommentLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
