/*
 * Lists the scanned samples of one tube as barcode rows, each with a remove button that hands the
 * barcode to a TubeSelectedListener, unless the adapter was built in the over state, where the
 * button is hidden.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit_core.beans.SampleBeans;

import java.util.Iterator;
import java.util.List;

public class TubeScanStandardAdapter extends RecyclerView.Adapter<TubeScanStandardAdapter.ViewHolder> {

    private List<SampleBeans> mSamples;

    private Context mContext;

    private TubeSelectedListener mSelectedListener;

    private boolean mOver;

    public TubeScanStandardAdapter(Context context, boolean over) {
        this.mContext = context;
        this.mOver = over;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and must run before the list is shown
     * since getItemCount reads it.
     */
    public void setSamples(List<SampleBeans> samples) {
        this.mSamples = samples;
        notifyDataSetChanged();
    }

    public void setSelectedListener(TubeSelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

    public TubeSelectedListener getSelectedListener() {
        return mSelectedListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.row_tube_scan_standart_adapter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        SampleBeans sample = mSamples.get(position);
        String number = sample.getSampleNumber();
        viewHolder.sampleBarCode.setText(number);
        // mOver is fixed at construction, so a recycled holder never needs its button made visible
        // again.
        if (mOver) {
            viewHolder.sampleButton.setVisibility(View.GONE);
        } else {
            // The click only reports the barcode; the listener must be set by then, and removing
            // the row is left to whoever handles it.
            viewHolder.sampleButton.setOnClickListener(v -> mSelectedListener.onRemoveItem(number));
        }
    }

    @Override
    public int getItemCount() {
        return mSamples.size();
    }

    /**
     * Removes every sample with this barcode from the shared list, duplicates included, then
     * redraws all rows.
     */
    private void removeElementFromTubes(String barcode) {
        Iterator<SampleBeans> iterator = mSamples.iterator();
        while (iterator.hasNext()) {
            SampleBeans sampleBeans = iterator.next();
            if (sampleBeans.getSampleNumber().equals(barcode)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public interface TubeSelectedListener extends SelectedListener {

        void onRemoveItem(String barcode);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView sampleBarCode;

        private ImageButton sampleButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            sampleBarCode = itemView.findViewById(R.id.tube_scan_adapter_sample_barcode);
            sampleButton = itemView.findViewById(R.id.tube_scan_adapter_sample_button);

        }
    }
}
