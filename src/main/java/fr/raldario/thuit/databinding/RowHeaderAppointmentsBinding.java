/*
 * Exposes an ImageView and a TextView from an inflated row_header_appointments layout as final
 * fields. Both inflate overloads end in bind, which looks up the two children by id before
 * constructing the binding, so a layout that lacks either one makes bind throw instead of
 * returning.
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

public final class RowHeaderAppointmentsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView rowHeaderAppointmentExpandable;

    @NonNull
    public final TextView rowHeaderAppointmentLabel;

    private RowHeaderAppointmentsBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView rowHeaderAppointmentExpandable,
            @NonNull TextView rowHeaderAppointmentLabel) {
        this.rootView = rootView;
        this.rowHeaderAppointmentExpandable = rowHeaderAppointmentExpandable;
        this.rowHeaderAppointmentLabel = rowHeaderAppointmentLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowHeaderAppointmentsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, leaving the root without container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowHeaderAppointmentsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_header_appointments, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent; the root becomes parent's last
            // child.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowHeaderAppointmentsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Lookups run image first, then label; the first null breaks to the throw after this
        // block, so reaching the return means both were found.
        missingId: {
            id = R.id.row_header_appointment_expandable;
            ImageView rowHeaderAppointmentExpandable = ViewBindings.findChildViewById(rootView, id);
            if (rowHeaderAppointmentExpandable == null) {
                break missingId;
            }

            id = R.id.row_header_appointment_label;
            TextView rowHeaderAppointmentLabel = ViewBindings.findChildViewById(rootView, id);
            if (rowHeaderAppointmentLabel == null) {
                break missingId;
            }

            // Throws ClassCastException if the root view is not a RelativeLayout.
            return new RowHeaderAppointmentsBinding((RelativeLayout) rootView,
                    rowHeaderAppointmentExpandable, rowHeaderAppointmentLabel);
        }
        // If only the label is missing, id still holds row_header_appointment_label, and
        // getResourceName gives its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
