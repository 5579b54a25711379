/*
 * Binds the catalog screen: a RelativeLayout root with a RecyclerView and a SwipeRefreshLayout.
 * inflate() builds the layout before delegating to bind(), which checks the list before the
 * refresh layout.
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

public final class ActivityCatalogAnalysBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView catalogList;

  @NonNull
  public final SwipeRefreshLayout scanRefresh;

  private ActivityCatalogAnalysBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView catalogList, @NonNull SwipeRefreshLayout scanRefresh) {
    this.rootView = rootView;
    this.catalogList = catalogList;
    this.scanRefresh = scanRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCatalogAnalysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatalogAnalysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. With attachToParent true, a null parent
    // throws at addView below.
    View root = inflater.inflate(R.layout.activity_catalog_analys, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCatalogAnalysBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the error below names catalog_list or scan_refresh,
    // whichever is missing first.
    missingId: {
      id = R.id.catalog_list;
      RecyclerView catalogList = ViewBindings.findChildViewById(rootView, id);
      if (catalogList == null) {
        break missingId;
      }

      id = R.id.scan_refresh;
      SwipeRefreshLayout scanRefresh = ViewBindings.findChildViewById(rootView, id);
      if (scanRefresh == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, even when both
      // children exist.
      return new ActivityCatalogAnalysBinding((RelativeLayout) rootView, catalogList, scanRefresh);
    }
    // getResourceName converts the numeric ID into a readable name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
