/*
 * Binds the articles layout, whose root is a CoordinatorLayout, to a holder of its list and its
 * swipe-refresh container. inflate inflates R.layout.activity_articles and passes the root to
 * bind, which requires both children and throws, naming the first one that is absent.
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

import fr.raldario.thuit.R;

/**
 * Built only through bind. getRoot returns the CoordinatorLayout type, so callers need no cast.
 */
public final class ActivityArticlesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView articlesList;

  @NonNull
  public final SwipeRefreshLayout articlesSwipeContainer;

  private ActivityArticlesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView articlesList, @NonNull SwipeRefreshLayout articlesSwipeContainer) {
    this.rootView = rootView;
    this.articlesList = articlesList;
    this.articlesSwipeContainer = articlesSwipeContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_articles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArticlesBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block as soon as a required view is missing.
    int id;
    // articles_list is checked before articles_swipe_container, so when both are absent the
    // message names articles_list.
    missingId: {
      id = R.id.articles_list;
      RecyclerView articlesList = ViewBindings.findChildViewById(rootView, id);
      if (articlesList == null) {
        break missingId;
      }

      id = R.id.articles_swipe_container;
      SwipeRefreshLayout articlesSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (articlesSwipeContainer == null) {
        break missingId;
      }

      // Because the cast happens here, a root that is not a CoordinatorLayout throws
      // ClassCastException only after both children were found.
      return new ActivityArticlesBinding((CoordinatorLayout) rootView, articlesList,
          articlesSwipeContainer);
    }
    // When a break lands here, id still holds the lookup that failed, and it is turned into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
