/*
 * Wraps the activity_analysis_results layout: a RelativeLayout root, a RecyclerView, a
 * SwipeRefreshLayout, a LinearLayout and three Buttons. Either inflate overload builds the tree
 * and hands it to bind. bind finds six children by id and throws at the first one absent, so a
 * returned binding has every field set. One field, activityAnalysisResults, is the root itself, so
 * getRoot and that field return the same object.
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

public final class ActivityAnalysisResultsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView. bind fills it by casting the root, because findChildViewById only
   * searches children and would never find the root's own id.
   */
  @NonNull
  public final RelativeLayout activityAnalysisResults;

  @NonNull
  public final Button analysisResultsAll;

  @NonNull
  public final RecyclerView analysisResultsList;

  @NonNull
  public final Button analysisResultsReadAll;

  @NonNull
  public final SwipeRefreshLayout analysisResultsSwipeContainer;

  @NonNull
  public final LinearLayout analysisResultsSwitch;

  @NonNull
  public final Button analysisResultsUnread;

  /**
   * Private and called only from bind. rootView and activityAnalysisResults receive the same
   * reference, and the three Button parameters must stay in the order bind passes them, since
   * swapping them still compiles.
   */
  private ActivityAnalysisResultsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityAnalysisResults, @NonNull Button analysisResultsAll,
      @NonNull RecyclerView analysisResultsList, @NonNull Button analysisResultsReadAll,
      @NonNull SwipeRefreshLayout analysisResultsSwipeContainer,
      @NonNull LinearLayout analysisResultsSwitch, @NonNull Button analysisResultsUnread) {
    this.rootView = rootView;
    this.activityAnalysisResults = activityAnalysisResults;
    this.analysisResultsAll = analysisResultsAll;
    this.analysisResultsList = analysisResultsList;
    this.analysisResultsReadAll = analysisResultsReadAll;
    this.analysisResultsSwipeContainer = analysisResultsSwipeContainer;
    this.analysisResultsSwitch = analysisResultsSwitch;
    this.analysisResultsUnread = analysisResultsUnread;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnalysisResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnalysisResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching, if asked for, is done by addView below
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_analysis_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnalysisResultsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout throws a ClassCastException
      // at once, before any missing child can be reported.
      RelativeLayout activityAnalysisResults = (RelativeLayout) rootView;

      // Example: if only analysis_results_switch is absent, the first four lookups pass and id
      // becomes R.id.analysis_results_switch at that check. The message names it, and
      // analysis_results_unread is never searched.
      id = R.id.analysis_results_all;
      Button analysisResultsAll = ViewBindings.findChildViewById(rootView, id);
      if (analysisResultsAll == null) {
        break missingId;
      }

      id = R.id.analysis_results_list;
      RecyclerView analysisResultsList = ViewBindings.findChildViewById(rootView, id);
      if (analysisResultsList == null) {
        break missingId;
      }

      id = R.id.analysis_results_read_all;
      Button analysisResultsReadAll = ViewBindings.findChildViewById(rootView, id);
      if (analysisResultsReadAll == null) {
        break missingId;
      }

      id = R.id.analysis_results_swipe_container;
      SwipeRefreshLayout analysisResultsSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (analysisResultsSwipeContainer == null) {
        break missingId;
      }

      id = R.id.analysis_results_switch;
      LinearLayout analysisResultsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (analysisResultsSwitch == null) {
        break missingId;
      }

      id = R.id.analysis_results_unread;
      Button analysisResultsUnread = ViewBindings.findChildViewById(rootView, id);
      if (analysisResultsUnread == null) {
        break missingId;
      }

      return new ActivityAnalysisResultsBinding((RelativeLayout) rootView,
          activityAnalysisResults, analysisResultsAll, analysisResultsList, analysisResultsReadAll,
          analysisResultsSwipeContainer, analysisResultsSwitch, analysisResultsUnread);
    }
    // Reached only by a break, so id is always one of the six child ids, never the root's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
