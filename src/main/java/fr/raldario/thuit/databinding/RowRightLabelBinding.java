/*
 * Wraps the row_right_label layout, exposing an address text, a name text and a sex image. Both
 * inflate overloads funnel into bind, which looks up those three views by id and throws on the
 * first one missing. It reuses the row_patient_address, row_patient_name and row_patient_sex ids
 * that RowPatientDetailBinding also resolves. Each binding looks them up only within the root it
 * is given.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowRightLabelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rowPatientAddress;

  @NonNull
  public final TextView rowPatientName;

  @NonNull
  public final ImageView rowPatientSex;

  private RowRightLabelBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rowPatientAddress, @NonNull TextView rowPatientName,
      @NonNull ImageView rowPatientSex) {
    this.rootView = rootView;
    this.rowPatientAddress = rowPatientAddress;
    this.rowPatientName = rowPatientName;
    this.rowPatientSex = rowPatientSex;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowRightLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowRightLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so root is the layout's own top view whatever
    // attachToParent says.
    View root = inflater.inflate(R.layout.row_right_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowRightLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order is address, name, sex; the first one absent is the one reported.
      id = R.id.row_patient_address;
      TextView rowPatientAddress = ViewBindings.findChildViewById(rootView, id);
      if (rowPatientAddress == null) {
        break missingId;
      }

      id = R.id.row_patient_name;
      TextView rowPatientName = ViewBindings.findChildViewById(rootView, id);
      if (rowPatientName == null) {
        break missingId;
      }

      id = R.id.row_patient_sex;
      ImageView rowPatientSex = ViewBindings.findChildViewById(rootView, id);
      if (rowPatientSex == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; otherwise a ClassCastException is
      // thrown instead of the missing-view error.
      return new RowRightLabelBinding((RelativeLayout) rootView, rowPatientAddress, rowPatientName,
          rowPatientSex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
