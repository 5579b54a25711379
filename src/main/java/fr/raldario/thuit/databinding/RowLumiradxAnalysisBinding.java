/*
 * Exposes an ImageView and a TextView of an inflated row layout as final fields. Both inflate
 * overloads lead into bind, which finds the two children by id and only then constructs the
 * binding; if either is missing, bind throws rather than returning a partial object.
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

public final class RowLumiradxAnalysisBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView rowLumiradxAnalysisCheckbox;

    @NonNull
    public final TextView rowLumiradxAnalysisLabel;

    private RowLumiradxAnalysisBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView rowLumiradxAnalysisCheckbox,
            @NonNull TextView rowLumiradxAnalysisLabel) {
        this.rootView = rootView;
        this.rowLumiradxAnalysisCheckbox = rowLumiradxAnalysisCheckbox;
        this.rowLumiradxAnalysisLabel = rowLumiradxAnalysisLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowLumiradxAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowLumiradxAnalysisBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the inflated row root for bind; parent, if given, only
        // supplies layout params here.
        View root = inflater.inflate(R.layout.row_lumiradx_analysis, parent, false);
        if (attachToParent) {
            // This requires a non-null parent when attachToParent is true; the root is attached
            // before bind checks its children.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowLumiradxAnalysisBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // The image view is looked up first, so if both children are missing only its id reaches
        // the message.
        missingId: {
            id = R.id.row_lumiradx_analysis_checkbox;
            ImageView rowLumiradxAnalysisCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (rowLumiradxAnalysisCheckbox == null) {
                break missingId;
            }

            id = R.id.row_lumiradx_analysis_label;
            TextView rowLumiradxAnalysisLabel = ViewBindings.findChildViewById(rootView, id);
            if (rowLumiradxAnalysisLabel == null) {
                break missingId;
            }

            // Fails with ClassCastException if the root view is not a RelativeLayout.
            return new RowLumiradxAnalysisBinding((RelativeLayout) rootView,
                    rowLumiradxAnalysisCheckbox, rowLumiradxAnalysisLabel);
        }
        // getResourceName turns the failed id into its package:type/entry name for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
