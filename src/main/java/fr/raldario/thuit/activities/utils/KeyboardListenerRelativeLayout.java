/*
 * Detects when the soft keyboard appears or disappears around this layout and reports it to the
 * registered listener. onMeasure marks the keyboard as shown when the offered height drops below
 * the height the view already has, and dispatchKeyEventPreIme marks it hidden when Back arrives
 * before the input method handles it. Both paths call the listener directly, so it has to be set
 * before the first measure or key event.
 */
package fr.raldario.thuit.activities.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * Classe qui permet d'écouter lorsque le clavier d'Android se déclenche.
 */
public class KeyboardListenerRelativeLayout extends RelativeLayout {
    /**
     * Keeps each callback from firing again until the opposite transition has been seen.
     */
    private boolean isKeyboardShown;
    private SoftKeyboardVisibilityChangeListener listener;



    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();
        void onSoftKeyboardHide();
    }

    public KeyboardListenerRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Back pressed while the keyboard is up closes it; the event still goes to super so the
        // input method receives it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isKeyboardShown) {
            isKeyboardShown = false;
            listener.onSoftKeyboardHide();
        }

        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: the view is 1800 px tall and the keyboard cuts the offered size to 1000, so
        // 1800 > 1000 reports the keyboard as shown.
        int oldHeight = MeasureSpec.getSize(heightMeasureSpec);

        // La hauteur disponible diminue lorsque le clavier apparaît
        if (getHeight() > oldHeight && !isKeyboardShown) {
            isKeyboardShown = true;
            listener.onSoftKeyboardShow();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener)
    {
        this.listener = listener;
    }
}
