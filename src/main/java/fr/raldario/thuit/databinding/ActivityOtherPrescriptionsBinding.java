/*
 * Binds the activity_other_prescriptions layout: a CoordinatorLayout root holding a floating
 * action button and a list. The inflate overloads produce the root and pass it to bind. bind looks
 * up both views by ID and either returns a binding with both set or throws a NullPointerException
 * naming the first absent view.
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

public final class ActivityOtherPrescriptionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton otherPrescriptionCamera;

  @NonNull
  public final RecyclerView otherPrescriptionList;

  private ActivityOtherPrescriptionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton otherPrescriptionCamera,
      @NonNull RecyclerView otherPrescriptionList) {
    this.rootView = rootView;
    this.otherPrescriptionCamera = otherPrescriptionCamera;
    this.otherPrescriptionList = otherPrescriptionList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtherPrescriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtherPrescriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so bind receives the CoordinatorLayout root. Attaching, if
    // requested, is done by addView just below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_other_prescriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtherPrescriptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is assigned before each search, leaving this block through a break reports the
    // button's ID when the button is missing. The list's ID is reported only when the button was
    // found.
    missingId: {
      id = R.id.other_prescription_camera;
      FloatingActionButton otherPrescriptionCamera = ViewBindings.findChildViewById(rootView, id);
      if (otherPrescriptionCamera == null) {
        break missingId;
      }

      id = R.id.other_prescription_list;
      RecyclerView otherPrescriptionList = ViewBindings.findChildViewById(rootView, id);
      if (otherPrescriptionList == null) {
        break missingId;
      }

      return new ActivityOtherPrescriptionsBinding((CoordinatorLayout) rootView,
          otherPrescriptionCamera, otherPrescriptionList);
    }
    // getResourceName yields the full package:id/entry name of the missing ID, which is appended
    // to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
