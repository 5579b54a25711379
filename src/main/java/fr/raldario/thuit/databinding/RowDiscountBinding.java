/*
 * Gives callers the five child views of an inflated row_discount layout as typed final fields.
 * inflate builds the view tree and hands its root to bind, and bind finds each child by id and
 * passes them to the private constructor, so every instance comes from bind. A lookup that returns
 * null stops bind with an exception, so a returned binding never holds a null field.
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

public final class RowDiscountBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView rowDiscountDescription;

    @NonNull
    public final RelativeLayout rowDiscountImage;

    @NonNull
    public final TextView rowDiscountInfo;

    @NonNull
    public final TextView rowDiscountPercent;

    @NonNull
    public final TextView rowDiscountTitle;

    private RowDiscountBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView rowDiscountDescription, @NonNull RelativeLayout rowDiscountImage,
            @NonNull TextView rowDiscountInfo, @NonNull TextView rowDiscountPercent,
            @NonNull TextView rowDiscountTitle) {
        this.rootView = rootView;
        this.rowDiscountDescription = rowDiscountDescription;
        this.rowDiscountImage = rowDiscountImage;
        this.rowDiscountInfo = rowDiscountInfo;
        this.rowDiscountPercent = rowDiscountPercent;
        this.rowDiscountTitle = rowDiscountTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDiscountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDiscountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout params for the root, while false makes it
        // return the row root instead of parent, which is what bind needs; attaching is done by
        // hand below.
        View root = inflater.inflate(R.layout.row_discount, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDiscountBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A break jumps over the return to the throw after this block, so the method either
        // returns a complete binding or throws; lookups run in field order and stop at the first
        // missing view.
        missingId: {
            id = R.id.row_discount_description;
            TextView rowDiscountDescription = ViewBindings.findChildViewById(rootView, id);
            if (rowDiscountDescription == null) {
                break missingId;
            }

            id = R.id.row_discount_image;
            RelativeLayout rowDiscountImage = ViewBindings.findChildViewById(rootView, id);
            if (rowDiscountImage == null) {
                break missingId;
            }

            id = R.id.row_discount_info;
            TextView rowDiscountInfo = ViewBindings.findChildViewById(rootView, id);
            if (rowDiscountInfo == null) {
                break missingId;
            }

            id = R.id.row_discount_percent;
            TextView rowDiscountPercent = ViewBindings.findChildViewById(rootView, id);
            if (rowDiscountPercent == null) {
                break missingId;
            }

            id = R.id.row_discount_title;
            TextView rowDiscountTitle = ViewBindings.findChildViewById(rootView, id);
            if (rowDiscountTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the layout's root is not a RelativeLayout.
            return new RowDiscountBinding((RelativeLayout) rootView, rowDiscountDescription,
                    rowDiscountImage, rowDiscountInfo, rowDiscountPercent, rowDiscountTitle);
        }
        // id still holds the failed lookup, so if the third lookup found nothing, the message
        // names row_discount_info in the package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
