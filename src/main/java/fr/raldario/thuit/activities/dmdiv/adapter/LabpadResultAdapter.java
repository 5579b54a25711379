/*
 * Shows one row per available biology analysis of an appointment and pairs each with a LabPad
 * result recorded on that appointment, matched by the analysis's LOINC code. A row with a result
 * shows the value and batch number, plus a trash button while the appointment is open. A row
 * without a result shows only a measure button while the appointment is open. Once the appointment
 * is over, neither button shows. Taps go to the registered listener along with the row's current
 * adapter position.
 */
package fr.raldario.thuit.activities.dmdiv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Collections;
import java.util.List;

public class LabpadResultAdapter extends RecyclerView.Adapter<LabpadResultAdapter.LabpadResultViewHolder> {
    private Context mContext;
    private Environment mEnvironment;
    private List<BiologyAnalysisBeans> mAvailableTests;
    private LabPadResultSelectedListerner mSelectedListener;
    private AppointmentBeans mAppointment;

    public LabpadResultAdapter(Context context, Environment environment, AppointmentBeans appointment) {
        mContext = context;
        mEnvironment = environment;
        // Starts empty, so getItemCount returns 0 until setAvailableTests is called.
        mAvailableTests = Collections.emptyList();
        mAppointment = appointment;
    }

    /**
     * Returns a read-only view rather than a snapshot, so later changes to the stored list show
     * through it.
     */
    public List<BiologyAnalysisBeans> getAvailableTests() {
        return Collections.unmodifiableList(mAvailableTests);
    }

    /**
     * Stores the list as given and does not notify the RecyclerView, so the caller has to trigger
     * a refresh.
     */
    public void setAvailableTests(List<BiologyAnalysisBeans> availableTests) {
        mAvailableTests = availableTests;
    }

    @NonNull
    @Override
    public LabpadResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_labpad_result, parent, false);
        return new LabpadResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabpadResultViewHolder holder, int position) {
        BiologyAnalysisBeans analysisBeans = mAvailableTests.get(position);
        // Scans the appointment's result list on every bind; null means no LabPad result exists
        // for this analysis.
        DmdivResultBeans result = getResult(analysisBeans.getLoincCode());

        holder.mName.setText(analysisBeans.getLabel());
        if (result != null) {
            // Result type 10: the value is a catalog key
            if (result.getResultType1().equals(10)) {
                CatalogDaoImpl dao = new CatalogDaoImpl(mContext);
                CatalogBeans catalogEntry = dao.findByPK(mEnvironment, result.getResultValue1());
                // When the key has no catalog entry, the raw stored key is shown instead of a
                // label.
                if (catalogEntry != null) {
                    holder.mValue.setText(catalogEntry.getLabel());
                } else {
                    holder.mValue.setText(result.getResultValue1());
                }
            } else {
                holder.mValue.setText(result.getResultValue1());
            }
            holder.mBatch.setText(mContext.getString(R.string.labpad_label_batch, result.getBatchNumber()));

            // The listener and position are both read at click time, so a listener set after
            // binding still receives the tap, and the position reflects any row moves since the
            // bind.
            holder.mTrash.setOnClickListener(view -> {
                if (mSelectedListener != null) {
                    mSelectedListener.onSelectedTrashItem(mContext, mEnvironment, holder.itemView,
                            holder.getBindingAdapterPosition());
                }
            });
            // Visibility is set in both branches because holders are recycled and may carry the
            // other branch's state.
            holder.mValue.setVisibility(View.VISIBLE);
            holder.mBatch.setVisibility(View.VISIBLE);

            // The measure button is hidden whenever a result exists; only the trash button depends
            // on whether the appointment is over.
            if (mAppointment.isOver()) {
                holder.mTrash.setVisibility(View.GONE);
                holder.mMeasure.setVisibility(View.GONE);
            } else {
                holder.mTrash.setVisibility(View.VISIBLE);
                holder.mMeasure.setVisibility(View.GONE);
            }
        } else {
            holder.mMeasure.setOnClickListener(view -> {
                if (mSelectedListener != null) {
                    mSelectedListener.onSelectedMeasureItem(mContext, mEnvironment, holder.itemView,
                            holder.getBindingAdapterPosition());
                }
            });
            holder.mValue.setVisibility(View.GONE);
            holder.mBatch.setVisibility(View.GONE);

            // With no result and a finished appointment, the row shows only the analysis name.
            if (mAppointment.isOver()) {
                holder.mTrash.setVisibility(View.GONE);
                holder.mMeasure.setVisibility(View.GONE);
            } else {
                holder.mMeasure.setVisibility(View.VISIBLE);
                holder.mTrash.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the first result whose device id is the LabPad constant and whose analysis code
     * equals the given code, so any later duplicates are ignored; returns null when nothing
     * matches.
     */
    private DmdivResultBeans getResult(String code) {
        for (DmdivResultBeans result : mAppointment.getDmdivResultList()) {
            if (result.getDmdivId().equals(CatalogDao.DMDIV_LABPAD)
                    && result.getDmdivAnalysisCode().equals(code)) {
                return result;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mAvailableTests.size();
    }

    /**
     * Uses the same positions as onBindViewHolder, so a listener can map the position it receives
     * back to its analysis.
     */
    public BiologyAnalysisBeans getItem(int position) {
        return mAvailableTests.get(position);
    }

    public LabPadResultSelectedListerner getSelectedListener() {
        return mSelectedListener;
    }

    public void setSelectedListener(LabPadResultSelectedListerner selectedListener) {
        mSelectedListener = selectedListener;
    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding avoids repeated
     * findViewById calls.
     */
    class LabpadResultViewHolder extends RecyclerView.ViewHolder {
        private TextView mName, mValue, mBatch;
        private Button mMeasure;
        private ImageButton mTrash;

        LabpadResultViewHolder(@NonNull View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.labpad_result_name);
            mValue = itemView.findViewById(R.id.labpad_result_value);
            mBatch = itemView.findViewById(R.id.labpad_result_batch);
            mMeasure = itemView.findViewById(R.id.labpad_result_measure);
            mTrash = itemView.findViewById(R.id.labpad_result_trash);
        }
    }

    /**
     * Receives the row's tapped view and adapter position, together with the adapter's context and
     * environment.
     */
    public interface LabPadResultSelectedListerner extends SelectedListener {
        void onSelectedMeasureItem(Context context, Environment environment, View view, int position);
        void onSelectedTrashItem(Context context, Environment environment, View view, int position);
    }
}
