/*
 * Each row is bound from one result header. Its patient comes from a per-adapter cache of local
 * patient lookups, followed by the result hour, a comment built from the record number and the
 * header's comment, and one text view per result line with no date O. Sections are keyed by
 * getHeaderId, the result day as a yyyyMMdd number, and each section header shows that date in
 * full form. Clicks are forwarded to the listener with the holder's position at click time.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.slc_med_core.util.GeocodingUtils;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.utils.PatientUtils;
import fr.raldario.thuit_core.beans.AnalysisResultBeans;
import fr.raldario.thuit_core.beans.AnalysisResultHeaderBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The sampler's analysis results: one section per result day, and in it one row per result
 * header with its patient, comment and result lines. Read rows are tinted, unread ones bold.
 */
public class AnalysisResultsAdapter extends AbstractAnalysisResultsAdapter<AnalysisResultsAdapter.HeaderViewHolder, AnalysisResultsAdapter.ResultViewHolder> {

    /**
     * Clicks are ignored while this is null.
     */
    private SelectedListener mSelectedListener;
    /** Patients by server key, looked up once. */
    private final Map<String, PatientBeans> mPatients = new HashMap<>();

    public AnalysisResultsAdapter(Context context, Environment environment) {
        super(context, environment);
    }

    @Override
    public void setSelectedListener(SelectedListener listener) {
        mSelectedListener = listener;
    }

    @Override
    public SelectedListener getSelectedListener() {
        return mSelectedListener;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every result row uses the same layout.
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_analysis_results, parent, false));
    }

    @Override
    public void onBindViewHolder(final ResultViewHolder holder, int position) {
        AnalysisResultHeaderBeans result = getItem(position);
        PatientBeans patient = getPatient(result.getPatientPK());
        if (patient != null) {
            holder.name.setText(PatientUtils.getFullName(mContext, patient));
            // "F" and "M" pick their own icons; any other value, null included, gets the third
            // icon.
            holder.sex.setImageResource("F".equals(patient.getSex()) ? R.drawable.ic_patient_sex_f
                    : "M".equals(patient.getSex()) ? R.drawable.ic_patient_sex_m : R.drawable.ic_patient_sex_i);
            if (patient.getBirthday() != null) {
                DateFormat format = android.text.format.DateFormat.getMediumDateFormat(mContext);
                // The birthday is formatted in UTC, so the stored instant's UTC calendar day is
                // shown whatever the device's zone.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                holder.birthday.setText(format.format(patient.getBirthday()));
            } else {
                // Holders are recycled, so the text is cleared; otherwise the previous row's
                // birthday would remain.
                holder.birthday.setText(null);
            }
            holder.address.setText(GeocodingUtils.getAddress(patient));
            holder.patient.setVisibility(View.VISIBLE);
        } else {
            // The whole patient block is hidden when the header has no patient key or no local
            // patient matches it.
            holder.patient.setVisibility(View.GONE);
        }
        // The hour uses the short time format in the device's default zone; no date gives empty
        // text.
        holder.hour.setText(result.getResultDate() == null ? null
                : DateFormat.getTimeInstance(DateFormat.SHORT).format(result.getResultDate()));

        // The comment becomes the record-number label, a space and the record key, then a new line
        // and the header comment when there is one.
        StringBuilder comment = new StringBuilder(mContext.getString(R.string.analysis_label_comment_record_number))
                .append(' ').append(result.getResultSglPk());
        if (result.getComment() != null) {
            comment.append('\n').append(result.getComment());
        }
        holder.comment.setText(comment);

        // A recycled holder still contains the previous row's line views, so they are removed
        // before new ones are added.
        holder.lines.removeAllViews();
        for (AnalysisResultBeans line : result.getResultLines()) {
            // Only lines whose date O is null are shown; the others are skipped.
            if (line.getDateO() == null) {
                holder.lines.addView(getResultLineView(line));
            }
        }

        // The typeface and background are set in both branches so that a recycled row doesn't keep
        // the other state.
        holder.name.setTypeface(null, result.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.itemView.setBackgroundColor(mContext.getResources().getColor(result.isRead() ? R.color.read : android.R.color.transparent));
        holder.itemView.setOnClickListener(view -> {
            if (mSelectedListener != null) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct after rows are removed; it can be NO_POSITION while a row is
                // leaving.
                mSelectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, holder.getBindingAdapterPosition());
            }
        });
    }

    private PatientBeans getPatient(String patientPK) {
        if (patientPK == null) {
            return null;
        }
        // containsKey is tested rather than a null get, so a patient that isn't found is cached as
        // null and not queried again.
        if (!mPatients.containsKey(patientPK)) {
            mPatients.put(patientPK, new PatientDaoImpl(mContext).findByServerPK(mEnvironment, patientPK));
        }
        return mPatients.get(patientPK);
    }

    /** "label = value unit (norm = x)", corrected results in red. */
    private View getResultLineView(AnalysisResultBeans line) {
        TextView text = new TextView(mContext);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The analysis label is used when present, otherwise the analysis code.
        StringBuilder sb = new StringBuilder(line.getAnalysisLabel() != null ? line.getAnalysisLabel() : line.getAnalysisCode())
                .append(" = ").append(line.getValue());
        if (line.getUnity() != null) {
            sb.append(' ').append(line.getUnity());
        }
        if (line.getNormalValue() != null) {
            sb.append(" (").append(mContext.getString(R.string.analysis_label_comment_norm)).append(" = ")
                    .append(line.getNormalValue()).append(')');
        }
        text.setText(sb);
        // A fresh TextView is built for every line, so only corrected lines need their colour set.
        if (CatalogDao.ANALYSIS_RESULT_CORRECTED.equals(line.getStatusPK())) {
            text.setTextColor(Color.RED);
        }
        return text;
    }

    @Override
    public long getHeaderId(int position) {
        AnalysisResultHeaderBeans result = getItem(position);
        // All results without a date fall into one shared section, -1.
        if (result.getResultDate() == null) {
            return -1;
        }
        // The day is formatted as eight digits, year then month then day, in the default zone;
        // Locale.ROOT keeps the digits ASCII so that parseLong accepts them, and equal days give
        // equal section ids.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(result.getResultDate()));
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_analysis_results_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        // The section title is the full date of the result at the position it is given.
        holder.date.setText(DateFormat.getDateInstance(DateFormat.FULL).format(getItem(position).getResultDate()));
    }

    /**
     * Holds the row views found once at creation so that binding doesn't search the view tree
     * again.
     */
    static class ResultViewHolder extends RecyclerView.ViewHolder {
        final View patient;
        final TextView name;
        final ImageView sex;
        final TextView birthday;
        final TextView address;
        final TextView hour;
        final TextView comment;
        final LinearLayout lines;

        ResultViewHolder(View itemView) {
            super(itemView);
            patient = itemView.findViewById(R.id.row_analysis_results_patient);
            name = itemView.findViewById(R.id.row_analysis_results_name);
            sex = itemView.findViewById(R.id.row_analysis_results_sex);
            birthday = itemView.findViewById(R.id.row_analysis_results_birthday);
            address = itemView.findViewById(R.id.row_analysis_results_address);
            hour = itemView.findViewById(R.id.row_analysis_results_hour);
            comment = itemView.findViewById(R.id.row_analysis_results_comment);
            lines = itemView.findViewById(R.id.row_analysis_results_lines);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView date;

        HeaderViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.row_analysis_results_header_date);
        }
    }
}
