package fr.raldario.core.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores the taps following an accepted one within a second, so a double
 * tap opens a screen only once.
 */
public abstract class SingleTapOnClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000;

    /**
     * Starting one interval back lets the first tap through even when elapsedRealtime is still
     * near 0.
     */
    private long mLastClickTime = -MIN_INTERVAL;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onSingleClick(view);
    }

    public abstract void onSingleClick(View view);
}
