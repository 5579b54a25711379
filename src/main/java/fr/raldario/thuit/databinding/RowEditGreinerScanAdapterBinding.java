/*
 * Exposes the two TextViews and the ImageButton of an inflated row layout as final typed fields.
 * inflate creates the view tree from the layout resource and passes the root to bind. bind
 * resolves each child by id and only then calls the private constructor, so a returned binding has
 * all three views. A child missing from the layout makes bind throw NullPointerException naming
 * that id.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.raldario.thuit.R;

public final class RowEditGreinerScanAdapterBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView editGreinerScanAdapterSampleDate;

    @NonNull
    public final TextView editGreinerScanAdapterSampleNumber;

    @NonNull
    public final ImageButton editGreinerScanAdapterSampleRemove;

    private RowEditGreinerScanAdapterBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView editGreinerScanAdapterSampleDate,
            @NonNull TextView editGreinerScanAdapterSampleNumber,
            @NonNull ImageButton editGreinerScanAdapterSampleRemove) {
        this.rootView = rootView;
        this.editGreinerScanAdapterSampleDate = editGreinerScanAdapterSampleDate;
        this.editGreinerScanAdapterSampleNumber = editGreinerScanAdapterSampleNumber;
        this.editGreinerScanAdapterSampleRemove = editGreinerScanAdapterSampleRemove;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowEditGreinerScanAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowEditGreinerScanAdapterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent only for layout params; with attachToRoot false it returns the
        // inflated root, whereas true would return parent and bind would receive the wrong view.
        View root = inflater.inflate(R.layout.row_edit_greiner_scan_adapter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a lookup failure throws with the root already inside
        // parent.
        return bind(root);
    }

    @NonNull
    public static RowEditGreinerScanAdapterBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A null lookup breaks out of this block to the throw, skipping the constructor call.
        missingId: {
            id = R.id.edit_greiner_scan_adapter_sample_date;
            TextView editGreinerScanAdapterSampleDate = ViewBindings.findChildViewById(rootView, id);
            if (editGreinerScanAdapterSampleDate == null) {
                break missingId;
            }

            id = R.id.edit_greiner_scan_adapter_sample_number;
            TextView editGreinerScanAdapterSampleNumber = ViewBindings.findChildViewById(rootView, id);
            if (editGreinerScanAdapterSampleNumber == null) {
                break missingId;
            }

            id = R.id.edit_greiner_scan_adapter_sample_remove;
            ImageButton editGreinerScanAdapterSampleRemove = ViewBindings.findChildViewById(rootView, id);
            if (editGreinerScanAdapterSampleRemove == null) {
                break missingId;
            }

            // The cast to RelativeLayout fails with ClassCastException for any other root type.
            return new RowEditGreinerScanAdapterBinding((RelativeLayout) rootView,
                    editGreinerScanAdapterSampleDate, editGreinerScanAdapterSampleNumber,
                    editGreinerScanAdapterSampleRemove);
        }
        // id holds whichever lookup failed, for example the second, and its resource name in
        // package:type/entry form goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
