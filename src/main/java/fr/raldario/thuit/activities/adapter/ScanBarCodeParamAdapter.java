/*
 * Lists the bar code parameters of a sample record, one row per parameter with its label and the
 * number already scanned for it, if any. Empty rows pass a tap to the ScanSelectedListener's
 * onSelectedItem. Filled rows show a clear button that passes to onClearItem, and both calls carry
 * the row position. When the current office lists bar code settings, a parameter that is mandatory
 * there and still has no bar code has its label drawn in the barcode_gradient color.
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
import fr.raldario.thuit_core.beans.BarCodeBeans;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;
import fr.raldario.thuit_core.beans.EstablishmentBarCodeParamBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

public class ScanBarCodeParamAdapter extends RecyclerView.Adapter<ScanViewHolder> {

    private Context mContext;
    private Environment mEnvironment;
    private SampleRecord mSampleRecord;
    /**
     * Rows follow this list's order; getItemId returns each bean's own id rather than the
     * position.
     */
    private List<BarCodeParamBeans> mBarCodeParams;

    private ScanSelectedListener mSelectedListener;

    public ScanBarCodeParamAdapter(Context context, Environment environment, List<BarCodeParamBeans> barCodeParams, SampleRecord sampleRecord) {
        mContext = context;
        mEnvironment = environment;
        mBarCodeParams = barCodeParams;
        mSampleRecord = sampleRecord;
    }

    public void setSelectedListener(ScanSelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

    @Override
    public ScanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_scan, parent, false);
        ScanViewHolder viewHolder = new ScanViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ScanViewHolder holder, int position) {
        BarCodeParamBeans barCodeParamBeans = mBarCodeParams.get(position);
        BarCodeBeans barCode = mSampleRecord.getBarCode(barCodeParamBeans);
        holder.clinicScanLabel.setText(barCodeParamBeans.getLabel());
        // Empty rows react to a row tap; filled rows react only to the clear button. A recycled
        // holder has its row-tap listener cleared when bound to a filled row.
        if (barCode == null || barCode.getNumber() == null) {
            holder.rowScanClear.setVisibility(View.GONE);
            holder.rowScanValue.setText("");
            holder.itemView.setOnClickListener((view) -> {
                if (mSelectedListener != null) {
                    mSelectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, position);
                }
            });
        } else {
            holder.rowScanValue.setText(barCode.getNumber());
            holder.itemView.setOnClickListener(null);
            holder.rowScanClear.setVisibility(View.VISIBLE);
            holder.rowScanClear.setOnClickListener((view) -> {
                if (mSelectedListener != null) {
                    mSelectedListener.onClearItem(mContext, mEnvironment, holder.itemView, position);
                }
            });
        }

        // Without an office, or when the office lists no bar code settings, every label uses the
        // normal secondary text color.
        if (mEnvironment.getOffice() != null && !mEnvironment.getOffice().getBarCodeList().isEmpty()) {
            for (EstablishmentBarCodeParamBeans establishmentBarCodeParamBeans : mEnvironment.getOffice().getBarCodeList()) {
                if (barCodeParamBeans.getServerId().equals(establishmentBarCodeParamBeans.getBarCodeParamId())) {
                    // Deferral matters only when every analysis of the appointment is deferred.
                    // With 4 analyses and 4 deferred, isAllDeferred is true; with no deferred
                    // analyses it is false even if the appointment has none.
                    List<BiologyAnalysisBeans> allDeferredAnalysis = mSampleRecord.getDeferredAnalysis(mContext, mEnvironment);
                    boolean isAllDeferred = !allDeferredAnalysis.isEmpty() && allDeferredAnalysis.size() == mSampleRecord.getAppointment().getAnalysisList().size();
                    // The label is highlighted when the office marks this parameter mandatory or
                    // mandatory-skip and no bar code object is recorded, unless this is parameter
                    // -70063 and all analyses are deferred. A bar code object with no number still
                    // counts as recorded here.
                    if ((establishmentBarCodeParamBeans.getStatusId().equals(EstablishmentBarCodeParamBeans.BARCODE_MANDATORY) ||
                            establishmentBarCodeParamBeans.getStatusId().equals(EstablishmentBarCodeParamBeans.BARCODE_MANDATORY_SKIP)) &&
                            (!barCodeParamBeans.getServerId().equals(-70063L) || !isAllDeferred) && barCode == null) {
                        holder.clinicScanLabel.setTextColor(mContext.getResources().getColor(R.color.barcode_gradient));
                    } else {
                        holder.clinicScanLabel.setTextColor(mContext.getResources().getColor(R.color.secondary_text));
                    }
                }
            }
        } else {
            holder.clinicScanLabel.setTextColor(mContext.getResources().getColor(R.color.secondary_text));
        }
    }

    @Override
    public int getItemCount() {
        return mBarCodeParams.size();
    }

    /**
     * Unlike getItemCount and getItemId, this returns null when there is no list.
     */
    public BarCodeParamBeans getItem(final int position) {
        if (mBarCodeParams != null) {
            return mBarCodeParams.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return mBarCodeParams.get(position).getId();
    }

    public ScanSelectedListener getSelectedListener() {
        return mSelectedListener;
    }
}
