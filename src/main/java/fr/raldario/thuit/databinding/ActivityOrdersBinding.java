/*
 * Wraps the activity_orders layout, rooted in a CoordinatorLayout, and exposes its floating action
 * button, list and swipe-refresh container. inflate creates the view tree and delegates to bind.
 * bind finds the three views by ID and fails with a NullPointerException naming the first one it
 * cannot find.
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

public final class ActivityOrdersBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton ordersAdd;

  @NonNull
  public final RecyclerView ordersList;

  @NonNull
  public final SwipeRefreshLayout ordersRefresh;

  private ActivityOrdersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton ordersAdd, @NonNull RecyclerView ordersList,
      @NonNull SwipeRefreshLayout ordersRefresh) {
    this.rootView = rootView;
    this.ordersAdd = ordersAdd;
    this.ordersList = ordersList;
    this.ordersRefresh = ordersRefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the call return the CoordinatorLayout root rather than the parent, so
    // bind receives the layout it expects.
    View root = inflater.inflate(R.layout.activity_orders, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrdersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order add button, list, refresh layout, and a break leaves id set to the
    // one that failed. If only orders_refresh is absent, the first two lookups succeed and the
    // message names orders_refresh.
    missingId: {
      id = R.id.orders_add;
      FloatingActionButton ordersAdd = ViewBindings.findChildViewById(rootView, id);
      if (ordersAdd == null) {
        break missingId;
      }

      id = R.id.orders_list;
      RecyclerView ordersList = ViewBindings.findChildViewById(rootView, id);
      if (ordersList == null) {
        break missingId;
      }

      id = R.id.orders_refresh;
      SwipeRefreshLayout ordersRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ordersRefresh == null) {
        break missingId;
      }

      // Casting the root assumes a CoordinatorLayout; any other root type throws
      // ClassCastException here.
      return new ActivityOrdersBinding((CoordinatorLayout) rootView, ordersAdd, ordersList,
          ordersRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
