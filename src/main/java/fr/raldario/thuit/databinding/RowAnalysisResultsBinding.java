/*
 * Binds the row_analysis_results layout to a holder with eight required child views and the
 * RelativeLayout root. inflate builds the tree and calls bind. bind looks the children up in order
 * from address to sex, stops at the first absent one and throws naming it. Only when all eight
 * exist does it cast the root and construct the holder. The fields are final and public, so
 * callers read the views directly and the holder stays tied to a single tree.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowAnalysisResultsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowAnalysisResultsAddress;

  @NonNull
  public final TextView rowAnalysisResultsBirthday;

  @NonNull
  public final TextView rowAnalysisResultsComment;

  @NonNull
  public final TextView rowAnalysisResultsHour;

  @NonNull
  public final LinearLayout rowAnalysisResultsLines;

  @NonNull
  public final TextView rowAnalysisResultsName;

  @NonNull
  public final RelativeLayout rowAnalysisResultsPatient;

  /**
   * Declared as ImageView; a view with this id of another class makes bind throw
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final ImageView rowAnalysisResultsSex;

  /**
   * Private: bind is the only caller and passes views it has already checked for null.
   */
  private RowAnalysisResultsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowAnalysisResultsAddress, @NonNull TextView rowAnalysisResultsBirthday,
      @NonNull TextView rowAnalysisResultsComment, @NonNull TextView rowAnalysisResultsHour,
      @NonNull LinearLayout rowAnalysisResultsLines, @NonNull TextView rowAnalysisResultsName,
      @NonNull RelativeLayout rowAnalysisResultsPatient, @NonNull ImageView rowAnalysisResultsSex) {
    this.rootView = rootView;
    this.rowAnalysisResultsAddress = rowAnalysisResultsAddress;
    this.rowAnalysisResultsBirthday = rowAnalysisResultsBirthday;
    this.rowAnalysisResultsComment = rowAnalysisResultsComment;
    this.rowAnalysisResultsHour = rowAnalysisResultsHour;
    this.rowAnalysisResultsLines = rowAnalysisResultsLines;
    this.rowAnalysisResultsName = rowAnalysisResultsName;
    this.rowAnalysisResultsPatient = rowAnalysisResultsPatient;
    this.rowAnalysisResultsSex = rowAnalysisResultsSex;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAnalysisResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAnalysisResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for the root's layout params while attachment is left to addView; with
    // attachToParent true, a null parent fails there.
    View root = inflater.inflate(R.layout.row_analysis_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAnalysisResultsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Setting id before each lookup means that on any break it identifies the failing view for
      // the message below.
      id = R.id.row_analysis_results_address;
      TextView rowAnalysisResultsAddress = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsAddress == null) {
        break missingId;
      }

      id = R.id.row_analysis_results_birthday;
      TextView rowAnalysisResultsBirthday = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsBirthday == null) {
        break missingId;
      }

      id = R.id.row_analysis_results_comment;
      TextView rowAnalysisResultsComment = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsComment == null) {
        break missingId;
      }

      id = R.id.row_analysis_results_hour;
      TextView rowAnalysisResultsHour = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsHour == null) {
        break missingId;
      }

      id = R.id.row_analysis_results_lines;
      LinearLayout rowAnalysisResultsLines = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsLines == null) {
        break missingId;
      }

      id = R.id.row_analysis_results_name;
      TextView rowAnalysisResultsName = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsName == null) {
        break missingId;
      }

      // Found by a child lookup under the root, so it is a separate RelativeLayout from rootView.
      id = R.id.row_analysis_results_patient;
      RelativeLayout rowAnalysisResultsPatient = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsPatient == null) {
        break missingId;
      }

      id = R.id.row_analysis_results_sex;
      ImageView rowAnalysisResultsSex = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisResultsSex == null) {
        break missingId;
      }

      // The root is cast only now, after all lookups, so a wrong root type surfaces as
      // ClassCastException only for layouts whose children are all present.
      return new RowAnalysisResultsBinding((RelativeLayout) rootView, rowAnalysisResultsAddress,
          rowAnalysisResultsBirthday, rowAnalysisResultsComment, rowAnalysisResultsHour,
          rowAnalysisResultsLines, rowAnalysisResultsName, rowAnalysisResultsPatient,
          rowAnalysisResultsSex);
    }
    // Example: with row_analysis_results_hour absent, the block breaks at the fourth lookup and id
    // keeps R.id.row_analysis_results_hour. The message then ends with
    // <package>:id/row_analysis_results_hour, and lines, name, patient and sex are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
