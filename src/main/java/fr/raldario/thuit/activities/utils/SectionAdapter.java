/*
 * Flattens a two-level model of sections and rows into the single position list that a BaseAdapter
 * needs. Subclasses supply the section and row counts, header and cell views, ids and items.
 * getCount rebuilds a flat list of IndexPath entries: one header entry per section, followed by
 * that section's rows. getView, getItemViewType, getItemId and getItem then resolve a position
 * through that list, so they rely on getCount having run since the data last changed.
 */
package fr.raldario.thuit.activities.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionAdapter extends BaseAdapter {

    protected Context mContext;
    private final List<IndexPath> indexPaths;


    public SectionAdapter(Context context) {
        this.mContext = context;
        this.indexPaths = new ArrayList<>();
    }

    public abstract int getNumberOfSection();
    public abstract int getNumberOfRow(int section);
    public abstract View getHeaderCell(ViewGroup parent, View convertView, int section);
    public abstract View getCell(ViewGroup parent, View convertView, int section, int row);
    public abstract long getItemId(int section, int row);
    public abstract Object getItem(int section, int row);

    @Override
    public final int getCount() {
        // The list is rebuilt from scratch on every call. For example, two sections with 2 and 0
        // rows give [S0, R0/0, R0/1, S1], so the count is 4.
        indexPaths.clear();
        for (int section = 0, sc = getNumberOfSection(); section < sc; section++) {
            indexPaths.add(new IndexPath(section));
            for (int row = 0, rc = getNumberOfRow(section); row < rc; row++)
                indexPaths.add(new IndexPath(section, row));
        }/*end sections loop*/
        return indexPaths.size();
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CELL = 1;

    @Override
    public final int getViewTypeCount() {
        // Headers and cells are recycled in separate pools, and the value returned by
        // getItemViewType must stay below this count.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return (this.indexPaths.get(position).getType() == Type.SECTION) ? TYPE_HEADER : TYPE_CELL;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        IndexPath indexPath = indexPaths.get(position);
        if (indexPath.getType() == Type.SECTION) {
            // A section without rows gets an empty placeholder instead of a header
            if (indexPaths.size() == (position + 1) || indexPaths.get(position + 1).getType() == Type.SECTION) {
                // A new bare View is created on each call; it is not recycled.
                convertView = new View(this.mContext);
            } else {
                // A plain View recycled from an empty-section placeholder is passed on as null, so
                // getHeaderCell never gets it as a view to reuse.
                convertView = getHeaderCell(parent, (convertView != null && convertView.getClass() == View.class) ? null : convertView, indexPath.getSection());
            }
        } else if (indexPath.getType() == Type.ROW) {
            convertView = getCell(parent, convertView, indexPath.getSection(), indexPath.getRow());
        }
        return convertView;
    }

    @Override
    public final long getItemId(int position) {
        IndexPath indexPath = getIndexPath(position);
        // Header positions have no data of their own, so they report id 0 here and a null item
        // below.
        if (indexPath.type == Type.SECTION) return 0;
        return getItemId(indexPath.section, indexPath.row);
    }

    @Override
    public final Object getItem(int position) {
        IndexPath indexPath = getIndexPath(position);
        if (indexPath.type == Type.SECTION) return null;
        return getItem(indexPath.section, indexPath.row);
    }

    public final IndexPath getIndexPath(int position) {
        return indexPaths.get(position);
    }

    public enum Type {SECTION, ROW}

    public final class IndexPath {

        private int section;
        private int row;
        private Type type;

        public IndexPath(int section) {
            this.section = section;
            // Header entries have no row, so MIN_VALUE fills that slot.
            this.row = Integer.MIN_VALUE;
            this.type = Type.SECTION;
        }

        public IndexPath(int section, int row) {
            this.section = section;
            this.row = row;
            this.type = Type.ROW;
        }

        public int getSection() {
            return this.section;
        }

        public int getRow() {
            return this.row;
        }

        public Type getType() {
            return this.type;
        }
    }
}
