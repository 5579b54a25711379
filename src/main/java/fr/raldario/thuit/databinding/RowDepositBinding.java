/*
 * Binds a row_deposit tree, a RelativeLayout root with an image used as a checkbox and a name
 * text. The inflate overloads create the tree and hand it to bind, which looks up both children by
 * id and throws naming the first absent one, so a returned binding never has null fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowDepositBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView rowDepositCheckbox;

  @NonNull
  public final TextView rowDepositName;

  private RowDepositBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView rowDepositCheckbox, @NonNull TextView rowDepositName) {
    this.rootView = rootView;
    this.rowDepositCheckbox = rowDepositCheckbox;
    this.rowDepositName = rowDepositName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDepositBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's own layout attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDepositBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_deposit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // root is the inflated row itself, never the parent, because attachToRoot was passed as false.
    return bind(root);
  }

  @NonNull
  public static RowDepositBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.row_deposit_checkbox;
      // The result is cast to ImageView on assignment, so a view of another class with this id
      // throws ClassCastException.
      ImageView rowDepositCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rowDepositCheckbox == null) {
        break missingId;
      }

      id = R.id.row_deposit_name;
      TextView rowDepositName = ViewBindings.findChildViewById(rootView, id);
      if (rowDepositName == null) {
        break missingId;
      }

      // Reached only once both lookups succeeded. The cast fails if the tree's root is not a
      // RelativeLayout.
      return new RowDepositBinding((RelativeLayout) rootView, rowDepositCheckbox, rowDepositName);
    }
    // If the checkbox is absent, id still holds row_deposit_checkbox, and the name lookup never
    // runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
