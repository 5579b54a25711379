/*
 * Gives typed access to the eight child views of the activity_labpad layout, under a
 * NestedScrollView root: two buttons, an action container, three text views, a PatientView and a
 * RecyclerView. inflate builds the view tree and passes it to bind. bind can also wrap a tree that
 * was inflated some other way. All eight lookups must succeed before the constructor runs, so a
 * holder never carries a null field.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;
import fr.raldario.thuit.view.PatientView;

public final class ActivityLabpadBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RelativeLayout labpadAction;

  @NonNull
  public final Button labpadConnection;

  @NonNull
  public final Button labpadDisconnection;

  @NonNull
  public final TextView labpadNoTest;

  @NonNull
  public final TextView labpadObservations;

  @NonNull
  public final PatientView labpadPatient;

  @NonNull
  public final RecyclerView labpadResults;

  @NonNull
  public final TextView labpadStatus;

  /**
   * The constructor is private, so instances come only from bind, which has already found every
   * argument.
   */
  private ActivityLabpadBinding(@NonNull NestedScrollView rootView,
      @NonNull RelativeLayout labpadAction, @NonNull Button labpadConnection,
      @NonNull Button labpadDisconnection, @NonNull TextView labpadNoTest,
      @NonNull TextView labpadObservations, @NonNull PatientView labpadPatient,
      @NonNull RecyclerView labpadResults, @NonNull TextView labpadStatus) {
    this.rootView = rootView;
    this.labpadAction = labpadAction;
    this.labpadConnection = labpadConnection;
    this.labpadDisconnection = labpadDisconnection;
    this.labpadNoTest = labpadNoTest;
    this.labpadObservations = labpadObservations;
    this.labpadPatient = labpadPatient;
    this.labpadResults = labpadResults;
    this.labpadStatus = labpadStatus;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLabpadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout params for, so the root's
    // layout_ attributes are dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLabpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params and is never attached here. The explicit addView
    // below does the attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_labpad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLabpadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first absent ID. For example, if labpad_noTest is
    // missing, the action container and both buttons have already been found and are discarded,
    // and id holds R.id.labpad_noTest.
    missingId: {
      id = R.id.labpad_action;
      RelativeLayout labpadAction = ViewBindings.findChildViewById(rootView, id);
      if (labpadAction == null) {
        break missingId;
      }

      id = R.id.labpad_connection;
      Button labpadConnection = ViewBindings.findChildViewById(rootView, id);
      if (labpadConnection == null) {
        break missingId;
      }

      id = R.id.labpad_disconnection;
      Button labpadDisconnection = ViewBindings.findChildViewById(rootView, id);
      if (labpadDisconnection == null) {
        break missingId;
      }

      id = R.id.labpad_noTest;
      TextView labpadNoTest = ViewBindings.findChildViewById(rootView, id);
      if (labpadNoTest == null) {
        break missingId;
      }

      id = R.id.labpad_observations;
      TextView labpadObservations = ViewBindings.findChildViewById(rootView, id);
      if (labpadObservations == null) {
        break missingId;
      }

      id = R.id.labpad_patient;
      PatientView labpadPatient = ViewBindings.findChildViewById(rootView, id);
      if (labpadPatient == null) {
        break missingId;
      }

      id = R.id.labpad_results;
      RecyclerView labpadResults = ViewBindings.findChildViewById(rootView, id);
      if (labpadResults == null) {
        break missingId;
      }

      id = R.id.labpad_status;
      TextView labpadStatus = ViewBindings.findChildViewById(rootView, id);
      if (labpadStatus == null) {
        break missingId;
      }

      return new ActivityLabpadBinding((NestedScrollView) rootView, labpadAction, labpadConnection,
          labpadDisconnection, labpadNoTest, labpadObservations, labpadPatient, labpadResults,
          labpadStatus);
    }
    // getResourceName turns the int ID into its package:type/name form, so the exception message
    // shows which layout ID is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
