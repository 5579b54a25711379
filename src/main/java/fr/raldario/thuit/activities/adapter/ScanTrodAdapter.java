/*
 * Lists the analyses that wait for a barcode scan, one row each. Each row shows either the scanned
 * product identifier with a clear button, or an empty value that the user can tap. For each
 * position, the row's analysis is looked up in the shared SampleRecord to find its
 * DmdivResultBeans, and a result with a product identifier counts as scanned. Taps go to the
 * ScanSelectedListener set through setSelectedListener, together with the row position. While no
 * listener is set, taps do nothing.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.ScanSelectedListener;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

public class ScanTrodAdapter extends RecyclerView.Adapter<ScanViewHolder> {

    private Context mContext;
    private Environment mEnvironment;
    /**
     * The order of this list gives the adapter positions. getItem, getItemId and both listener
     * callbacks index into it.
     */
    private List<BiologyAnalysisBeans> mDeferredAnalysis;
    /**
     * Queried again on every bind, so results recorded in it appear once the rows are rebound.
     */
    private SampleRecord mSampleRecord;
    private ScanSelectedListener mSelectedListener;

    public ScanTrodAdapter(Context context, Environment environment, List<BiologyAnalysisBeans> deferredAnalysis, final SampleRecord sampleRecord) {
        this.mContext = context;
        this.mEnvironment = environment;
        this.mDeferredAnalysis = deferredAnalysis;
        this.mSampleRecord = sampleRecord;
    }

    public void setSelectedListener(ScanSelectedListener listener) {
        this.mSelectedListener = listener;
    }

    @Override
    public ScanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_scan, parent, false);

        return new ScanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScanViewHolder holder, final int position) {
        final BiologyAnalysisBeans analysis = mDeferredAnalysis.get(position);

        final DmdivResultBeans dmdivResult = mSampleRecord.getDmdivResult(analysis);

        holder.clinicScanLabel.setText(mContext.getString(R.string.clinic_label_barcode_trod, analysis.getLabel()));

        // A row counts as scanned only when a result exists and carries a product identifier. A
        // result whose identifier is null takes the unscanned branch.
        if (dmdivResult != null && dmdivResult.getProductExternalPk() != null) {
            holder.rowScanValue.setText(dmdivResult.getProductExternalPk());
            holder.rowScanClear.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(null);
            //Pour permettre de réinitialiser le résultat
            holder.rowScanClear.setOnClickListener(v -> {
                if (mSelectedListener != null) {
                    // The position is captured at bind time, so it stays correct only until the
                    // list changes and the rows are rebound.
                    mSelectedListener.onClearItem(mContext, mEnvironment, holder.itemView, position);
                }
            });
        } else {
            holder.clinicScanLabel.setTextColor(mContext.getResources().getColor(R.color.barcode_gradient));
            holder.rowScanClear.setVisibility(View.GONE);
            holder.rowScanValue.setText("");
            // The scanned branch clears this listener, so a recycled view that now shows a
            // result does not fire onSelectedItem.
            holder.itemView.setOnClickListener(v -> {
                if (mSelectedListener != null) {
                    mSelectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDeferredAnalysis.size();
    }

    /**
     * Returns null only when the list field is null. An index outside the list throws from
     * List.get.
     */
    public BiologyAnalysisBeans getItem(int i) {
        if (mDeferredAnalysis != null) {
            return mDeferredAnalysis.get(i);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only when stable ids are enabled on the adapter. They are
        // unique per row only if the analyses' ids are.
        return mDeferredAnalysis.get(position).getId();
    }

    public ScanSelectedListener getSelectedListener() {
        return mSelectedListener;
    }

}
