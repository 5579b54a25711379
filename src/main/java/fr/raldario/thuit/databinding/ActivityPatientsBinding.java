/*
 * Holds references to the add button, filter container, list and swipe container of the
 * activity_patients layout, with a RelativeLayout root. Both inflate methods inflate that layout
 * without letting the inflater attach it and then pass the root to bind. bind checks four ids in a
 * fixed order, returns a binding only when all are found, and otherwise throws a
 * NullPointerException naming the first missing one.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.ContextMenuRecyclerView;

public final class ActivityPatientsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton patientsAdd;

  /**
   * A RelativeLayout found by id beneath the root, distinct from rootView, which bind takes as
   * given rather than looking it up.
   */
  @NonNull
  public final RelativeLayout patientsFilters;

  /**
   * Typed as the project's ContextMenuRecyclerView, so the view under patients_list must be that
   * class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ContextMenuRecyclerView patientsList;

  @NonNull
  public final SwipeRefreshLayout patientsSwipeContainer;

  /**
   * Private; bind checks every view for null before calling it, which is why all fields can be
   * non-null.
   */
  private ActivityPatientsBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton patientsAdd, @NonNull RelativeLayout patientsFilters,
      @NonNull ContextMenuRecyclerView patientsList,
      @NonNull SwipeRefreshLayout patientsSwipeContainer) {
    this.rootView = rootView;
    this.patientsAdd = patientsAdd;
    this.patientsFilters = patientsFilters;
    this.patientsList = patientsList;
    this.patientsSwipeContainer = patientsSwipeContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatientsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false means bind always gets the layout root; a parent is
    // needed only if attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_patients, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatientsBinding bind(@NonNull View rootView) {
    int id;
    // The order of the lookups decides which id is reported: if patients_add is absent, the later
    // three are never searched.
    missingId: {
      id = R.id.patients_add;
      FloatingActionButton patientsAdd = ViewBindings.findChildViewById(rootView, id);
      if (patientsAdd == null) {
        break missingId;
      }

      id = R.id.patients_filters;
      RelativeLayout patientsFilters = ViewBindings.findChildViewById(rootView, id);
      if (patientsFilters == null) {
        break missingId;
      }

      id = R.id.patients_list;
      ContextMenuRecyclerView patientsList = ViewBindings.findChildViewById(rootView, id);
      if (patientsList == null) {
        break missingId;
      }

      id = R.id.patients_swipe_container;
      SwipeRefreshLayout patientsSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (patientsSwipeContainer == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and throws ClassCastException otherwise, after all
      // four lookups have passed.
      return new ActivityPatientsBinding((RelativeLayout) rootView, patientsAdd, patientsFilters,
          patientsList, patientsSwipeContainer);
    }
    // id still holds the failed id, so the message names, for example,
    // fr.raldario.thuit:id/patients_list when only the list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
