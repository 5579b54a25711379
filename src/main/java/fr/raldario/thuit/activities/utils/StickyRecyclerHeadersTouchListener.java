/*
 * Detects single taps on the sticky headers drawn by StickyRecyclerHeadersDecoration and reports
 * them to a listener. The listener receives the header view, the adapter position whose header was
 * hit and that position's header id. A GestureDetector reads the touches RecyclerView offers in
 * onInterceptTouchEvent. When no listener is set, touches pass through untouched.
 */
package fr.raldario.thuit.activities.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

/**
 * Reports a tap on a header drawn by the decoration, with the position of the item under that
 * header and the header's id.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector mTapDetector;
    private final RecyclerView mRecyclerView;
    private final StickyRecyclerHeadersDecoration mDecoration;
    private OnHeaderClickListener mOnHeaderClickListener;

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, long headerId);
    }

    public StickyRecyclerHeadersTouchListener(final RecyclerView recyclerView,
                                              final StickyRecyclerHeadersDecoration decor) {
        mRecyclerView = recyclerView;
        mDecoration = decor;
        mTapDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Asks the decoration which item's header is drawn at the tap point; -1 means the
                // tap missed every header.
                int position = mDecoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
                if (position == -1 || mOnHeaderClickListener == null) {
                    return false;
                }
                View header = mDecoration.getHeaderView(mRecyclerView, position);
                // The cast requires the RecyclerView's adapter to implement
                // StickyRecyclerHeadersAdapter.
                long headerId = ((StickyRecyclerHeadersAdapter<?>) mRecyclerView.getAdapter()).getHeaderId(position);
                mOnHeaderClickListener.onHeaderClick(header, position, headerId);
                // Plays the standard click sound, because headers are drawn by the decoration
                // rather than being views that would play it themselves.
                mRecyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                return true;
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // A tap on a header makes this return true on the up event, so RecyclerView keeps that tap
        // from the row beneath the header.
        return mOnHeaderClickListener != null && mTapDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
