/*
 * Binds the row_trod layout. bind looks up three TextViews under a RelativeLayout root and keeps
 * them in final fields, so callers read them without searching by id again. Both inflate overloads
 * end in bind, which either returns a binding with every field set or throws.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowTrodBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowTrodExternalId;

  @NonNull
  public final TextView rowTrodLoinc;

  @NonNull
  public final TextView rowTrodResult;

  private RowTrodBinding(@NonNull RelativeLayout rootView, @NonNull TextView rowTrodExternalId,
      @NonNull TextView rowTrodLoinc, @NonNull TextView rowTrodResult) {
    this.rootView = rootView;
    this.rowTrodExternalId = rowTrodExternalId;
    this.rowTrodLoinc = rowTrodLoinc;
    this.rowTrodResult = rowTrodResult;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTrodBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to build layout params from, so the row's
    // own layout_* attributes are dropped and the row is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTrodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false because inflate with true returns parent, not the row that
    // bind needs. parent is still passed so the row gets layout params from it. attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.row_trod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTrodBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.row_trod_external_id;
      TextView rowTrodExternalId = ViewBindings.findChildViewById(rootView, id);
      if (rowTrodExternalId == null) {
        break missingId;
      }

      id = R.id.row_trod_loinc;
      TextView rowTrodLoinc = ViewBindings.findChildViewById(rootView, id);
      if (rowTrodLoinc == null) {
        break missingId;
      }

      id = R.id.row_trod_result;
      TextView rowTrodResult = ViewBindings.findChildViewById(rootView, id);
      if (rowTrodResult == null) {
        break missingId;
      }

      // The cast needs the row's root to be a RelativeLayout; any other root type throws
      // ClassCastException before a binding exists.
      return new RowTrodBinding((RelativeLayout) rootView, rowTrodExternalId, rowTrodLoinc,
          rowTrodResult);
    }
    // Reached only through break. getResourceName turns the int id into its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
