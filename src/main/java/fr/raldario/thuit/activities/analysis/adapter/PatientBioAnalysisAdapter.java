/*
 * Shows a patient's analyses, one row per AnalysisBeans, in one section per appointment id headed
 * by the sample date. Each row's catalog analysis comes from the AnalysisBeans itself or, failing
 * that, from a database lookup. getSourceAnalysis hands the AnalysisBeans to the base class, so
 * its comment is the one shown.
 */
package fr.raldario.thuit.activities.analysis.adapter;

import android.content.Context;
import android.text.format.DateFormat;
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
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PatientBioAnalysisAdapter extends BioAnalysisAdapter<PatientBioAnalysisAdapter.BiologyHeaderViewHolder> {

    class BiologyHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public BiologyHeaderViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.row_header_label);
        }
    }

    private List<AnalysisBeans> mAnalysis;

    public PatientBioAnalysisAdapter(Context mContext, Environment mEnvironment, SampleRecord mSampleRecord) {
        super(mContext, mEnvironment, mSampleRecord);
    }

    /**
     * Keeps the given list by reference, not as a copy, and redraws all rows; it must be called
     * before the list is shown.
     */
    public void setAnalysis(List<AnalysisBeans> analysis) {
        this.mAnalysis = analysis;
        notifyDataSetChanged();
    }

    @Override
    public BiologyAnalysisBeans getItem(int position) {
        // Without an embedded analysis, each call queries BiologyAnalysisDaoImpl by analysis PK.
        // Nothing is cached, and the base class calls this several times per bind.
        AnalysisBeans analysisBeans = mAnalysis.get(position);
        if (analysisBeans.getAnalysis() != null) {
            return analysisBeans.getAnalysis();
        }

        return new BiologyAnalysisDaoImpl(mContext).findByServerPK(mEnvironment, analysisBeans.getAnalysisPK());
    }

    @Override
    protected AnalysisBeans getSourceAnalysis(int position) {
        return mAnalysis.get(position);
    }

    @Override
    public int getItemCount() {
        return mAnalysis.size();
    }

    @Override
    public long getHeaderId(int position) {
        AnalysisBeans analysis = mAnalysis.get(position);
        return analysis.getAppointment().getId();
    }

    @Override
    public BiologyHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_header, parent, false);
        BiologyHeaderViewHolder vh = new BiologyHeaderViewHolder(v);
        return vh;
    }

    @Override
    public void onBindHeaderViewHolder(BiologyHeaderViewHolder holder, int position) {
        final AnalysisBeans analysis = mAnalysis.get(position);

        AppointmentBeans appointment = analysis.getAppointment();
        if (appointment != null && appointment.getDate() != null) {
            // Builds a pattern suited to the locale from the year, full month, day, hour, minute
            // and weekday fields. The header text is set only when both the appointment and its
            // date are non-null.
            String dateFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMMddHHmmEEEE");
            SimpleDateFormat fmt = new SimpleDateFormat(dateFormat, Locale.getDefault());
            holder.label.setText(fmt.format(appointment.getDateSample()));
        }
    }
}
