/*
 * Binds the synchronize layout, a CoordinatorLayout root holding a RelativeLayout container, a
 * RecyclerView list and a FloatingActionButton, as typed public fields. inflate builds the tree
 * and hands it to bind, which checks the three ids in order and throws a NullPointerException
 * naming the first one missing, so a returned instance never has a null field.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.raldario.thuit.R;

public final class ActivitySynchronizeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout synchonizeContainer;

  @NonNull
  public final RecyclerView synchronizeList;

  @NonNull
  public final FloatingActionButton synchronizeSync;

  /**
   * Private, so only bind can call it, and bind does so only once all three views are found.
   */
  private ActivitySynchronizeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout synchonizeContainer, @NonNull RecyclerView synchronizeList,
      @NonNull FloatingActionButton synchronizeSync) {
    this.rootView = rootView;
    this.synchonizeContainer = synchonizeContainer;
    this.synchronizeList = synchronizeList;
    this.synchronizeSync = synchronizeSync;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySynchronizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySynchronizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false because LayoutInflater would otherwise return parent, not the root; passing
    // parent still gives the root fitting layout params, and a true attachToParent with a null
    // parent throws in addView.
    View root = inflater.inflate(R.layout.activity_synchronize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySynchronizeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so if both the container and the button are absent, the
      // message names the container, checked first.
      id = R.id.synchonize_container;
      RelativeLayout synchonizeContainer = ViewBindings.findChildViewById(rootView, id);
      if (synchonizeContainer == null) {
        break missingId;
      }

      id = R.id.synchronize_list;
      RecyclerView synchronizeList = ViewBindings.findChildViewById(rootView, id);
      if (synchronizeList == null) {
        break missingId;
      }

      id = R.id.synchronize_sync;
      FloatingActionButton synchronizeSync = ViewBindings.findChildViewById(rootView, id);
      if (synchronizeSync == null) {
        break missingId;
      }

      // The CoordinatorLayout cast comes after all lookups, so a root of another type fails with
      // ClassCastException rather than the missing-view message.
      return new ActivitySynchronizeBinding((CoordinatorLayout) rootView, synchonizeContainer,
          synchronizeList, synchronizeSync);
    }
    // getResourceName gives the "package:type/entry" name and throws Resources.NotFoundException
    // for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
