/*
 * Binds the video layout, a RelativeLayout root holding two Buttons, a LinearLayout, a
 * SwipeRefreshLayout and a RecyclerView, each exposed as a typed public field. inflate creates the
 * tree and hands it to bind, which checks the five ids in a fixed order and throws a
 * NullPointerException naming the first one not found, so a returned instance never has a null
 * field.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button videoAll;

  @NonNull
  public final RecyclerView videoList;

  @NonNull
  public final SwipeRefreshLayout videoSwipeContainer;

  @NonNull
  public final LinearLayout videoSwitch;

  @NonNull
  public final Button videoUnread;

  /**
   * Private, so only bind creates instances, and only after all five lookups succeed.
   */
  private ActivityVideoBinding(@NonNull RelativeLayout rootView, @NonNull Button videoAll,
      @NonNull RecyclerView videoList, @NonNull SwipeRefreshLayout videoSwipeContainer,
      @NonNull LinearLayout videoSwitch, @NonNull Button videoUnread) {
    this.rootView = rootView;
    this.videoAll = videoAll;
    this.videoList = videoList;
    this.videoSwipeContainer = videoSwipeContainer;
    this.videoSwitch = videoSwitch;
    this.videoUnread = videoUnread;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false because LayoutInflater would otherwise return parent instead of the root;
    // parent is still passed so the root gets layout params for it.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    // A true attachToParent with a null parent throws NullPointerException in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup; with both video_all and video_unread absent, the message
      // names video_all, the first one checked.
      id = R.id.video_all;
      Button videoAll = ViewBindings.findChildViewById(rootView, id);
      if (videoAll == null) {
        break missingId;
      }

      id = R.id.video_list;
      RecyclerView videoList = ViewBindings.findChildViewById(rootView, id);
      if (videoList == null) {
        break missingId;
      }

      id = R.id.video_swipe_container;
      SwipeRefreshLayout videoSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoSwipeContainer == null) {
        break missingId;
      }

      id = R.id.video_switch;
      LinearLayout videoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (videoSwitch == null) {
        break missingId;
      }

      id = R.id.video_unread;
      Button videoUnread = ViewBindings.findChildViewById(rootView, id);
      if (videoUnread == null) {
        break missingId;
      }

      // The root cast runs after all lookups, so a root of another type throws ClassCastException
      // rather than the missing-view message.
      return new ActivityVideoBinding((RelativeLayout) rootView, videoAll, videoList,
          videoSwipeContainer, videoSwitch, videoUnread);
    }
    // getResourceName gives the "package:type/entry" name and throws Resources.NotFoundException
    // for an id the resources lack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
