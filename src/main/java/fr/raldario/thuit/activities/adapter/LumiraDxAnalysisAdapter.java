/*
 * RecyclerView adapter that lists biology analyses for a sample record; each row shows a label and
 * a checkbox icon. The checkbox is checked when the record's appointment already holds an analysis
 * whose analysis key equals the row's server key. A row is clickable only while the appointment is
 * not over, and only if the matching analysis is either missing from the record or can still be
 * removed. Clicks go to the optional SelectedListener with the row position.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LumiraDxAnalysisAdapter extends RecyclerView.Adapter<LumiraDxAnalysisAdapter.BiologyViewHolder> {

    private Context mContext;
    private Environment mEnvironment;
    private SelectedListener mSelectedListener;
    /**
     * Supplies the appointment and the analysis state for each row; the caller passes it in and
     * shares it.
     */
    private SampleRecord mSampleRecord;

    private List<BiologyAnalysisBeans> mBiologyAnalysis;
    private Set<Integer> mSelectedIndexes;

    public LumiraDxAnalysisAdapter(Context context, Environment environment, SampleRecord sampleRecord, List<BiologyAnalysisBeans> analysis){
        mContext = context;
        mEnvironment = environment;
        mSampleRecord = sampleRecord;
        mBiologyAnalysis = analysis;
        mSelectedIndexes = new HashSet<>();
    }

    /**
     * Returns the bean at that adapter position; an index out of range throws, as List.get does.
     */
    public BiologyAnalysisBeans getItem(int position){
        return mBiologyAnalysis.get(position);
    }

    @NonNull
    @Override
    public BiologyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_lumiradx_analysis, parent, false);
        return new BiologyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BiologyViewHolder holder, int position) {
        BiologyAnalysisBeans biologyAnalysis = mBiologyAnalysis.get(position);

        // Null here means the record has no analysis for this row.
        AnalysisBeans analysis = mSampleRecord.getAnalysis(biologyAnalysis);

        holder.label.setText(biologyAnalysis.getLabel());

        // Any earlier listener is cleared first. No listener is set when the appointment is over
        // or removal is refused.
        holder.itemView.setOnClickListener(null);
        if(!mSampleRecord.getAppointment().isOver()) {
            // Clickable only if the analysis is missing or can still be removed
            if (analysis == null || mSampleRecord.canBeRemove(mContext, analysis, mEnvironment)) {
                // The listener receives the position captured when the row was bound.
                View.OnClickListener listener = v -> {
                    if(mSelectedListener != null){
                        mSelectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, position);
                    }
                };
                holder.itemView.setOnClickListener(listener);
            }
        }

        // The background is set on every bind, so a recycled row does not keep an old highlight.
        if(mSelectedIndexes.contains(position)){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.holo_blue_light));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background));
        }

        boolean displayChecked = false;
        // Each bound row searches the appointment's analyses in order and stops at the first
        // match.
        for(AnalysisBeans analysisBeans : mSampleRecord.getAppointment().getAnalysisList()){
            if(analysisBeans.getAnalysisPK().equals(biologyAnalysis.getServerPK())){
                displayChecked = true;
                break;
            }
        }
        if(displayChecked){
            // The icon is set in both branches, so a recycled row always shows its own state.
            holder.checkbox.setImageResource(R.drawable.ic_checkbox_checked);
        } else {
            holder.checkbox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }
    }

    @Override
    public int getItemCount() {
        return mBiologyAnalysis.size();
    }

    public SelectedListener getSelectedListener(){
        return mSelectedListener;
    }

    public void setSelectedListener(SelectedListener selectedListener){
        this.mSelectedListener = selectedListener;
    }

    class BiologyViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView checkbox;
        TextView label;

        public BiologyViewHolder(@NonNull View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.row_lumiradx_analysis_checkbox);
            label = itemView.findViewById(R.id.row_lumiradx_analysis_label);
        }
    }

}
