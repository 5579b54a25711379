/*
 * Holds the six views of the activity_order layout, whose root is a ScrollView: a list, a comment
 * field, two FloatLabelSpinner fields and two text views. Both inflate methods pass the inflated
 * root to bind. bind resolves each view by ID in turn and constructs the binding only when none is
 * missing; otherwise it throws a NullPointerException with the missing view's resource name.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import fr.raldario.core.utils.FloatLabelSpinner;
import fr.raldario.thuit.R;

public final class ActivityOrderBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RecyclerView orderArticles;

  @NonNull
  public final TextInputEditText orderComment;

  @NonNull
  public final TextView orderDate;

  @NonNull
  public final FloatLabelSpinner orderDeposit;

  @NonNull
  public final FloatLabelSpinner orderLaboratoryCare;

  @NonNull
  public final TextView orderStatus;

  private ActivityOrderBinding(@NonNull ScrollView rootView, @NonNull RecyclerView orderArticles,
      @NonNull TextInputEditText orderComment, @NonNull TextView orderDate,
      @NonNull FloatLabelSpinner orderDeposit, @NonNull FloatLabelSpinner orderLaboratoryCare,
      @NonNull TextView orderStatus) {
    this.rootView = rootView;
    this.orderArticles = orderArticles;
    this.orderComment = orderComment;
    this.orderDate = orderDate;
    this.orderDeposit = orderDeposit;
    this.orderLaboratoryCare = orderLaboratoryCare;
    this.orderStatus = orderStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. With attach false, the returned view is the
    // inflated ScrollView root that bind expects.
    View root = inflater.inflate(R.layout.activity_order, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so when a search breaks out of this block, id names
    // exactly the view that was not found.
    missingId: {
      id = R.id.order_articles;
      RecyclerView orderArticles = ViewBindings.findChildViewById(rootView, id);
      if (orderArticles == null) {
        break missingId;
      }

      id = R.id.order_comment;
      // The comment field must be a TextInputEditText; a view of another class with this ID would
      // throw ClassCastException at this assignment.
      TextInputEditText orderComment = ViewBindings.findChildViewById(rootView, id);
      if (orderComment == null) {
        break missingId;
      }

      id = R.id.order_date;
      TextView orderDate = ViewBindings.findChildViewById(rootView, id);
      if (orderDate == null) {
        break missingId;
      }

      id = R.id.order_deposit;
      // FloatLabelSpinner is looked up like any other view; bind only checks that it exists under
      // this ID.
      FloatLabelSpinner orderDeposit = ViewBindings.findChildViewById(rootView, id);
      if (orderDeposit == null) {
        break missingId;
      }

      id = R.id.order_laboratory_care;
      FloatLabelSpinner orderLaboratoryCare = ViewBindings.findChildViewById(rootView, id);
      if (orderLaboratoryCare == null) {
        break missingId;
      }

      id = R.id.order_status;
      TextView orderStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderStatus == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast requires the root to be a
      // ScrollView.
      return new ActivityOrderBinding((ScrollView) rootView, orderArticles, orderComment, orderDate,
          orderDeposit, orderLaboratoryCare, orderStatus);
    }
    // For example, a layout without order_status breaks at the last step, and the message carries
    // the full resource name of order_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
