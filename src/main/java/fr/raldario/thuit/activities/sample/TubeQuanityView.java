/*
 * Renders a tube row holding a plain counter, stored on the appointment as its sample number, with
 * minus and plus buttons. Both buttons go through valueChanged, which changes the appointment
 * directly and rewrites the label, keeping the value within 0 to 9.
 */
package fr.raldario.thuit.activities.sample;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.TubeAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.environment.Environment;

public class TubeQuanityView extends TubeView<TubeQuanityView.TubeQuanityViewHolder> {

    public TubeQuanityView(Context context, Environment environment) {
        super(context, environment);
    }

    @Override
    public void configCell(TubeQuanityViewHolder holder, TubeBeans tube, SampleRecord sampleRecord, SelectedListener selectedListener) {

        // The label is taken from the appointment, not from the tube, so every row bound by this
        // view shows the same number.
        holder.increment.setText(String.valueOf(sampleRecord.getAppointment().getSampleNumber()));

        holder.minus.setOnClickListener((view)-> {
            valueChanged(holder.increment, sampleRecord, true);
        });

        holder.plus.setOnClickListener((view)-> {
            valueChanged(holder.increment, sampleRecord, false);
        });

    }

    private void valueChanged(TextView increment, SampleRecord sampleRecord, boolean minus) {

        // Clamped at both ends: minus at 0 and plus at 9 leave the value unchanged, but the label
        // is still rewritten.
        if (minus) {
            if (sampleRecord.getAppointment().getSampleNumber() > 0) {
                sampleRecord.getAppointment().setSampleNumber(sampleRecord.getAppointment().getSampleNumber() - 1);
            }
        } else {
            if (sampleRecord.getAppointment().getSampleNumber() < 9) {
                sampleRecord.getAppointment().setSampleNumber(sampleRecord.getAppointment().getSampleNumber() + 1);
            }
        }
        increment.setText(String.valueOf(sampleRecord.getAppointment().getSampleNumber()));
    }

    @Override
    public Class<TubeQuanityViewHolder> getViewHolderClass() {
        return TubeQuanityViewHolder.class;
    }

    public static class TubeQuanityViewHolder extends TubeAdapter.TubeViewHolder {

        TextView increment;
        Button minus;
        Button plus;

        public TubeQuanityViewHolder(View itemView) {
            super(itemView);

            increment = itemView.findViewById(R.id.tube_label_increment);
            minus = itemView.findViewById(R.id.tube_button_minus);
            plus = itemView.findViewById(R.id.tube_button_plus);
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
