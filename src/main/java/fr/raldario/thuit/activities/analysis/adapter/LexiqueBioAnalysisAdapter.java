/*
 * Lists catalog analyses sorted and grouped under title and subtitle section headers, with a text
 * filter on label and synonym. setAnalysis keeps the full list as the filter's source and passes
 * it to loadBiologyAnalysis, which copies it, reloads the title and subtitle catalogs into maps
 * keyed by server id, sorts the copy and notifies. The filter rebuilds its result from that full
 * list each time and sends it through loadBiologyAnalysis again, so filtered rows keep the same
 * order and headers. setAnalysis must run before the list is shown, because getItemCount reads the
 * sorted list directly.
 */
package fr.raldario.thuit.activities.analysis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.utils.StringUtils;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LexiqueBioAnalysisAdapter extends BioAnalysisAdapter<LexiqueBioAnalysisAdapter.BiologyHeaderViewHolder> implements Filterable {

    class BiologyHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public BiologyHeaderViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.row_analysis_header_label);
        }
    }

    /**
     * Sorted rows currently shown; mOriginAnalysis is the unfiltered list given to setAnalysis,
     * held by reference.
     */
    private List<BiologyAnalysisBeans> mBiologyAnalysis;
    private List<BiologyAnalysisBeans> mOriginAnalysis;
    private Filter mFilter;

    private Map<Long, CatalogBeans> subtitlesCache;
    private Map<Long, CatalogBeans> titlesCache;

    public LexiqueBioAnalysisAdapter(Context mContext, Environment mEnvironment, SampleRecord mSampleRecord) {
        super(mContext, mEnvironment, mSampleRecord);
    }

    public void setAnalysis(List<BiologyAnalysisBeans> analysis) {
        this.mOriginAnalysis = analysis;
        loadBiologyAnalysis(analysis);
    }

    @Override
    public BiologyAnalysisBeans getItem(int position) {
        return mBiologyAnalysis.get(position);
    }

    /**
     * The catalogs are queried again on every call, including once for each filter result.
     */
    private void loadBiologyAnalysis(List<BiologyAnalysisBeans> biologyAnalysis) {
        this.mBiologyAnalysis = new ArrayList<BiologyAnalysisBeans>(biologyAnalysis);
        this.titlesCache = cacheFromCatalogs(new CatalogDaoImpl(mContext).findByType(mEnvironment, CatalogDao.TYPE_ANALYSIS_TITLE));
        this.subtitlesCache = cacheFromCatalogs(new CatalogDaoImpl(mContext).findByType(mEnvironment, CatalogDao.TYPE_ANALYSIS_SUBTITLE));

        // Sorts by title, then subtitle, then label ignoring case, then server id. At the title
        // and subtitle steps, an item whose id has a catalog entry sorts before one without; for
        // example, an analysis with an unknown title lands after every titled one. When both
        // entries are missing, the next step decides.
        Collections.sort(mBiologyAnalysis, (o1, o2) -> {
            CatalogBeans cat1 = titlesCache.get(o1.getTitleId());
            CatalogBeans cat2 = titlesCache.get(o2.getTitleId());
            if (cat1 == null && cat2 == null) {
                //nothing to do
            } else if (cat1 == null && cat2 != null) {
                return 1;
            } else if (cat1 != null && cat2 == null) {
                return -1;
            } else {
                int res = cat1.compareTo(cat2);
                if (res != 0) {
                    return res;
                }
            }

            cat1 = subtitlesCache.get(o1.getSubTitleId());
            cat2 = subtitlesCache.get(o2.getSubTitleId());
            if (cat1 == null && cat2 == null) {
                //nothing to do
            } else if (cat1 == null && cat2 != null) {
                return 1;
            } else if (cat1 != null && cat2 == null) {
                return -1;
            } else {
                int res = cat1.compareTo(cat2);
                if (res != 0) {
                    return res;
                }
            }

            int res = o1.getLabel().compareToIgnoreCase(o2.getLabel());
            if (res != 0) {
                return res;
            }
            return o1.getServerId().compareTo(o2.getServerId());
        });

        notifyDataSetChanged();
    }

    /**
     * Keyed by server id; when two catalog entries share an id, the later one replaces the
     * earlier.
     */
    private Map<Long, CatalogBeans> cacheFromCatalogs(List<CatalogBeans> catalog) {
        Map<Long, CatalogBeans> cache = new HashMap<Long, CatalogBeans>(catalog.size());

        for (CatalogBeans cat : catalog) {
            cache.put(cat.getServerId(), cat);
        }

        return cache;
    }

    @Override
    public int getItemCount() {
        return mBiologyAnalysis.size();
    }

    /**
     * Rows share a header when this value is equal. The value holds the title hash code in the
     * high 32 bits and the subtitle hash code in the low 32 bits.
     */
    @Override
    public long getHeaderId(int position) {
        BiologyAnalysisBeans analysis = mBiologyAnalysis.get(position);

        // A missing id counts as 0. The mask stops the sign of a negative subtitle hash from
        // filling the high bits: a title hash of 5 and a subtitle hash of -1 give
        // 0x00000005FFFFFFFF rather than -1.
        long titleId = analysis.getTitleId() != null ? analysis.getTitleId().hashCode() : 0;
        long subTitleId = analysis.getSubTitleId() != null ? analysis.getSubTitleId().hashCode() : 0;

        return (titleId << 32) | (subTitleId & 0xFFFFFFFFL);
    }

    @Override
    public BiologyHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_analysis_header, parent, false);
        BiologyHeaderViewHolder vh = new BiologyHeaderViewHolder(v);
        return vh;
    }

    @Override
    public void onBindHeaderViewHolder(BiologyHeaderViewHolder holder, int position) {
        final BiologyAnalysisBeans analysis = mBiologyAnalysis.get(position);

        // The header reads "title - subtitle", or just the title when the subtitle has no catalog
        // entry; the title part is empty when the title has no entry.
        CatalogBeans title = titlesCache.get(analysis.getTitleId());
        CatalogBeans subTitle = subtitlesCache.get(analysis.getSubTitleId());

        String label;
        if (subTitle == null) {
            label = title != null ? title.getLabel() : "";
        } else {
            label = (title != null ? title.getLabel() : "") + " - " + subTitle.getLabel();
        }

        holder.label.setText(label);
    }

    @Override
    public Filter getFilter() {
        // Built once on first request and reused afterwards.
        if (mFilter == null) {
            mFilter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();

                    // Works on a copy of the full list; a null or empty constraint returns all of
                    // it.
                    List<BiologyAnalysisBeans> originAnalysis = new ArrayList<>(mOriginAnalysis);

                    if (constraint == null || constraint.length() == 0) {
                        results.values = originAnalysis;
                        results.count = originAnalysis.size();
                    } else {
                        // The term and the upper-case label and synonym all pass through
                        // StringUtils.normalize. A row is kept when either normalized field
                        // contains the term; a null label or synonym simply fails that check.
                        String term = StringUtils.normalize(constraint.toString());
                        int size = originAnalysis.size();
                        List<BiologyAnalysisBeans> filteredAnalysis = new ArrayList<BiologyAnalysisBeans>();

                        for (int i = 0; i < size; i++) {
                            BiologyAnalysisBeans analysis = originAnalysis.get(i);
                            String label = StringUtils.normalize(analysis.getLabelUpper());
                            String synonym = StringUtils.normalize(analysis.getSynonymousUpper());
                            if((label != null && label.contains(term)) ||
                                (synonym != null && synonym.contains(term))) {
                                filteredAnalysis.add(analysis);
                            }
                        }

                        results.values = filteredAnalysis;
                        results.count = filteredAnalysis.size();
                    }

                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(final CharSequence constraint, final FilterResults results) {
                    // Reloads through loadBiologyAnalysis, which sorts the result again and
                    // notifies the whole list.
                    loadBiologyAnalysis((List<BiologyAnalysisBeans>) results.values);
                }
            };
        }

        return mFilter;
    }
}
