/*
 * Gives callers the three child views of an inflated row_doctor layout, two TextViews and a plain
 * View, as final typed fields. inflate creates the tree and hands it to bind, which resolves each
 * child by id and builds the instance through the private constructor; a missing child makes bind
 * throw rather than return a partial binding.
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

public final class RowDoctorBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView rowDoctorAdeli;

    @NonNull
    public final View rowDoctorDivider;

    @NonNull
    public final TextView rowDoctorName;

    private RowDoctorBinding(@NonNull RelativeLayout rootView, @NonNull TextView rowDoctorAdeli,
            @NonNull View rowDoctorDivider, @NonNull TextView rowDoctorName) {
        this.rootView = rootView;
        this.rowDoctorAdeli = rowDoctorAdeli;
        this.rowDoctorDivider = rowDoctorDivider;
        this.rowDoctorName = rowDoctorName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDoctorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDoctorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_doctor, parent, false);
        // When attachToParent is true, parent must be non-null; the root is added as its last
        // child before any child lookup happens, so a failing bind still leaves it attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDoctorBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Each null result breaks to the throw after the block; reaching the return means all
        // three views were found.
        missingId: {
            id = R.id.row_doctor_adeli;
            TextView rowDoctorAdeli = ViewBindings.findChildViewById(rootView, id);
            if (rowDoctorAdeli == null) {
                break missingId;
            }

            id = R.id.row_doctor_divider;
            View rowDoctorDivider = ViewBindings.findChildViewById(rootView, id);
            if (rowDoctorDivider == null) {
                break missingId;
            }

            id = R.id.row_doctor_name;
            TextView rowDoctorName = ViewBindings.findChildViewById(rootView, id);
            if (rowDoctorName == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a RelativeLayout.
            return new RowDoctorBinding((RelativeLayout) rootView, rowDoctorAdeli, rowDoctorDivider,
                    rowDoctorName);
        }
        // Only the first missing id, in lookup order, is named; for example, if row_doctor_divider
        // is absent the message carries its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
