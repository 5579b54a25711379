/*
 * One list of result headers backs both the item count and getItem, while subclasses supply the
 * view holders, binding, section ids and click listener. Every mutator changes the list and then
 * notifies RecyclerView, either of the whole set or of the single position touched.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.thuit.activities.utils.RecyclerSectionAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit_core.beans.AnalysisResultHeaderBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * Analysis result headers shown in sections with sticky headers; VH holds the section headers and
 * VI the result rows. Changes made through it redraw the rows they touch.
 */
public abstract class AbstractAnalysisResultsAdapter<VH extends RecyclerView.ViewHolder, VI extends RecyclerView.ViewHolder>
        extends RecyclerSectionAdapter<VH, VI> {

    protected final Context mContext;
    protected final Environment mEnvironment;
    /**
     * Positions given to getItem, update and remove index this list; an out-of-range position
     * throws from ArrayList.
     */
    private final List<AnalysisResultHeaderBeans> mResults = new ArrayList<>();

    public AbstractAnalysisResultsAdapter(Context context, Environment environment) {
        mContext = context;
        mEnvironment = environment;
    }

    public abstract void setSelectedListener(SelectedListener listener);

    public abstract SelectedListener getSelectedListener();

    public AnalysisResultHeaderBeans getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }

    /**
     * Calling clear and then addAll replaces the whole content, with a full redraw each time.
     */
    public void clear() {
        mResults.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<AnalysisResultHeaderBeans> results) {
        // Appends after any rows already present; it does not replace them.
        mResults.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * Replaces the entry and redraws only that row.
     */
    public void update(int position, AnalysisResultHeaderBeans result) {
        mResults.set(position, result);
        notifyItemChanged(position);
    }

    /**
     * Later rows shift down by one position, and RecyclerView animates the removal.
     */
    public void remove(int position) {
        mResults.remove(position);
        notifyItemRemoved(position);
    }
}
