/*
 * A scroll listener that decides when a load has finished and when to ask for the next page by
 * comparing the layout manager's item count with the count it last recorded. Subclasses only
 * supply onLoadMore; all paging state lives here.
 */
package fr.raldario.thuit.activities.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within threshold items of its end. The list
 * starts with page 1 loaded, so the first call is onLoadMore(2); the next call waits until the
 * list has grown. A list that shrinks (reloaded from the start) starts again at page 1.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager mLayoutManager;
    private final int mThreshold;
    private int mPreviousTotal = 0;
    /**
     * Starts true so that the first scroll over a filled list records its count before any page is
     * asked for.
     */
    private boolean mLoading = true;
    private int mCurrentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager, int threshold) {
        mLayoutManager = layoutManager;
        mThreshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int total = mLayoutManager.getItemCount();
        // A smaller count means the list was reloaded, so the paging state goes back to its
        // starting values.
        if (total < mPreviousTotal) {
            mPreviousTotal = 0;
            mCurrentPage = 1;
            mLoading = true;
        }
        // A load counts as finished only when the list has grown. If a page brings no items,
        // mLoading stays true and no further page is asked for.
        if (mLoading && total > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = total;
        }
        int lastVisible = mLayoutManager.findLastVisibleItemPosition();
        // Fires only while scrolling down. Example: with threshold 5 and 20 items, it fires once
        // lastVisible reaches 14, since 14 + 5 >= 19.
        if (!mLoading && dy > 0 && lastVisible + mThreshold >= total - 1) {
            mCurrentPage++;
            mLoading = true;
            onLoadMore(mCurrentPage);
        }
    }

    /**
     * @param currentPage the 1-based page to load
     */
    public abstract void onLoadMore(int currentPage);
}
