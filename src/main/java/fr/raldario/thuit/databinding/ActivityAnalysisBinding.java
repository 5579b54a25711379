/*
 * Binds the analysis layout: a FloatingActionButton and a RecyclerView under a CoordinatorLayout
 * root. inflate hands the inflated view to bind, which resolves both children and throws naming
 * the first one that is missing.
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

public final class ActivityAnalysisBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton analysisAdd;

  @NonNull
  public final RecyclerView analysisList;

  private ActivityAnalysisBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton analysisAdd, @NonNull RecyclerView analysisList) {
    this.rootView = rootView;
    this.analysisAdd = analysisAdd;
    this.analysisList = analysisList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params without the root being attached; attachToParent true with a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnalysisBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // If analysis_add is missing, the block exits at once and analysis_list is never looked up, so
    // the message names analysis_add.
    missingId: {
      id = R.id.analysis_add;
      FloatingActionButton analysisAdd = ViewBindings.findChildViewById(rootView, id);
      if (analysisAdd == null) {
        break missingId;
      }

      id = R.id.analysis_list;
      RecyclerView analysisList = ViewBindings.findChildViewById(rootView, id);
      if (analysisList == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; any other type throws ClassCastException.
      return new ActivityAnalysisBinding((CoordinatorLayout) rootView, analysisAdd, analysisList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals the missing view, though getResourceName on the line above
    // may itself throw first if the id is unknown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
