/*
 * Binds the row_analysis_results_patient_header layout to a holder that exposes its sampler
 * TextView and the RelativeLayout root. inflate builds the tree and passes it to bind, which finds
 * that single child or throws naming its id.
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

public final class RowAnalysisResultsPatientHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by a child lookup for R.id.row_analysis_results_header_sampler; a view with that id but
   * of another class fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final TextView rowAnalysisResultsHeaderSampler;

  private RowAnalysisResultsPatientHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowAnalysisResultsHeaderSampler) {
    this.rootView = rootView;
    this.rowAnalysisResultsHeaderSampler = rowAnalysisResultsHeaderSampler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAnalysisResultsPatientHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAnalysisResultsPatientHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_analysis_results_patient_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAnalysisResultsPatientHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.row_analysis_results_header_sampler;
      TextView rowAnalysisResultsHeaderSampler = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsHeaderSampler == null) {
        break missingId;
      }

      return new RowAnalysisResultsPatientHeaderBinding((RelativeLayout) rootView,
          rowAnalysisResultsHeaderSampler);
    }
    // Only the sampler lookup can break here, so id is R.id.row_analysis_results_header_sampler
    // and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
