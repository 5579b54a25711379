/*
 * Maps the activity_labpad_sync layout, rooted in a CoordinatorLayout, to seven typed fields.
 * These are two RelativeLayouts, two Buttons, two TextViews and a FloatingActionButton. The
 * constructor is private, so the two inflate overloads and bind are the only way to get an
 * instance. bind resolves every ID before building the holder and throws otherwise, so each field
 * is non-null once an instance exists.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.raldario.thuit.R;

public final class ActivityLabpadSyncBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout labpadSyncAction;

  @NonNull
  public final Button labpadSyncConnection;

  @NonNull
  public final Button labpadSyncDisconnection;

  @NonNull
  public final TextView labpadSyncStatus;

  @NonNull
  public final TextView labpadSyncTextViewNotSync;

  @NonNull
  public final RelativeLayout labpadSynchronizeContainer;

  /**
   * This is matched by the ID synchronize_sync, which does not share the labpad_sync prefix of the
   * other IDs in this layout.
   */
  @NonNull
  public final FloatingActionButton synchronizeSync;

  /**
   * The seven views arrive in field order. Parameters of the same type sit next to each other, two
   * Buttons and two TextViews, so swapping such a pair compiles but binds the wrong views.
   */
  private ActivityLabpadSyncBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout labpadSyncAction, @NonNull Button labpadSyncConnection,
      @NonNull Button labpadSyncDisconnection, @NonNull TextView labpadSyncStatus,
      @NonNull TextView labpadSyncTextViewNotSync,
      @NonNull RelativeLayout labpadSynchronizeContainer,
      @NonNull FloatingActionButton synchronizeSync) {
    this.rootView = rootView;
    this.labpadSyncAction = labpadSyncAction;
    this.labpadSyncConnection = labpadSyncConnection;
    this.labpadSyncDisconnection = labpadSyncDisconnection;
    this.labpadSyncStatus = labpadSyncStatus;
    this.labpadSyncTextViewNotSync = labpadSyncTextViewNotSync;
    this.labpadSynchronizeContainer = labpadSynchronizeContainer;
    this.synchronizeSync = synchronizeSync;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLabpadSyncBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes are not resolved against any container until
    // the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLabpadSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns this layout's own root, which bind
    // needs, while the parent still supplies layout params. The addView below then requires parent
    // to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_labpad_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLabpadSyncBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first failure. For example, if synchronize_sync
    // is absent, the six earlier views are found and discarded, and id holds R.id.synchronize_sync
    // when the block is left.
    missingId: {
      id = R.id.labpad_sync_action;
      RelativeLayout labpadSyncAction = ViewBindings.findChildViewById(rootView, id);
      if (labpadSyncAction == null) {
        break missingId;
      }

      id = R.id.labpad_sync_connection;
      Button labpadSyncConnection = ViewBindings.findChildViewById(rootView, id);
      if (labpadSyncConnection == null) {
        break missingId;
      }

      id = R.id.labpad_sync_disconnection;
      Button labpadSyncDisconnection = ViewBindings.findChildViewById(rootView, id);
      if (labpadSyncDisconnection == null) {
        break missingId;
      }

      id = R.id.labpad_sync_status;
      TextView labpadSyncStatus = ViewBindings.findChildViewById(rootView, id);
      if (labpadSyncStatus == null) {
        break missingId;
      }

      id = R.id.labpad_sync_text_view_not_sync;
      TextView labpadSyncTextViewNotSync = ViewBindings.findChildViewById(rootView, id);
      if (labpadSyncTextViewNotSync == null) {
        break missingId;
      }

      id = R.id.labpad_synchronize_container;
      RelativeLayout labpadSynchronizeContainer = ViewBindings.findChildViewById(rootView, id);
      if (labpadSynchronizeContainer == null) {
        break missingId;
      }

      id = R.id.synchronize_sync;
      FloatingActionButton synchronizeSync = ViewBindings.findChildViewById(rootView, id);
      if (synchronizeSync == null) {
        break missingId;
      }

      // This throws ClassCastException if the given root is not a CoordinatorLayout.
      return new ActivityLabpadSyncBinding((CoordinatorLayout) rootView, labpadSyncAction,
          labpadSyncConnection, labpadSyncDisconnection, labpadSyncStatus, labpadSyncTextViewNotSync,
          labpadSynchronizeContainer, synchronizeSync);
    }
    // getResourceName converts the failing int ID to its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
