/*
 * Binds the row_video layout. bind finds four TextViews under the RelativeLayout root and passes
 * them with the root to the private constructor. Both inflate overloads go through bind, so any
 * binding they return has every field set; a missing id ends in a NullPointerException naming it.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowDash;

  @NonNull
  public final TextView rowVideoChanel;

  @NonNull
  public final TextView rowVideoTime;

  @NonNull
  public final TextView rowVideoTitle;

  /**
   * Private, so a binding is built only by bind, after all four TextViews are found.
   */
  private RowVideoBinding(@NonNull RelativeLayout rootView, @NonNull TextView rowDash,
      @NonNull TextView rowVideoChanel, @NonNull TextView rowVideoTime,
      @NonNull TextView rowVideoTitle) {
    this.rootView = rootView;
    this.rowDash = rowDash;
    this.rowVideoChanel = rowVideoChanel;
    this.rowVideoTime = rowVideoTime;
    this.rowVideoTitle = rowVideoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that root is the row and not parent, which inflate returns when
    // attaching. The row is added afterwards only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowVideoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    // rowDash is tried first. A row lacking both row_dash and row_video_time reports row_dash.
    missingId: {
      id = R.id.row_dash;
      TextView rowDash = ViewBindings.findChildViewById(rootView, id);
      if (rowDash == null) {
        break missingId;
      }

      id = R.id.row_video_chanel;
      TextView rowVideoChanel = ViewBindings.findChildViewById(rootView, id);
      if (rowVideoChanel == null) {
        break missingId;
      }

      id = R.id.row_video_time;
      TextView rowVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (rowVideoTime == null) {
        break missingId;
      }

      id = R.id.row_video_title;
      TextView rowVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowVideoTitle == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root; any other root type throws ClassCastException after
      // all four lookups succeed.
      return new RowVideoBinding((RelativeLayout) rootView, rowDash, rowVideoChanel, rowVideoTime,
          rowVideoTitle);
    }
    // Reached only through break, so id is the resource whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
