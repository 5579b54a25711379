/*
 * Holds typed references to the sixteen child views of the dialog_analysis_dmdiv_result layout,
 * whose root is a RelativeLayout. Both inflate overloads funnel into bind, which walks the ids in
 * a fixed order and either returns a fully populated instance or throws naming the first id it
 * could not find. Because each field is final and assigned once in the private constructor,
 * callers can read any field without null checks after a successful bind. The binding keeps no
 * other state and does no work after construction.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class DialogAnalysisDmdivResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton dialogAnalysisCameraButton;

  @NonNull
  public final Button dialogAnalysisCameraInfo;

  @NonNull
  public final RelativeLayout dialogAnalysisCameraLayout;

  @NonNull
  public final AppCompatButton dialogAnalysisCancel;

  @NonNull
  public final AppCompatButton dialogAnalysisCancelAppointment;

  @NonNull
  public final RelativeLayout dialogAnalysisCovidResultLayout;

  @NonNull
  public final TextView dialogAnalysisExternalId;

  /**
   * Declared as an ImageView, so click handling goes through the plain View listener rather than a
   * Button subclass.
   */
  @NonNull
  public final ImageView dialogAnalysisFullscreenButton;

  /**
   * A LinearLayout container rather than a text field, so anything placed for this input lives in
   * its child views, not in text.
   */
  @NonNull
  public final LinearLayout dialogAnalysisInputCat;

  /**
   * An AppCompatEditText, so its current value is read as Editable text, not as a number.
   */
  @NonNull
  public final AppCompatEditText dialogAnalysisInputNum;

  @NonNull
  public final TextView dialogAnalysisLabel;

  /**
   * Five RelativeLayout groups are exposed separately (camera, covid result, num result, result
   * and this one), so each can be shown, hidden or filled independently of the others.
   */
  @NonNull
  public final RelativeLayout dialogAnalysisLayout;

  @NonNull
  public final TextView dialogAnalysisLoinc;

  @NonNull
  public final RelativeLayout dialogAnalysisNumResultLayout;

  @NonNull
  public final RelativeLayout dialogAnalysisResultLayout;

  @NonNull
  public final AppCompatButton dialogAnalysisSave;

  /**
   * Private, so the only way to obtain an instance is bind, which has already checked every
   * argument for null.
   */
  private DialogAnalysisDmdivResultBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton dialogAnalysisCameraButton, @NonNull Button dialogAnalysisCameraInfo,
      @NonNull RelativeLayout dialogAnalysisCameraLayout,
      @NonNull AppCompatButton dialogAnalysisCancel,
      @NonNull AppCompatButton dialogAnalysisCancelAppointment,
      @NonNull RelativeLayout dialogAnalysisCovidResultLayout,
      @NonNull TextView dialogAnalysisExternalId, @NonNull ImageView dialogAnalysisFullscreenButton,
      @NonNull LinearLayout dialogAnalysisInputCat,
      @NonNull AppCompatEditText dialogAnalysisInputNum, @NonNull TextView dialogAnalysisLabel,
      @NonNull RelativeLayout dialogAnalysisLayout, @NonNull TextView dialogAnalysisLoinc,
      @NonNull RelativeLayout dialogAnalysisNumResultLayout,
      @NonNull RelativeLayout dialogAnalysisResultLayout,
      @NonNull AppCompatButton dialogAnalysisSave) {
    this.rootView = rootView;
    this.dialogAnalysisCameraButton = dialogAnalysisCameraButton;
    this.dialogAnalysisCameraInfo = dialogAnalysisCameraInfo;
    this.dialogAnalysisCameraLayout = dialogAnalysisCameraLayout;
    this.dialogAnalysisCancel = dialogAnalysisCancel;
    this.dialogAnalysisCancelAppointment = dialogAnalysisCancelAppointment;
    this.dialogAnalysisCovidResultLayout = dialogAnalysisCovidResultLayout;
    this.dialogAnalysisExternalId = dialogAnalysisExternalId;
    this.dialogAnalysisFullscreenButton = dialogAnalysisFullscreenButton;
    this.dialogAnalysisInputCat = dialogAnalysisInputCat;
    this.dialogAnalysisInputNum = dialogAnalysisInputNum;
    this.dialogAnalysisLabel = dialogAnalysisLabel;
    this.dialogAnalysisLayout = dialogAnalysisLayout;
    this.dialogAnalysisLoinc = dialogAnalysisLoinc;
    this.dialogAnalysisNumResultLayout = dialogAnalysisNumResultLayout;
    this.dialogAnalysisResultLayout = dialogAnalysisResultLayout;
    this.dialogAnalysisSave = dialogAnalysisSave;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAnalysisDmdivResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAnalysisDmdivResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params here; the real attachment is the explicit addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_analysis_dmdiv_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAnalysisDmdivResultBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in alphabetical order of id name, so when several views are absent only the
    // first is reported; for example, if both dialog_analysis_label and dialog_analysis_save are
    // missing, the exception names the label.
    missingId: {
      id = R.id.dialog_analysis_camera_button;
      // findChildViewById returns a generic type, so this assignment casts the found view; if the
      // layout uses another class for this id, a ClassCastException is thrown here instead of the
      // missing-view message.
      ImageButton dialogAnalysisCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisCameraButton == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_camera_info;
      Button dialogAnalysisCameraInfo = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisCameraInfo == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_camera_layout;
      RelativeLayout dialogAnalysisCameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisCameraLayout == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_cancel;
      AppCompatButton dialogAnalysisCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisCancel == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_cancel_appointment;
      AppCompatButton dialogAnalysisCancelAppointment = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisCancelAppointment == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_covid_result_layout;
      RelativeLayout dialogAnalysisCovidResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisCovidResultLayout == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_external_id;
      TextView dialogAnalysisExternalId = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisExternalId == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_fullscreen_button;
      ImageView dialogAnalysisFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisFullscreenButton == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_input_cat;
      LinearLayout dialogAnalysisInputCat = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisInputCat == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_input_num;
      AppCompatEditText dialogAnalysisInputNum = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisInputNum == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_label;
      TextView dialogAnalysisLabel = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisLabel == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_layout;
      RelativeLayout dialogAnalysisLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisLayout == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_loinc;
      TextView dialogAnalysisLoinc = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisLoinc == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_num_result_layout;
      RelativeLayout dialogAnalysisNumResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisNumResultLayout == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_result_layout;
      RelativeLayout dialogAnalysisResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisResultLayout == null) {
        break missingId;
      }

      id = R.id.dialog_analysis_save;
      AppCompatButton dialogAnalysisSave = ViewBindings.findChildViewById(rootView, id);
      if (dialogAnalysisSave == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null views.
      return new DialogAnalysisDmdivResultBinding((RelativeLayout) rootView,
          dialogAnalysisCameraButton, dialogAnalysisCameraInfo, dialogAnalysisCameraLayout,
          dialogAnalysisCancel, dialogAnalysisCancelAppointment, dialogAnalysisCovidResultLayout,
          dialogAnalysisExternalId, dialogAnalysisFullscreenButton, dialogAnalysisInputCat,
          dialogAnalysisInputNum, dialogAnalysisLabel, dialogAnalysisLayout, dialogAnalysisLoinc,
          dialogAnalysisNumResultLayout, dialogAnalysisResultLayout, dialogAnalysisSave);
    }
    // id still holds the value that caused the break, and getResourceName turns it into its
    // package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
