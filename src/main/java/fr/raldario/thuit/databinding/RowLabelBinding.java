/*
 * Exposes a TextView and an ImageView of an inflated row_label layout as final fields. inflate
 * creates the tree and hands the root to bind, which looks up both children by id before calling
 * the private constructor; if either is missing, bind throws and no binding is made.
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

public final class RowLabelBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView rowPatientName;

    @NonNull
    public final ImageView rowPatientSex;

    private RowLabelBinding(@NonNull RelativeLayout rootView, @NonNull TextView rowPatientName,
            @NonNull ImageView rowPatientSex) {
        this.rootView = rootView;
        this.rowPatientName = rowPatientName;
        this.rowPatientSex = rowPatientSex;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowLabelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowLabelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_label, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent; attaching happens before bind, so a
            // failed bind leaves the root in parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowLabelBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // rowPatientName is looked up first, so if both views are missing only its id is reported.
        missingId: {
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

            // Throws ClassCastException unless the layout root is a RelativeLayout.
            return new RowLabelBinding((RelativeLayout) rootView, rowPatientName, rowPatientSex);
        }
        // id is the failed lookup's id, turned into a package:type/entry name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
