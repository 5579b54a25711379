/*
 * Lets a screen open a context menu for one row by position rather than by a long press.
 * openContextMenu stores the position and shows the menu, and the framework then reads the
 * position back through getContextMenuInfo. The same info object remains until the next call.
 */
package fr.raldario.thuit.activities.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView registered for a context menu, which it opens for one item: the menu info then
 * tells onCreateContextMenu which position was chosen.
 */
public class ContextMenuRecyclerView extends RecyclerView {

    private RecyclerContextMenuInfo mContextMenuInfo;

    public ContextMenuRecyclerView(Context context) {
        super(context);
    }

    public ContextMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Returns null until openContextMenu has run at least once.
        return mContextMenuInfo;
    }

    public void openContextMenu(int position) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), open no menu.
        if (position >= 0) {
            // The info is set before showContextMenu because the menu is built from
            // getContextMenuInfo during that call.
            mContextMenuInfo = new RecyclerContextMenuInfo(position);
            showContextMenu();
        }
    }

    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {
        private final int mPosition;

        public RecyclerContextMenuInfo(int position) {
            mPosition = position;
        }

        public int getPosition() {
            return mPosition;
        }
    }
}
