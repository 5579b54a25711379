/*
 * Base adapter whose item rows use the VI holder type, while sticky section headers use the VH
 * holder type.
 */
package fr.raldario.thuit.activities.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public abstract class RecyclerSectionAdapter<VH extends RecyclerView.ViewHolder, VI extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VI> implements StickyRecyclerHeadersAdapter<VH> {
}
