/*
 * Binds the attachments list screen, whose CoordinatorLayout root is also exposed as
 * activityAttachments, along with a floating action button and a RecyclerView. inflate() creates
 * the layout and hands its root to bind(). bind() checks both children by ID and throws an error
 * naming the first one missing.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.raldario.thuit.R;

public final class ActivityAttachmentsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout activityAttachments;

  @NonNull
  public final FloatingActionButton attachmentsCamera;

  @NonNull
  public final RecyclerView attachmentsList;

  private ActivityAttachmentsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout activityAttachments,
      @NonNull FloatingActionButton attachmentsCamera, @NonNull RecyclerView attachmentsList) {
    this.rootView = rootView;
    this.activityAttachments = activityAttachments;
    this.attachmentsCamera = attachmentsCamera;
    this.attachmentsList = attachmentsList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttachmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_attachments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttachmentsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is the activityAttachments view, so it is cast rather than looked up by
      // ID. A root that is not a CoordinatorLayout throws ClassCastException here, before any
      // child is checked.
      CoordinatorLayout activityAttachments = (CoordinatorLayout) rootView;

      id = R.id.attachments_camera;
      FloatingActionButton attachmentsCamera = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsCamera == null) {
        break missingId;
      }

      id = R.id.attachments_list;
      RecyclerView attachmentsList = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsList == null) {
        break missingId;
      }

      return new ActivityAttachmentsBinding((CoordinatorLayout) rootView, activityAttachments,
          attachmentsCamera, attachmentsList);
    }
    // id holds whichever of attachments_camera or attachments_list was checked last, which is the
    // missing one. Its full resource name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
