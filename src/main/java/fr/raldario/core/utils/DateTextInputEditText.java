package fr.raldario.core.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Text field of the material text input layout that holds a date.
 */
public class DateTextInputEditText extends TextInputEditText {

    /**
     * All three constructors only pass through, so it behaves as a TextInputEditText.
     */
    public DateTextInputEditText(Context context) {
        super(context);
    }

    /**
     * Needed for inflation from an XML layout.
     */
    public DateTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
