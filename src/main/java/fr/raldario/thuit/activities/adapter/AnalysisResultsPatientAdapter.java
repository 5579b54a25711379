/*
 * Renders a patient's analysis results as a RecyclerView list. Each row is one result header from
 * the base adapter's getItem. It shows the formatted result date, a comment text built from the
 * record number, appointment date, laboratory name and free comment, and one generated sub-view
 * for each result line whose dateO is null. Every position reports header id 0, so all rows share
 * one header, which shows the patient's full name. Rows are styled by read state, and taps are
 * forwarded to the registered SelectedListener together with the environment passed to the base
 * constructor.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.utils.PatientUtils;
import fr.raldario.thuit_core.beans.AnalysisResultBeans;
import fr.raldario.thuit_core.beans.AnalysisResultHeaderBeans;
import fr.raldario.thuit_core.dao.sql.ThuitEnterpriseDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AnalysisResultsPatientAdapter extends AbstractAnalysisResultsAdapter<AnalysisResultsPatientAdapter.AnalysisResultPatientHeaderViewHolder,AnalysisResultsPatientAdapter.AnalysisResultPatientViewHolder> {

    private final static String TAG = "fr.raldario";

    private SelectedListener mSelectedListener;
    /**
     * Read only when the header is bound, so a patient set through setPatient appears the next
     * time the header is bound; it is not refreshed here.
     */
    private PatientBeans mPatient;

    public AnalysisResultsPatientAdapter(Context context, Environment env, PatientBeans patient) {
        super(context,env);
        mPatient = patient;
    }

    @Override
    public void setSelectedListener(SelectedListener listener) {
        mSelectedListener = listener;
    }

    @Override
    public SelectedListener getSelectedListener() {
        return mSelectedListener;
    }

    public void setPatient(PatientBeans patient) {
        mPatient = patient;
    }

    @Override
    public AnalysisResultPatientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_analysis_results_patient, parent, false);
        AnalysisResultPatientViewHolder vh = new AnalysisResultPatientViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AnalysisResultPatientViewHolder holder, int position) {
        final AnalysisResultHeaderBeans bean = getItem(position);
        // Uses a FULL date and a SHORT time in the default locale, and a new formatter is built on
        // every bind.
        final DateFormat dfDate = DateFormat.getDateTimeInstance(DateFormat.FULL,DateFormat.SHORT);
        holder.date.setText(dfDate.format(bean.getResultDate()));
        // createComment may query the enterprise DAO. If that throws, the comment view keeps
        // whatever text it held before this bind.
        try {
            holder.comment.setText(createComment(bean),TextView.BufferType.SPANNABLE);
        }
        catch (DaoException e) {
            // Do nothing;
        }
        // Holders are recycled, so the line container must be emptied first; otherwise the lines
        // from earlier binds would pile up under this row.
        holder.resultLines.removeAllViews();
        for (AnalysisResultBeans line: bean.getResultLines()) {
            // Only result lines whose dateO is null get a view; all other lines are skipped
            // entirely.
            if (line.getDateO() == null) {
                View v = getResultLineView(line);
                holder.resultLines.addView(v);
            }
        }
        // Every branch sets both the typeface and the background, so a recycled row never keeps
        // the styling of its previous item.
        if (bean.isRead()) {
            holder.date.setTypeface(null, Typeface.NORMAL);
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.read));
        } else {
            holder.date.setTypeface(null, Typeface.BOLD);
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens rather than when the row is bound,
                // so later insertions or moves are taken into account.
                if (mSelectedListener != null) mSelectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, holder.getBindingAdapterPosition());
            }
        });
    }

    /**
     * The record-number line always ends with a newline. The laboratory line has no trailing
     * newline, and the free comment is prefixed with one. For example, with no appointment date
     * and no laboratory, a record 42 with comment "x" gives "<label> 42", an empty line, then "x".
     */
    private String createComment(AnalysisResultHeaderBeans header) throws DaoException {
        StringBuilder sb = new StringBuilder();
        sb.append(mContext.getString(R.string.analysis_label_comment_record_number))
                .append(" ")
                .append(header.getResultSglPk())
                .append('\n');
        if (header.getAppointmentDate() != null) {
            sb.append(mContext.getString(R.string.analysis_label_comment_appointment_date))
                    .append(" ")
                    .append(android.text.format.DateFormat.getMediumDateFormat(mContext.getApplicationContext()).format(header.getAppointmentDate()))
                    .append('\n');
        }
        if (header.getLaboratoryCarePK() != null) {
            // A new DAO and lookup are made on each call, so each bind of a header that has a
            // laboratory PK hits the database. A PK with no matching enterprise simply leaves the
            // laboratory line out.
            ThuitEnterpriseDaoImpl enterpriseDao = new ThuitEnterpriseDaoImpl(mContext);
            EnterpriseBeans enterprise = enterpriseDao.findByServerPK(mEnvironment,header.getLaboratoryCarePK());
            if (enterprise != null) {
                sb.append(mContext.getString(R.string.analysis_label_comment_laboratory))
                        .append(" ")
                        .append(enterprise.getName());
            }
        }
        if (header.getComment() != null) {
            sb.append('\n').append(header.getComment());
        }
        return sb.toString();
    }

    /**
     * Builds one result line as a full-width vertical block: the dot separator above the HTML
     * text.
     */
    private View getResultLineView(AnalysisResultBeans bean) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        View separator = getSeparator();
        layout.addView(separator);
        View textView = getResultLineText(bean);
        layout.addView(textView);
        return layout;
    }

    /**
     * Builds an HTML string and renders it with Html.fromHtml. The label (or, when the label is
     * null, the code) and the value are bold, and only the value goes through escapeHtml. Unit,
     * norm and validator are appended only when they are non-null. For example, label "Glucose",
     * value "5" and unit "mmol/L" give "<b>Glucose = 5</b> mmol/L" followed by the date part.
     */
    private View getResultLineText(AnalysisResultBeans bean) {
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        StringBuilder sb = new StringBuilder();
        sb.append("<b>");
        if (bean.getAnalysisLabel() != null) {
            sb.append(bean.getAnalysisLabel());
        }
        else {
            sb.append(bean.getAnalysisCode());
        }
        sb.append(" = ")
                .append(Html.escapeHtml(bean.getValue()))
                .append("</b>");
        if (bean.getUnity() != null) {
            sb.append(' ').append(bean.getUnity());
        }
        if (bean.getNormalValue() != null) {
            sb.append(" (")
                    .append(mContext.getString(R.string.analysis_label_comment_norm))
                    .append(" = ")
                    .append(bean.getNormalValue())
                    .append(')');
        }
        if (bean.getBiologistName() != null) {
            sb.append(' ')
                    .append(mContext.getString(R.string.analysis_label_comment_validate_by))
                    .append(' ').append(bean.getBiologistName());
        }
        sb.append(' ')
                .append(mContext.getString(R.string.analysis_label_comment_date))
                .append(' ');
        // The skeleton "ddMMyyyyHHmm" is reordered into the default locale's preferred pattern, so
        // day, month and year order follows the locale.
        String pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyyHHmm");
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sb.append(sdf.format(bean.getResultDate()));
        textView.setText(Html.fromHtml(sb.toString()));
        // Calling equals on the constant means a null status simply compares false. Lines with the
        // corrected status are drawn in red.
        if(CatalogDao.ANALYSIS_RESULT_CORRECTED.equals(bean.getStatusPK())) {
            textView.setTextColor(Color.RED);
        }
        return textView;
    }

    /**
     * Builds three dot images centred as a group. Each has weight 1 and side margins of 5, given
     * in pixels by setMargins.
     */
    private View getSeparator() {
        LinearLayout layout = new LinearLayout(mContext);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            ImageView image = new ImageView(mContext);
            ViewGroup.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) lp2).weight = 1f;
            ((LinearLayout.LayoutParams) lp2).setMargins(5,0,5,0);
            image.setLayoutParams(lp2);
            //noinspection deprecation
            image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_information_dot));
            layout.addView(image);
        }
        return layout;
    }

    @Override
    public AnalysisResultPatientHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_analysis_results_patient_header, parent, false);
        AnalysisResultPatientHeaderViewHolder vh = new AnalysisResultPatientHeaderViewHolder(v);
        return vh;
    }

    @Override
    public void onBindHeaderViewHolder(AnalysisResultPatientHeaderViewHolder holder, int position) {
        String name = PatientUtils.getFullName(mContext,mPatient);
        holder.name.setText(name);
    }

    /**
     * Returning 0 for every position puts all rows under one single header.
     */
    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    /**
     * Holds the date, comment and result-line container views looked up once from
     * row_analysis_results_patient.
     */
    class AnalysisResultPatientViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView comment;
        LinearLayout resultLines;

        public AnalysisResultPatientViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.row_analysis_results_date);
            comment = itemView.findViewById(R.id.row_analysis_results_comment);
            resultLines = itemView.findViewById(R.id.row_analysis_results_lines);
        }
    }

    /**
     * Holds the single name view of the header layout.
     */
    class AnalysisResultPatientHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public AnalysisResultPatientHeaderViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.row_analysis_results_header_sampler);
        }
    }
}
