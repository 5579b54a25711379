/*
 * Binds the row_analysis_results_patient layout to a holder that exposes its comment and date
 * TextViews, its lines LinearLayout and the RelativeLayout root. inflate builds the tree and hands
 * it to bind. bind checks the three children in that order and throws for the first absent one.
 * The holder is built only when all three exist.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowAnalysisResultsPatientBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowAnalysisResultsComment;

  @NonNull
  public final TextView rowAnalysisResultsDate;

  @NonNull
  public final LinearLayout rowAnalysisResultsLines;

  /**
   * Private: only bind constructs it, after each view has been checked as non-null.
   */
  private RowAnalysisResultsPatientBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowAnalysisResultsComment, @NonNull TextView rowAnalysisResultsDate,
      @NonNull LinearLayout rowAnalysisResultsLines) {
    this.rootView = rootView;
    this.rowAnalysisResultsComment = rowAnalysisResultsComment;
    this.rowAnalysisResultsDate = rowAnalysisResultsDate;
    this.rowAnalysisResultsLines = rowAnalysisResultsLines;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAnalysisResultsPatientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAnalysisResultsPatientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for the root's layout params, but attachment is left to addView; with
    // attachToParent true, a null parent fails there.
    View root = inflater.inflate(R.layout.row_analysis_results_patient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAnalysisResultsPatientBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each lookup assigns id first, so a break leaves id naming the view that was not found.
      id = R.id.row_analysis_results_comment;
      TextView rowAnalysisResultsComment = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsComment == null) {
        break missingId;
      }

      id = R.id.row_analysis_results_date;
      TextView rowAnalysisResultsDate = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsDate == null) {
        break missingId;
      }

      id = R.id.row_analysis_results_lines;
      LinearLayout rowAnalysisResultsLines = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsLines == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, and throws ClassCastException if
      // it is not a RelativeLayout.
      return new RowAnalysisResultsPatientBinding((RelativeLayout) rootView,
          rowAnalysisResultsComment, rowAnalysisResultsDate, rowAnalysisResultsLines);
    }
    // Example: if row_analysis_results_date is absent, the block breaks at the second lookup and
    // lines is never searched. The message then ends with <package>:id/row_analysis_results_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
