/*
 * Binds the row_analysis_results_header layout to a holder that exposes its date TextView and the
 * RelativeLayout root. inflate builds the tree and passes it to bind, which finds that one child
 * or throws naming its id.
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

public final class RowAnalysisResultsHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as TextView; a view with this id of another class makes bind fail with
   * ClassCastException instead of the missing-view message.
   */
  @NonNull
  public final TextView rowAnalysisResultsHeaderDate;

  private RowAnalysisResultsHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowAnalysisResultsHeaderDate) {
    this.rootView = rootView;
    this.rowAnalysisResultsHeaderDate = rowAnalysisResultsHeaderDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAnalysisResultsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAnalysisResultsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params for the root while attachment waits for addView; with
    // attachToParent true, the parent must be non-null.
    View root = inflater.inflate(R.layout.row_analysis_results_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAnalysisResultsHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.row_analysis_results_header_date;
      TextView rowAnalysisResultsHeaderDate = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsHeaderDate == null) {
        break missingId;
      }

      return new RowAnalysisResultsHeaderBinding((RelativeLayout) rootView,
          rowAnalysisResultsHeaderDate);
    }
    // id can only be R.id.row_analysis_results_header_date here, the single lookup, so the message
    // ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
