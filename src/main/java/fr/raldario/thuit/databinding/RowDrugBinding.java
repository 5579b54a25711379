/*
 * Exposes the three TextViews of an inflated row_drug layout as final fields. Instances come only
 * from bind, either directly on an existing view or through inflate, which creates the tree first.
 * bind looks each child up by id and throws on the first one it cannot find, so no field of a
 * returned binding is null.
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

public final class RowDrugBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView rowDrugDate;

    @NonNull
    public final TextView rowDrugDosage;

    @NonNull
    public final TextView rowDrugName;

    private RowDrugBinding(@NonNull RelativeLayout rootView, @NonNull TextView rowDrugDate,
            @NonNull TextView rowDrugDosage, @NonNull TextView rowDrugName) {
        this.rootView = rootView;
        this.rowDrugDate = rowDrugDate;
        this.rowDrugDosage = rowDrugDosage;
        this.rowDrugName = rowDrugName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDrugBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root gets no layout params from a container and stays detached
        // until a caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDrugBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_drug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDrugBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Every failed lookup leaves id set and breaks here to the throw below; lookups go date,
        // dosage, name, so with date and dosage both absent, only date is reported.
        missingId: {
            id = R.id.row_drug_date;
            TextView rowDrugDate = ViewBindings.findChildViewById(rootView, id);
            if (rowDrugDate == null) {
                break missingId;
            }

            id = R.id.row_drug_dosage;
            TextView rowDrugDosage = ViewBindings.findChildViewById(rootView, id);
            if (rowDrugDosage == null) {
                break missingId;
            }

            id = R.id.row_drug_name;
            TextView rowDrugName = ViewBindings.findChildViewById(rootView, id);
            if (rowDrugName == null) {
                break missingId;
            }

            // rootView must be a RelativeLayout or this cast fails.
            return new RowDrugBinding((RelativeLayout) rootView, rowDrugDate, rowDrugDosage,
                    rowDrugName);
        }
        // getResourceName turns the numeric id into a readable package:type/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
