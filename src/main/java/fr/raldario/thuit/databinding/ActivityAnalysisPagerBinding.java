/*
 * Wraps the activity_analysis_pager layout: a RelativeLayout root holding a ViewPager and a
 * SwipeRefreshLayout, both exposed as final fields. Either inflate overload builds the tree and
 * passes it to bind. bind finds the two views by id, pager first, and throws naming the first one
 * absent, so a returned binding has both set.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import fr.raldario.thuit.R;

public final class ActivityAnalysisPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager analysisPager;

  @NonNull
  public final SwipeRefreshLayout analysisRefresh;

  /**
   * Private; bind is the only caller, and only after both lookups have succeeded.
   */
  private ActivityAnalysisPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager analysisPager, @NonNull SwipeRefreshLayout analysisRefresh) {
    this.rootView = rootView;
    this.analysisPager = analysisPager;
    this.analysisRefresh = analysisRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnalysisPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnalysisPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. Attaching happens below, and a true flag with
    // a null parent throws.
    View root = inflater.inflate(R.layout.activity_analysis_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnalysisPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.analysis_pager;
      ViewPager analysisPager = ViewBindings.findChildViewById(rootView, id);
      if (analysisPager == null) {
        break missingId;
      }

      id = R.id.analysis_refresh;
      SwipeRefreshLayout analysisRefresh = ViewBindings.findChildViewById(rootView, id);
      if (analysisRefresh == null) {
        break missingId;
      }

      // The root cast comes after the lookups, so a missing child is reported before a wrong root
      // type.
      return new ActivityAnalysisPagerBinding((RelativeLayout) rootView, analysisPager,
          analysisRefresh);
    }
    // Builds a name of the form package:id/analysis_refresh for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
