/*
 * Gives typed access to the list and swipe container of the activity_private_sales layout. inflate
 * inflates R.layout.activity_private_sales and passes the root to bind. bind looks up both views
 * by id and builds an instance only when both exist; otherwise it throws with the missing id's
 * resource name.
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

public final class ActivityPrivateSalesBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so the layout's top element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView discountList;

  @NonNull
  public final SwipeRefreshLayout discountSwipeContainer;

  private ActivityPrivateSalesBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView discountList, @NonNull SwipeRefreshLayout discountSwipeContainer) {
    this.rootView = rootView;
    this.discountList = discountList;
    this.discountSwipeContainer = discountSwipeContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivateSalesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivateSalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. Attaching is a separate
    // addView step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_private_sales, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivateSalesBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      id = R.id.discount_list;
      RecyclerView discountList = ViewBindings.findChildViewById(rootView, id);
      if (discountList == null) {
        break missingId;
      }

      // Reached only once discount_list was found. If both views are missing, the error names
      // discount_list, the first id tried.
      id = R.id.discount_swipe_container;
      SwipeRefreshLayout discountSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (discountSwipeContainer == null) {
        break missingId;
      }

      return new ActivityPrivateSalesBinding((RelativeLayout) rootView, discountList,
          discountSwipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
