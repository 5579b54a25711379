/*
 * Wraps the dialog_analysis_comment layout so callers get typed references to its six child views
 * instead of repeated lookups. Both inflate overloads end in bind, and callers that already hold
 * an inflated root can call bind directly. bind resolves every child once, in a fixed order, and
 * throws on the first one it cannot find, so a successfully built instance never holds a null
 * view. All fields are final and set only by the private constructor, so the references stay fixed
 * for the life of the instance.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class DialogAnalysisCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton analysisCommentCancel;

  @NonNull
  public final AppCompatButton analysisCommentCancelAppointment;

  @NonNull
  public final EditText analysisCommentInput;

  @NonNull
  public final LinearLayout analysisCommentInputShortcut;

  @NonNull
  public final ScrollView analysisCommentInputShortcutScroll;

  @NonNull
  public final AppCompatButton analysisCommentSave;

  private DialogAnalysisCommentBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton analysisCommentCancel,
      @NonNull AppCompatButton analysisCommentCancelAppointment,
      @NonNull EditText analysisCommentInput, @NonNull LinearLayout analysisCommentInputShortcut,
      @NonNull ScrollView analysisCommentInputShortcutScroll,
      @NonNull AppCompatButton analysisCommentSave) {
    this.rootView = rootView;
    this.analysisCommentCancel = analysisCommentCancel;
    this.analysisCommentCancelAppointment = analysisCommentCancelAppointment;
    this.analysisCommentInput = analysisCommentInput;
    this.analysisCommentInputShortcut = analysisCommentInputShortcut;
    this.analysisCommentInputShortcutScroll = analysisCommentInputShortcutScroll;
    this.analysisCommentSave = analysisCommentSave;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAnalysisCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attachment, so the root gets no layout params from any
    // container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAnalysisCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the inflater build layout params from
    // parent while leaving the attachment to the explicit addView below; parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_analysis_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAnalysisCommentBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id looked up last, so breaking out of this labeled block leaves it
    // naming the first missing view for the error message.
    missingId: {
      id = R.id.analysis_comment_cancel;
      // findChildViewById is generic, so the assignment casts the found view; a view of another
      // class under this id fails with ClassCastException rather than the missing-view error.
      AppCompatButton analysisCommentCancel = ViewBindings.findChildViewById(rootView, id);
      if (analysisCommentCancel == null) {
        break missingId;
      }

      id = R.id.analysis_comment_cancel_appointment;
      AppCompatButton analysisCommentCancelAppointment = ViewBindings.findChildViewById(rootView, id);
      if (analysisCommentCancelAppointment == null) {
        break missingId;
      }

      id = R.id.analysis_comment_input;
      EditText analysisCommentInput = ViewBindings.findChildViewById(rootView, id);
      if (analysisCommentInput == null) {
        break missingId;
      }

      id = R.id.analysis_comment_input_shortcut;
      LinearLayout analysisCommentInputShortcut = ViewBindings.findChildViewById(rootView, id);
      if (analysisCommentInputShortcut == null) {
        break missingId;
      }

      id = R.id.analysis_comment_input_shortcut_scroll;
      ScrollView analysisCommentInputShortcutScroll = ViewBindings.findChildViewById(rootView, id);
      if (analysisCommentInputShortcutScroll == null) {
        break missingId;
      }

      id = R.id.analysis_comment_save;
      AppCompatButton analysisCommentSave = ViewBindings.findChildViewById(rootView, id);
      if (analysisCommentSave == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; rootView itself is cast, not looked up by id.
      return new DialogAnalysisCommentBinding((RelativeLayout) rootView, analysisCommentCancel,
          analysisCommentCancelAppointment, analysisCommentInput, analysisCommentInputShortcut,
          analysisCommentInputShortcutScroll, analysisCommentSave);
    }
    // getResourceName turns the numeric id into its package:id/name form, so a missing save button
    // is reported by its analysis_comment_save entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
