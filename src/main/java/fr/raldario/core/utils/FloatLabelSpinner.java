/*
 * Stacks a label above a spinner in a vertical layout and passes the spinner's selection
 * callbacks, together with the label view, to an OnItemChosenListener. The label text is read
 * once, in the three-argument constructor, which the two shorter constructors reach through their
 * this(...) chain. Callers set the adapter on the inner spinner obtained from getSpinner, while
 * setSelection and setEnabled pass through to it.
 */
package fr.raldario.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * A spinner under a small label that names it. The label text is the layout's android:hint.
 * Choices are reported with the label view to an OnItemChosenListener.
 */
public class FloatLabelSpinner extends LinearLayout {

    /**
     * Mirrors AdapterView.OnItemSelectedListener, with the label view as first argument so one
     * listener can tell several of these widgets apart.
     */
    public interface OnItemChosenListener {
        void onItemChosen(View labelView, AdapterView<?> parent, View itemView, int position, long id);

        void onNothingChosen(View labelView, AdapterView<?> parent);
    }

    private final TextView mLabel;

    private final Spinner mSpinner;

    public FloatLabelSpinner(Context context) {
        this(context, null);
    }

    public FloatLabelSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both children are built in code rather than inflated, and the label is added first so it
     * sits above the spinner, which fills the width while the label wraps its text.
     */
    public FloatLabelSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mLabel = new TextView(context);
        // Only the hint attribute is requested, so index 0 of the array is that hint; getText
        // gives null when the layout sets none, which leaves the label empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint}, defStyleAttr, 0);
        mLabel.setText(a.getText(0));
        a.recycle();
        mSpinner = new Spinner(context);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mSpinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Spinner getSpinner() {
        return mSpinner;
    }

    public void setSelection(int position) {
        mSpinner.setSelection(position);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The spinner is a separate child, so disabling only the layout would leave it usable; its
        // state is copied here.
        mSpinner.setEnabled(enabled);
    }

    public void setOnItemChosenListener(final OnItemChosenListener listener) {
        // Replaces any listener set earlier on the spinner, including one set directly through
        // getSpinner. A Spinner can also report its initial selection after layout, so the
        // listener may hear of a position without a user tap.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemChosen(mLabel, parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingChosen(mLabel, parent);
            }
        });
    }
}
