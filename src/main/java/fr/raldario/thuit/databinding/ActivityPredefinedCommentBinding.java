/*
 * Holds references to the list and refresh container of the activity_predefined_comment layout,
 * whose root must be a RelativeLayout. inflate builds the layout and then calls bind. bind looks
 * up both ids in order and throws a NullPointerException naming the first one not found.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class ActivityPredefinedCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView commentList;

  @NonNull
  public final SwipeRefreshLayout commentRefresh;

  /**
   * Private, so only bind creates instances, and only after both lookups returned non-null.
   */
  private ActivityPredefinedCommentBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView commentList, @NonNull SwipeRefreshLayout commentRefresh) {
    this.rootView = rootView;
    this.commentList = commentList;
    this.commentRefresh = commentRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPredefinedCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPredefinedCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here lets bind receive the root itself; the optional addView below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_predefined_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPredefinedCommentBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the failed lookup and jumps to the throw; comment_refresh is searched
    // only if comment_list was found.
    missingId: {
      id = R.id.comment_list;
      RecyclerView commentList = ViewBindings.findChildViewById(rootView, id);
      if (commentList == null) {
        break missingId;
      }

      id = R.id.comment_refresh;
      SwipeRefreshLayout commentRefresh = ViewBindings.findChildViewById(rootView, id);
      if (commentRefresh == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a RelativeLayout.
      return new ActivityPredefinedCommentBinding((RelativeLayout) rootView, commentList,
          commentRefresh);
    }
    // getResourceName gives the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
