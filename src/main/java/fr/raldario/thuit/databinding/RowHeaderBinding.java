/*
 * Exposes the single TextView of an inflated row_header layout as a final field. inflate builds
 * the tree and passes the root to bind, which finds the label by id and throws if it is absent, so
 * a returned binding always has it.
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

public final class RowHeaderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView rowHeaderLabel;

    private RowHeaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView rowHeaderLabel) {
        this.rootView = rootView;
        this.rowHeaderLabel = rowHeaderLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the row root, not parent; parent is used only to derive
        // layout params.
        View root = inflater.inflate(R.layout.row_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowHeaderBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // With one lookup, a break here can only mean row_header_label was not found.
        missingId: {
            id = R.id.row_header_label;
            TextView rowHeaderLabel = ViewBindings.findChildViewById(rootView, id);
            if (rowHeaderLabel == null) {
                break missingId;
            }

            // rootView must be a RelativeLayout for this cast to succeed.
            return new RowHeaderBinding((RelativeLayout) rootView, rowHeaderLabel);
        }
        // getResourceName gives the id's package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
