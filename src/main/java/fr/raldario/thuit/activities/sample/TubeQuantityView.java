/*
 * Shows one row per tube with a sample count between minus and plus buttons, and keeps that count
 * in the appointment's sample list. configCell fills the tube label and the count from the
 * matching sample, or 0 when there is none. It then colors the row and, when the appointment is
 * not over, wires both buttons to valueChanged followed by updateColor. A sample belongs to a tube
 * when its color key equals the tube's server key. Samples are created on the first increment and
 * dropped when their count returns to zero.
 */
package fr.raldario.thuit.activities.sample;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.TubeAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.environment.Environment;

public class TubeQuantityView extends TubeView<TubeQuantityView.TubeQuantityViewHolder> {

    public TubeQuantityView(Context context, Environment environment) {
        super(context, environment);
    }

    @Override
    public void configCell(final TubeQuantityViewHolder holder, final TubeBeans tube, final SampleRecord sampleRecord, final SelectedListener selectedListener) {
        SampleBeans sample = getSample(sampleRecord, tube);
        if (sample != null) {
            holder.increment.setText(String.valueOf(sample.getColorSampleCount()));
        } else {
            holder.increment.setText(String.valueOf(0));
        }
        updateColor(holder, tube, sampleRecord);
        holder.name.setText(tube.getLabel());
        // On a finished appointment no click listeners are set here, so the count shown cannot be
        // changed from this row.
        if (!sampleRecord.getAppointment().isOver()) {

            holder.minus.setOnClickListener(v -> {
                // valueChanged edits the appointment's sample list and returns the new count, and
                // updateColor reads that same list, so the call order keeps the label and the
                // colors in step.
                holder.increment.setText(String.valueOf(valueChanged(sampleRecord, tube, false)));
                updateColor(holder, tube, sampleRecord);
            });
            holder.plus.setOnClickListener(v -> {
                holder.increment.setText(String.valueOf(valueChanged(sampleRecord, tube, true)));
                updateColor(holder, tube, sampleRecord);
            });
        }


    }

    @Override
    public Class<TubeQuantityViewHolder> getViewHolderClass() {
        return TubeQuantityViewHolder.class;
    }

    /**
     * Keeps the count within 0..9: plus at 9 stays 9, and minus at 0 stays 0. Pressing minus with
     * no sample creates one with count 0, which the check below removes at once, so the result is
     * 0.
     */
    private int valueChanged(SampleRecord sampleRecord, TubeBeans tube, boolean isPlus) {
        SampleBeans sample = getSample(sampleRecord, tube);
        if (sample == null) {
            sample = new SampleBeans();
            sample.setColorPK(tube.getServerPK());
            sampleRecord.getAppointment().getSampleList().add(sample);
        }
        if (isPlus) {
            if (sample.getColorSampleCount() < 9)
                sample.setColorSampleCount(sample.getColorSampleCount() + 1);
        } else {
            if (sample.getColorSampleCount() > 0)
                sample.setColorSampleCount(sample.getColorSampleCount() - 1);
        }
        // A count of zero means the tube has no samples, so the entry leaves the list. For
        // example, a count of 1 followed by minus gives 0, the sample is removed and 0 is
        // returned.
        if (sample.getColorSampleCount() <= 0) {
            sampleRecord.getAppointment().getSampleList().remove(sample);
            return 0;
        } else {
            return sample.getColorSampleCount();
        }
    }

    private void updateColor(final TubeQuantityViewHolder holder, final TubeBeans tube, final SampleRecord sampleRecord) {
        SampleBeans sample = getSample(sampleRecord, tube);
        int colorId;
        // With an expected number above zero the row is red until the count reaches it, then
        // green: expected 2 gives red at count 1 and green at 2. With no expected number the
        // default text color is used.
        int theoricalSampleNumber = sampleRecord.getTheoricalSampleNumber(tube);
        if (theoricalSampleNumber > 0) {
            int count = sample == null ? 0 : sample.getColorSampleCount();
            if (count < theoricalSampleNumber) {
                colorId = android.R.color.holo_red_light;
            } else {
                colorId = android.R.color.holo_green_light;
            }
        } else {
            colorId = R.color.primary_text;
        }

        holder.increment.setTextColor(getContext().getResources().getColor(colorId));
        holder.name.setTextColor(getContext().getResources().getColor(colorId));
        holder.plus.setTextColor(getContext().getResources().getColor(colorId));
        holder.minus.setTextColor(getContext().getResources().getColor(colorId));
        // The button outlines take the same color as the text, through their shape backgrounds.
        shapeColorSetter(holder.plus.getBackground(), getContext().getResources().getColor(colorId));
        shapeColorSetter(holder.minus.getBackground(), getContext().getResources().getColor(colorId));
    }

    /**
     * Scans the whole list without stopping early, so if several samples share the tube's key the
     * last one is returned; null when none match.
     */
    private SampleBeans getSample(SampleRecord sampleRecord, TubeBeans tube) {
        SampleBeans res = null;
        for (SampleBeans sampleBeans : sampleRecord.getAppointment().getSampleList()) {
            if (sampleBeans.getColorPK().equals(tube.getServerPK()))
                res = sampleBeans;
        }
        return res;
    }

    private void shapeColorSetter(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable) {
            // mutate() gives this view its own drawable state, so changing the stroke does not
            // recolor other buttons that share the same background resource. The stroke is 2
            // pixels wide.
            GradientDrawable shapeDrawable = (GradientDrawable) drawable.mutate();
            shapeDrawable.setStroke(2, color);
        }
    }

    /**
     * ViewHolder
     */
    public static class TubeQuantityViewHolder extends TubeAdapter.TubeViewHolder {

        TextView name;
        TextView increment;
        Button minus;
        Button plus;

        @Override
        public int getImageSampleId() {
            return R.id.tube_image_sample;
        }

        @Override
        public int getLabelNumberId() {
            return R.id.tube_label_number;
        }

        /**
         * Binds the label, count and buttons from the row layout by id once, so configCell can
         * reuse them on every bind.
         */
        public TubeQuantityViewHolder(View item) {
            super(item);
            name = item.findViewById(R.id.tube_label_name);
            increment = item.findViewById(R.id.tube_label_increment);
            minus = item.findViewById(R.id.tube_button_minus);
            plus = item.findViewById(R.id.tube_button_plus);
        }
    }
}
