/*
 * Gives typed access to the views of the activity_deposit layout. The inflate overloads build the
 * tree from that layout and pass its root to bind, which fetches four views by id and then
 * constructs the binding. Any absent view ends the call with a NullPointerException naming it. The
 * root and the found views are fixed in final fields once built.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class ActivityDepositBinding implements ViewBinding {
  /**
   * Same view that getRoot returns; bind requires it to be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by the deposit_check_all id under the root rather than taken from the root itself,
   * though it has the same RelativeLayout type.
   */
  @NonNull
  public final RelativeLayout depositCheckAll;

  @NonNull
  public final ImageView depositCheckbox;

  @NonNull
  public final RecyclerView depositList;

  @NonNull
  public final TextView depositName;

  private ActivityDepositBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout depositCheckAll, @NonNull ImageView depositCheckbox,
      @NonNull RecyclerView depositList, @NonNull TextView depositName) {
    this.rootView = rootView;
    this.depositCheckAll = depositCheckAll;
    this.depositCheckbox = depositCheckbox;
    this.depositList = depositList;
    this.depositName = depositName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDepositBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new root without a parent and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDepositBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_deposit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDepositBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Checks run in field order; if deposit_checkbox and deposit_name were both absent, id would
    // hold deposit_checkbox when the block is left, and that is the name reported.
    missingId: {
      id = R.id.deposit_check_all;
      RelativeLayout depositCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (depositCheckAll == null) {
        break missingId;
      }

      id = R.id.deposit_checkbox;
      ImageView depositCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (depositCheckbox == null) {
        break missingId;
      }

      id = R.id.deposit_list;
      RecyclerView depositList = ViewBindings.findChildViewById(rootView, id);
      if (depositList == null) {
        break missingId;
      }

      id = R.id.deposit_name;
      TextView depositName = ViewBindings.findChildViewById(rootView, id);
      if (depositName == null) {
        break missingId;
      }

      return new ActivityDepositBinding((RelativeLayout) rootView, depositCheckAll, depositCheckbox,
          depositList, depositName);
    }
    // Turns the numeric id into its resource name, so the message shows text such as a name ending
    // in id/deposit_list rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
