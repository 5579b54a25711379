/*
 * Exposes five child views of an inflated row layout, three TextViews, a Button and an
 * ImageButton, as final typed fields. inflate builds the tree from the layout resource and gives
 * the root to bind. bind resolves the children by id in a fixed order and calls the private
 * constructor only when all five are found. A missing child makes bind throw NullPointerException
 * with that child's resource name, so a returned binding has no null field.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowLabpadResultBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView labpadResultBatch;

    @NonNull
    public final Button labpadResultMeasure;

    @NonNull
    public final TextView labpadResultName;

    @NonNull
    public final ImageButton labpadResultTrash;

    @NonNull
    public final TextView labpadResultValue;

    private RowLabpadResultBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView labpadResultBatch, @NonNull Button labpadResultMeasure,
            @NonNull TextView labpadResultName, @NonNull ImageButton labpadResultTrash,
            @NonNull TextView labpadResultValue) {
        this.rootView = rootView;
        this.labpadResultBatch = labpadResultBatch;
        this.labpadResultMeasure = labpadResultMeasure;
        this.labpadResultName = labpadResultName;
        this.labpadResultTrash = labpadResultTrash;
        this.labpadResultValue = labpadResultValue;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowLabpadResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the caller must add getRoot() to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowLabpadResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent but false lets the inflater apply parent's layout params while returning
        // the row root, which bind needs; attachToRoot true would make it return parent.
        View root = inflater.inflate(R.layout.row_labpad_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowLabpadResultBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A break leaves this block and lands on the throw; the lookup order batch, measure, name,
        // trash, value decides which id is reported when several are missing.
        missingId: {
            id = R.id.labpad_result_batch;
            TextView labpadResultBatch = ViewBindings.findChildViewById(rootView, id);
            if (labpadResultBatch == null) {
                break missingId;
            }

            id = R.id.labpad_result_measure;
            Button labpadResultMeasure = ViewBindings.findChildViewById(rootView, id);
            if (labpadResultMeasure == null) {
                break missingId;
            }

            id = R.id.labpad_result_name;
            TextView labpadResultName = ViewBindings.findChildViewById(rootView, id);
            if (labpadResultName == null) {
                break missingId;
            }

            id = R.id.labpad_result_trash;
            ImageButton labpadResultTrash = ViewBindings.findChildViewById(rootView, id);
            if (labpadResultTrash == null) {
                break missingId;
            }

            id = R.id.labpad_result_value;
            TextView labpadResultValue = ViewBindings.findChildViewById(rootView, id);
            if (labpadResultValue == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is not a RelativeLayout.
            return new RowLabpadResultBinding((RelativeLayout) rootView, labpadResultBatch,
                    labpadResultMeasure, labpadResultName, labpadResultTrash, labpadResultValue);
        }
        // id keeps the last id tried, so if only the fifth lookup fails, the message carries that
        // view's resource name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
