/*
 * Converts any Drawable into a Bitmap, reusing the drawable's own bitmap when it has one and
 * rendering it onto a new bitmap otherwise.
 */
package fr.raldario.labpad.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The bitmap of a lock command's logo, for both protocol versions.
 */
public class DrawableBitmap {

    /**
     * A BitmapDrawable gives its bitmap directly; any other Drawable is drawn onto a new bitmap of
     * its intrinsic size.
     */
    public static Bitmap of(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // This returns the drawable's own bitmap, not a copy, so changing it also changes what
            // the drawable shows.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a color drawable, report -1, so each side
        // is forced to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are changed only for this drawing and then put back, so a drawable shown
        // elsewhere keeps its layout.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
