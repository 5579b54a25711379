package fr.raldario.thuit.activities.analysis.adapter;

import android.content.Context;

import fr.raldario.thuit.R;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Collections;
import java.util.List;

/**
 * Lists the analyses prescribed lately, under one "recent" header; a row's comment comes from the
 * appointment being edited, not from the earlier one.
 */
public class RecentBioAnalysisAdapter extends PatientBioAnalysisAdapter {

    /**
     * Starts on an empty list, so the adapter never holds null before the first load.
     */
    public RecentBioAnalysisAdapter(Context mContext, Environment mEnvironment, SampleRecord mSampleRecord) {
        super(mContext, mEnvironment, mSampleRecord);
        setAnalysis(null);
    }

    /**
     * @param analysis the recent analyses, or null when they couldn't be loaded (empty list)
     */
    @Override
    public void setAnalysis(List<AnalysisBeans> analysis) {
        // A null list is swapped for an empty one, so the parent never receives null.
        super.setAnalysis(analysis == null ? Collections.<AnalysisBeans>emptyList() : analysis);
    }

    @Override
    protected AnalysisBeans getSourceAnalysis(int position) {
        // No earlier analysis is used as source, so a row's comment comes only from the
        // appointment being edited.
        return null;
    }

    @Override
    public long getHeaderId(int position) {
        // A constant id puts every row under a single header.
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(BiologyHeaderViewHolder holder, int position) {
        holder.label.setText(R.string.analysis_pager_tab_recent);
    }
}
