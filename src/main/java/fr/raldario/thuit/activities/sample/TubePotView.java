/*
 * Renders a tube row whose count can only be 0 or 1: 0 when no sample in the appointment matches
 * the tube's server key, 1 when one does. configCell colors and fills the row. Unless the
 * appointment is over, a tap opens TubePotDialog, whose dismiss listener re-reads the sample and
 * recolors the row, so the row reflects a save, delete or cancel.
 */
package fr.raldario.thuit.activities.sample;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.TubeAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.environment.Environment;

public class TubePotView extends TubeView<TubePotView.TubePotViewHolder> {

    public TubePotView(Context context, Environment environment) {
        super(context, environment);
    }

    @Override
    public void configCell(TubePotViewHolder holder, TubeBeans tube, SampleRecord sampleRecord, SelectedListener selectedListener) {

        updateColor(holder, tube, sampleRecord);
        valueChanged(getSample(sampleRecord, tube), holder.increment);
        holder.name.setText(tube.getLabel());

        // For a finished appointment no click listener is set, so the row is read-only.
        if (!sampleRecord.getAppointment().isOver()) {
            holder.itemView.setOnClickListener((view) -> {

                TubePotDialog dialog = new TubePotDialog(getContext(), getEnvironment(), sampleRecord, tube);
                dialog.setOnDismissListener((view2) -> {

                    valueChanged(getSample(sampleRecord, tube), holder.increment);
                    updateColor(holder, tube, sampleRecord);

                });
                dialog.show();

            });
        }
    }


    private void updateColor(TubePotViewHolder holder, TubeBeans tube, SampleRecord sampleRecord) {

        SampleBeans sample = getSample(sampleRecord, tube);

        // The color compares the recorded count with the expected count. For example, an expected
        // 2 with one sample whose count is 1 gives red; an expected 1 with that sample gives
        // green; an expected 0 or less gives the normal text color.
        int theoricalSampleNumber = sampleRecord.getTheoricalSampleNumber(tube);

        int color;

        if (theoricalSampleNumber > 0) {

            int sampleNumber = sample == null ? 0 : sample.getColorSampleCount();

            color = sampleNumber < theoricalSampleNumber ?
                    android.R.color.holo_red_light :
                    android.R.color.holo_green_light;

        } else {
            color = R.color.primary_text;
        }

        holder.increment.setTextColor(getContext().getResources().getColor(color));
        holder.name.setTextColor(getContext().getResources().getColor(color));
    }

    @Override
    public Class<TubePotViewHolder> getViewHolderClass() {
        return TubePotViewHolder.class;
    }

    private SampleBeans getSample(SampleRecord sampleRecord, TubeBeans tube) {

        SampleBeans best = null;

        // Same lookup as TubePotDialog.getSample, so the row and the dialog find the same sample,
        // the last match in the list.
        for (SampleBeans color : sampleRecord.getAppointment().getSampleList()) {
            if (color.getColorPK().equals(tube.getServerPK())) {
                best = color;
            }
        }

        return best;
    }

    private void valueChanged(SampleBeans best, TextView increment) {
        // Shows presence rather than the sample's own count.
        if (best == null) {
            increment.setText("0");
        } else {
            increment.setText("1");
        }
    }

    public static class TubePotViewHolder extends TubeAdapter.TubeViewHolder {

        TextView name;
        TextView increment;

        public TubePotViewHolder(View itemView) {
            super(itemView);

            increment = itemView.findViewById(R.id.tube_label_increment);
            name = itemView.findViewById(R.id.tube_label_name);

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
