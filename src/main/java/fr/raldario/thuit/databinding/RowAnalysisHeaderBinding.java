/*
 * Binds the row_analysis_header layout to a holder that exposes its label TextView and
 * RelativeLayout root. inflate builds the tree and passes it to bind, which finds the label or
 * throws naming its id.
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

public final class RowAnalysisHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowAnalysisHeaderLabel;

  private RowAnalysisHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowAnalysisHeaderLabel) {
    this.rootView = rootView;
    this.rowAnalysisHeaderLabel = rowAnalysisHeaderLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAnalysisHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and no parent layout params are generated
    // for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAnalysisHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.row_analysis_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAnalysisHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.row_analysis_header_label;
      TextView rowAnalysisHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisHeaderLabel == null) {
        break missingId;
      }

      return new RowAnalysisHeaderBinding((RelativeLayout) rootView, rowAnalysisHeaderLabel);
    }
    // Reached only after the label lookup broke out, so id is R.id.row_analysis_header_label and
    // the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
