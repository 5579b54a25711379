/*
 * Wraps the row_renewables_patient_header layout, whose only required child is a single text view.
 * inflate loads the layout and passes its root to bind, which finds that view by id and casts the
 * root to RelativeLayout. If the view is absent, bind throws an exception that names the id.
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

public final class RowRenewablesPatientHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowRenewablesHeaderSampler;

  private RowRenewablesPatientHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowRenewablesHeaderSampler) {
    this.rootView = rootView;
    this.rowRenewablesHeaderSampler = rowRenewablesHeaderSampler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowRenewablesPatientHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowRenewablesPatientHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; when it is true, the root is added below
    // with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_renewables_patient_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowRenewablesPatientHeaderBinding bind(@NonNull View rootView) {
    int id;
    // With one view there is only one way out of this block, so the message always names
    // row_renewables_header_sampler.
    missingId: {
      id = R.id.row_renewables_header_sampler;
      // The search covers rootView's descendants only, so the id must sit on a child, not on the
      // root itself.
      TextView rowRenewablesHeaderSampler = ViewBindings.findChildViewById(rootView, id);
      if (rowRenewablesHeaderSampler == null) {
        break missingId;
      }

      return new RowRenewablesPatientHeaderBinding((RelativeLayout) rootView,
          rowRenewablesHeaderSampler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
