/*
 * Binds one tube row: the tube's label, how many of its samples were scanned, and a colour
 * comparing that count with the number the SampleRecord expects. The count is recomputed on every
 * bind from the appointment's sample list, matching colorPK to the tube's server key. Samples
 * added by the scan screen therefore show up on the next bind. Rows lose their click action and
 * scan icon once the appointment is over.
 */
package fr.raldario.thuit.activities.sample;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.TubeAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.environment.Environment;

/**
 * Cell for a tube managed by barcode: shows how many of its samples were scanned, red while fewer
 * than expected and green once reached; tapping it opens the scanner through the listener,
 * unless the appointment is over.
 */
public class TubeScanView extends TubeView<TubeScanView.TubeScanViewHolder> {

    public TubeScanView(Context context, Environment environment) {
        super(context, environment);
    }

    @Override
    public void configCell(final TubeScanViewHolder holder, final TubeBeans tube, final SampleRecord sampleRecord,
                           final SelectedListener selectedListener) {
        holder.name.setText(tube.getLabel());

        // Only samples with a number and the same colorPK count. tube.getServerPK() is the
        // receiver of equals, so it must not be null.
        int scanned = 0;
        for (SampleBeans sample : sampleRecord.getAppointment().getSampleList()) {
            if (tube.getServerPK().equals(sample.getColorPK()) && sample.getSampleNumber() != null) {
                scanned++;
            }
        }
        holder.increment.setText(String.valueOf(scanned));

        // With 3 expected, 2 scanned shows red, and 3 or 4 scanned show green. With 0 expected,
        // the row keeps the primary text colour.
        int theoricalSampleNumber = sampleRecord.getTheoricalSampleNumber(tube);
        int color;
        if (theoricalSampleNumber > 0) {
            color = scanned < theoricalSampleNumber ? android.R.color.holo_red_light : android.R.color.holo_green_light;
        } else {
            color = R.color.primary_text;
        }
        holder.increment.setTextColor(getContext().getResources().getColor(color));
        // The label and the count always share one colour.
        holder.name.setTextColor(getContext().getResources().getColor(color));

        boolean over = sampleRecord.getAppointment().isOver();
        holder.scan.setVisibility(over ? View.GONE : View.VISIBLE);
        // The listener is cleared as well as set, so a recycled holder keeps no stale click
        // action. The position is read at click time, so it stays current after the list changes.
        holder.itemView.setOnClickListener(over || selectedListener == null ? null
                : view -> selectedListener.onSelectedItem(getContext(), getEnvironment(), view, holder.getBindingAdapterPosition()));
    }

    @Override
    public Class<TubeScanViewHolder> getViewHolderClass() {
        return TubeScanViewHolder.class;
    }

    /**
     * The ids returned here let the TubeViewHolder base class find the sample image and number
     * label in this row layout.
     */
    public static class TubeScanViewHolder extends TubeAdapter.TubeViewHolder {

        TextView name;
        TextView increment;
        ImageView scan;

        public TubeScanViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.tube_label_name);
            increment = itemView.findViewById(R.id.tube_label_increment);
            scan = itemView.findViewById(R.id.tube_image_scan);
        }

        @Override
        public int getImageSampleId() {
            return R.id.tube_image_sample;
        }

        @Override
        public int getLabelNumberId() {
            return R.id.tube_label_number;
        }
    }
}
