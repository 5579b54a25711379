/*
 * Binds the dialog_edit_scan layout, a ConstraintLayout holding an AppCompatEditText and a
 * TextView, to two typed fields. Both inflate overloads route through bind, which looks both views
 * up once and throws if either is absent, so a constructed instance never carries a null
 * reference.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class DialogEditScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText dialogScanEdittext;

  @NonNull
  public final TextView dialogScanLabel;

  private DialogEditScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText dialogScanEdittext, @NonNull TextView dialogScanLabel) {
    this.rootView = rootView;
    this.dialogScanEdittext = dialogScanEdittext;
    this.dialogScanLabel = dialogScanLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; addView below does the attaching, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_edit_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditScanBinding bind(@NonNull View rootView) {
    int id;
    // dialog_scan_edittext is checked before dialog_scan_label, so if both are absent the
    // exception names the edit text.
    missingId: {
      id = R.id.dialog_scan_edittext;
      AppCompatEditText dialogScanEdittext = ViewBindings.findChildViewById(rootView, id);
      if (dialogScanEdittext == null) {
        break missingId;
      }

      id = R.id.dialog_scan_label;
      TextView dialogScanLabel = ViewBindings.findChildViewById(rootView, id);
      if (dialogScanLabel == null) {
        break missingId;
      }

      return new DialogEditScanBinding((ConstraintLayout) rootView, dialogScanEdittext,
          dialogScanLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
