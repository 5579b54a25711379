package fr.raldario.thuit.activities.analysis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

/**
 * Lists the analyses prescribed lately, under one "recent" header; a row's comment comes from the
 * appointment being edited, not from the earlier one.
 */
public class RecentBioAnalysisAdapter extends BioAnalysisAdapter<RecentBioAnalysisAdapter.BiologyHeaderViewHolder> {

    class BiologyHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public BiologyHeaderViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.row_header_label);
        }
    }

    private List<AnalysisBeans> mAnalysis;

    public RecentBioAnalysisAdapter(Context mContext, Environment mEnvironment, SampleRecord mSampleRecord) {
        super(mContext, mEnvironment, mSampleRecord);
    }

    /**
     * @param analysis the recent analyses, or null when they couldn't be loaded (empty list)
     */
    public void setAnalysis(List<AnalysisBeans> analysis) {
        this.mAnalysis = analysis;
        notifyDataSetChanged();
    }

    @Override
    public BiologyAnalysisBeans getItem(int position) {
        AnalysisBeans analysisBeans = mAnalysis.get(position);
        if (analysisBeans.getAnalysis() != null) {
            return analysisBeans.getAnalysis();
        }
        return new BiologyAnalysisDaoImpl(mContext).findByServerPK(mEnvironment, analysisBeans.getAnalysisPK());
    }

    @Override
    public int getItemCount() {
        return mAnalysis == null ? 0 : mAnalysis.size();
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    @Override
    public BiologyHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header, parent, false);
        return new BiologyHeaderViewHolder(v);
    }

    @Override
    public void onBindHeaderViewHolder(BiologyHeaderViewHolder holder, int position) {
        holder.label.setText(R.string.analysis_pager_tab_recent);
    }
}
