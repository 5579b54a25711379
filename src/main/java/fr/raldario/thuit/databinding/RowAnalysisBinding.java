/*
 * Binds the row_analysis layout to a holder with one final field for each required child view,
 * plus the RelativeLayout root. inflate builds the tree from that layout and passes it to bind.
 * bind looks up fifteen children in a fixed order, stops at the first one that is absent, and
 * builds the holder only when all are present. The root must be a RelativeLayout because bind
 * casts it. The fields never change after construction, so a holder stays tied to the one tree it
 * was bound to.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowAnalysisBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it with its RelativeLayout type rather
   * than as a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView rowAnalysisCheckbox;

  @NonNull
  public final TextView rowAnalysisComment;

  @NonNull
  public final RelativeLayout rowAnalysisDelay;

  /**
   * Typed as a plain View, so bind accepts any view class that carries this id.
   */
  @NonNull
  public final View rowAnalysisDelayDot;

  @NonNull
  public final TextView rowAnalysisDelayValue;

  @NonNull
  public final ImageButton rowAnalysisDetail;

  @NonNull
  public final TextView rowAnalysisLabel;

  @NonNull
  public final LinearLayout rowAnalysisMiddle;

  @NonNull
  public final TextView rowAnalysisPreanalytic;

  @NonNull
  public final ImageView rowAnalysisRefund;

  @NonNull
  public final RelativeLayout rowAnalysisTemperature;

  /**
   * A plain View like the delay dot, so any view class with this id is accepted.
   */
  @NonNull
  public final View rowAnalysisTemperatureDot;

  @NonNull
  public final TextView rowAnalysisTemperatureValue;

  @NonNull
  public final RelativeLayout rowAnalysisTop;

  @NonNull
  public final LinearLayout rowAnalysisTubes;

  /**
   * Private: instances come only from bind, which passes every view already checked as non-null.
   */
  private RowAnalysisBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView rowAnalysisCheckbox, @NonNull TextView rowAnalysisComment,
      @NonNull RelativeLayout rowAnalysisDelay, @NonNull View rowAnalysisDelayDot,
      @NonNull TextView rowAnalysisDelayValue, @NonNull ImageButton rowAnalysisDetail,
      @NonNull TextView rowAnalysisLabel, @NonNull LinearLayout rowAnalysisMiddle,
      @NonNull TextView rowAnalysisPreanalytic, @NonNull ImageView rowAnalysisRefund,
      @NonNull RelativeLayout rowAnalysisTemperature, @NonNull View rowAnalysisTemperatureDot,
      @NonNull TextView rowAnalysisTemperatureValue, @NonNull RelativeLayout rowAnalysisTop,
      @NonNull LinearLayout rowAnalysisTubes) {
    this.rootView = rootView;
    this.rowAnalysisCheckbox = rowAnalysisCheckbox;
    this.rowAnalysisComment = rowAnalysisComment;
    this.rowAnalysisDelay = rowAnalysisDelay;
    this.rowAnalysisDelayDot = rowAnalysisDelayDot;
    this.rowAnalysisDelayValue = rowAnalysisDelayValue;
    this.rowAnalysisDetail = rowAnalysisDetail;
    this.rowAnalysisLabel = rowAnalysisLabel;
    this.rowAnalysisMiddle = rowAnalysisMiddle;
    this.rowAnalysisPreanalytic = rowAnalysisPreanalytic;
    this.rowAnalysisRefund = rowAnalysisRefund;
    this.rowAnalysisTemperature = rowAnalysisTemperature;
    this.rowAnalysisTemperatureDot = rowAnalysisTemperatureDot;
    this.rowAnalysisTemperatureValue = rowAnalysisTemperatureValue;
    this.rowAnalysisTop = rowAnalysisTop;
    this.rowAnalysisTubes = rowAnalysisTubes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a tree with no parent: nothing is attached and no parent layout params are
    // generated for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root while attachment waits for the addView below, so
    // with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.row_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAnalysisBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so after any break, id names the view that was
      // not found.
      id = R.id.row_analysis_checkbox;
      // A view that carries this id but is of another class raises ClassCastException at this
      // assignment instead of producing null.
      ImageView rowAnalysisCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisCheckbox == null) {
        break missingId;
      }

      id = R.id.row_analysis_comment;
      TextView rowAnalysisComment = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisComment == null) {
        break missingId;
      }

      id = R.id.row_analysis_delay;
      RelativeLayout rowAnalysisDelay = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisDelay == null) {
        break missingId;
      }

      id = R.id.row_analysis_delay_dot;
      View rowAnalysisDelayDot = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisDelayDot == null) {
        break missingId;
      }

      id = R.id.row_analysis_delay_value;
      TextView rowAnalysisDelayValue = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisDelayValue == null) {
        break missingId;
      }

      id = R.id.row_analysis_detail;
      ImageButton rowAnalysisDetail = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisDetail == null) {
        break missingId;
      }

      id = R.id.row_analysis_label;
      TextView rowAnalysisLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisLabel == null) {
        break missingId;
      }

      id = R.id.row_analysis_middle;
      LinearLayout rowAnalysisMiddle = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisMiddle == null) {
        break missingId;
      }

      id = R.id.row_analysis_preanalytic;
      TextView rowAnalysisPreanalytic = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisPreanalytic == null) {
        break missingId;
      }

      id = R.id.row_analysis_refund;
      ImageView rowAnalysisRefund = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisRefund == null) {
        break missingId;
      }

      id = R.id.row_analysis_temperature;
      RelativeLayout rowAnalysisTemperature = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisTemperature == null) {
        break missingId;
      }

      id = R.id.row_analysis_temperature_dot;
      View rowAnalysisTemperatureDot = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisTemperatureDot == null) {
        break missingId;
      }

      id = R.id.row_analysis_temperature_value;
      TextView rowAnalysisTemperatureValue = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisTemperatureValue == null) {
        break missingId;
      }

      id = R.id.row_analysis_top;
      RelativeLayout rowAnalysisTop = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisTop == null) {
        break missingId;
      }

      // This is the last lookup. Because each lookup stops the search, the order of these blocks
      // decides which missing id is reported when several are absent.
      id = R.id.row_analysis_tubes;
      LinearLayout rowAnalysisTubes = ViewBindings.findChildViewById(rootView, id);
      if (rowAnalysisTubes == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast of the root to RelativeLayout
      // can still throw if the layout's root is another type.
      return new RowAnalysisBinding((RelativeLayout) rootView, rowAnalysisCheckbox,
          rowAnalysisComment, rowAnalysisDelay, rowAnalysisDelayDot, rowAnalysisDelayValue,
          rowAnalysisDetail, rowAnalysisLabel, rowAnalysisMiddle, rowAnalysisPreanalytic,
          rowAnalysisRefund, rowAnalysisTemperature, rowAnalysisTemperatureDot,
          rowAnalysisTemperatureValue, rowAnalysisTop, rowAnalysisTubes);
    }
    // Example: if row_analysis_delay_dot is the first absent view, id equals
    // R.id.row_analysis_delay_dot here and the later lookups never ran. The message reads "Missing
    // required view with ID: " followed by <package>:id/row_analysis_delay_dot.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a missing view must catch NullPointerException, the type thrown
    // here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
