// Stand-in for the sticky-headers library (com.timehop.stickyheadersrecyclerview): its served 0.4.3 is built on the
// old support-library RecyclerView and can't load here; written for androidx.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** An adapter whose items fall into sections: items with one header id share one header; a negative id has none. */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
