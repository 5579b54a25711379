/*
 * Exposes the two TextViews of an inflated row_orders layout as final fields. inflate builds the
 * tree and passes the root to bind, which finds both children by id and throws on the first one it
 * cannot find, so every returned binding has both views.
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

public final class RowOrdersBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView rowOrdersDate;

    @NonNull
    public final TextView rowOrdersStatus;

    private RowOrdersBinding(@NonNull RelativeLayout rootView, @NonNull TextView rowOrdersDate,
            @NonNull TextView rowOrdersStatus) {
        this.rootView = rootView;
        this.rowOrdersDate = rowOrdersDate;
        this.rowOrdersStatus = rowOrdersStatus;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowOrdersBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing a null parent with no attaching; the caller adds getRoot() to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowOrdersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_orders, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowOrdersBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A null from either lookup breaks to the throw; the date view is checked first, so it is
        // the one reported if both are missing.
        missingId: {
            id = R.id.row_orders_date;
            TextView rowOrdersDate = ViewBindings.findChildViewById(rootView, id);
            if (rowOrdersDate == null) {
                break missingId;
            }

            id = R.id.row_orders_status;
            TextView rowOrdersStatus = ViewBindings.findChildViewById(rootView, id);
            if (rowOrdersStatus == null) {
                break missingId;
            }

            // The cast requires the root view to be a RelativeLayout.
            return new RowOrdersBinding((RelativeLayout) rootView, rowOrdersDate, rowOrdersStatus);
        }
        // getResourceName supplies the readable package:type/entry name of the failed id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
