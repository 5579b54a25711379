/*
 * Gives typed access to the views of the activity_renewables_prescriptions layout. inflate
 * inflates R.layout.activity_renewables_prescriptions and passes the root to bind. bind looks up
 * three descendants by id and uses the root itself for the fourth reference. Any missing id stops
 * bind with an exception naming it, so a returned instance has every view.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.raldario.thuit.R;

public final class ActivityRenewablesPrescriptionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView renewableList;

  /**
   * Points to the same CoordinatorLayout object as rootView, since bind takes it from the root
   * instead of searching for it.
   */
  @NonNull
  public final CoordinatorLayout renewableMain;

  @NonNull
  public final SwipeRefreshLayout renewableSwipeContainer;

  @NonNull
  public final FloatingActionButton synchronizeSync;

  private ActivityRenewablesPrescriptionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView renewableList, @NonNull CoordinatorLayout renewableMain,
      @NonNull SwipeRefreshLayout renewableSwipeContainer,
      @NonNull FloatingActionButton synchronizeSync) {
    this.rootView = rootView;
    this.renewableList = renewableList;
    this.renewableMain = renewableMain;
    this.renewableSwipeContainer = renewableSwipeContainer;
    this.synchronizeSync = synchronizeSync;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRenewablesPrescriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRenewablesPrescriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the inflater returns the layout root and bind receives it.
    // addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_renewables_prescriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRenewablesPrescriptionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      id = R.id.renewable_list;
      RecyclerView renewableList = ViewBindings.findChildViewById(rootView, id);
      if (renewableList == null) {
        break missingId;
      }

      // No lookup and no update of id happen for this view, because the root itself fills the
      // slot. This step can never break out of the block, and the cast throws ClassCastException
      // if the root is another type.
      CoordinatorLayout renewableMain = (CoordinatorLayout) rootView;

      id = R.id.renewable_swipe_container;
      SwipeRefreshLayout renewableSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (renewableSwipeContainer == null) {
        break missingId;
      }

      id = R.id.synchronize_sync;
      FloatingActionButton synchronizeSync = ViewBindings.findChildViewById(rootView, id);
      if (synchronizeSync == null) {
        break missingId;
      }

      return new ActivityRenewablesPrescriptionsBinding((CoordinatorLayout) rootView, renewableList,
          renewableMain, renewableSwipeContainer, synchronizeSync);
    }
    // id is the last one searched before the break. For example, with renewable_list found but
    // renewable_swipe_container absent, the message names renewable_swipe_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
