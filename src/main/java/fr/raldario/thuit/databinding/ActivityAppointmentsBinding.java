/*
 * Binds the appointments list layout to a holder with thirteen required child views and the
 * RelativeLayout root. inflate inflates R.layout.activity_appointments and passes the root to
 * bind. bind fetches every child by id, and the first id that yields no view ends the lookups with
 * an exception naming it. When all are found, the holder is built through the private constructor.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.core.utils.FloatLabelSpinner;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.ContextMenuRecyclerView;

/**
 * The constructor is private, so bind is the only way to create an instance. bind guarantees each
 * public field refers to a view from the tree it was given.
 */
public final class ActivityAppointmentsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout appointmentsFilters;

  @NonNull
  public final ImageButton appsBarcode;

  /**
   * Typed as plain View, so any view carrying this id satisfies the lookup without a cast check;
   * the same holds for appsHrGrey and appsHrThuit.
   */
  @NonNull
  public final View appsHrFilter;

  @NonNull
  public final View appsHrGrey;

  @NonNull
  public final View appsHrThuit;

  @NonNull
  public final LinearLayout appsLinearAction;

  @NonNull
  public final ContextMenuRecyclerView appsList;

  @NonNull
  public final TextView appsOffline;

  @NonNull
  public final ImageButton appsPatient;

  @NonNull
  public final ImageButton appsQrcode;

  @NonNull
  public final RelativeLayout appsRelativeRemplacement;

  @NonNull
  public final SwipeRefreshLayout appsSwipeContainer;

  @NonNull
  public final FloatLabelSpinner spinnerRemplacement;

  private ActivityAppointmentsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appointmentsFilters, @NonNull ImageButton appsBarcode,
      @NonNull View appsHrFilter, @NonNull View appsHrGrey, @NonNull View appsHrThuit,
      @NonNull LinearLayout appsLinearAction, @NonNull ContextMenuRecyclerView appsList,
      @NonNull TextView appsOffline, @NonNull ImageButton appsPatient,
      @NonNull ImageButton appsQrcode, @NonNull RelativeLayout appsRelativeRemplacement,
      @NonNull SwipeRefreshLayout appsSwipeContainer,
      @NonNull FloatLabelSpinner spinnerRemplacement) {
    this.rootView = rootView;
    this.appointmentsFilters = appointmentsFilters;
    this.appsBarcode = appsBarcode;
    this.appsHrFilter = appsHrFilter;
    this.appsHrGrey = appsHrGrey;
    this.appsHrThuit = appsHrThuit;
    this.appsLinearAction = appsLinearAction;
    this.appsList = appsList;
    this.appsOffline = appsOffline;
    this.appsPatient = appsPatient;
    this.appsQrcode = appsQrcode;
    this.appsRelativeRemplacement = appsRelativeRemplacement;
    this.appsSwipeContainer = appsSwipeContainer;
    this.spinnerRemplacement = spinnerRemplacement;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppointmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppointmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with false lets the inflater derive layout parameters for parent while still
    // returning the inflated view itself, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_appointments, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order from appointments_filters to spinner_remplacement. Each result is
   * cast to its variable's type on assignment, so a view with the right id but an unrelated class
   * fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ActivityAppointmentsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block as soon as a required view is missing.
    int id;
    // A break skips the constructor call and lands on the throw below, with id still set to the
    // lookup that failed.
    missingId: {
      id = R.id.appointments_filters;
      RelativeLayout appointmentsFilters = ViewBindings.findChildViewById(rootView, id);
      if (appointmentsFilters == null) {
        break missingId;
      }

      id = R.id.apps_barcode;
      ImageButton appsBarcode = ViewBindings.findChildViewById(rootView, id);
      if (appsBarcode == null) {
        break missingId;
      }

      id = R.id.apps_hr_filter;
      View appsHrFilter = ViewBindings.findChildViewById(rootView, id);
      if (appsHrFilter == null) {
        break missingId;
      }

      id = R.id.apps_hr_grey;
      View appsHrGrey = ViewBindings.findChildViewById(rootView, id);
      if (appsHrGrey == null) {
        break missingId;
      }

      id = R.id.apps_hr_thuit;
      View appsHrThuit = ViewBindings.findChildViewById(rootView, id);
      if (appsHrThuit == null) {
        break missingId;
      }

      id = R.id.apps_linear_action;
      LinearLayout appsLinearAction = ViewBindings.findChildViewById(rootView, id);
      if (appsLinearAction == null) {
        break missingId;
      }

      id = R.id.apps_list;
      ContextMenuRecyclerView appsList = ViewBindings.findChildViewById(rootView, id);
      if (appsList == null) {
        break missingId;
      }

      id = R.id.apps_offline;
      TextView appsOffline = ViewBindings.findChildViewById(rootView, id);
      if (appsOffline == null) {
        break missingId;
      }

      id = R.id.apps_patient;
      ImageButton appsPatient = ViewBindings.findChildViewById(rootView, id);
      if (appsPatient == null) {
        break missingId;
      }

      id = R.id.apps_qrcode;
      ImageButton appsQrcode = ViewBindings.findChildViewById(rootView, id);
      if (appsQrcode == null) {
        break missingId;
      }

      id = R.id.apps_relative_remplacement;
      RelativeLayout appsRelativeRemplacement = ViewBindings.findChildViewById(rootView, id);
      if (appsRelativeRemplacement == null) {
        break missingId;
      }

      id = R.id.apps_swipe_container;
      SwipeRefreshLayout appsSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (appsSwipeContainer == null) {
        break missingId;
      }

      id = R.id.spinner_remplacement;
      FloatLabelSpinner spinnerRemplacement = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRemplacement == null) {
        break missingId;
      }

      // Reached only after all thirteen checks pass. The root cast comes last, so missing children
      // are reported before a wrong root type.
      return new ActivityAppointmentsBinding((RelativeLayout) rootView, appointmentsFilters,
          appsBarcode, appsHrFilter, appsHrGrey, appsHrThuit, appsLinearAction, appsList, appsOffline,
          appsPatient, appsQrcode, appsRelativeRemplacement, appsSwipeContainer, spinnerRemplacement);
    }
    // Example: without apps_offline in the layout, the first seven lookups succeed and the eighth
    // breaks with id set to R.id.apps_offline. The message then ends with that id's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
