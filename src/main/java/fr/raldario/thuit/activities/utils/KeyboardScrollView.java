/*
 * ScrollView whose height is capped at maxHeight, 150 px unless changed. onMeasure caps the size,
 * turns it into an AT_MOST spec and copies it into the layout params before the normal measurement
 * runs.
 */
package fr.raldario.thuit.activities.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class KeyboardScrollView extends ScrollView {

    public static final int WITHOUT_MAX_HEIGHT_VALUE = -1;
    private int maxHeight = 150;

    public KeyboardScrollView(Context context) {
        super(context);
    }

    public KeyboardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // On limite la hauteur à maxHeight
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: offered 400 with a cap of 150 gives 150, and offered 100 stays 100.
            if (maxHeight != WITHOUT_MAX_HEIGHT_VALUE && height > maxHeight) {
                height = maxHeight;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            // The spec is already replaced at this point, so super measures with the capped value
            // even if the layout params are missing and this line throws.
            getLayoutParams().height = height;
        }
        catch(Exception e){
        }
        finally{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Applies from the next measure pass; WITHOUT_MAX_HEIGHT_VALUE keeps the offered size, still
     * as AT_MOST.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
