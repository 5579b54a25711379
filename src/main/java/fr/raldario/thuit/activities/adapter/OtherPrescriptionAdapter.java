/*
 * Shows the other prescriptions attached to an appointment as image previews, downloading each
 * prescription's enclosure file when it has no local link yet. Binding a row tags its preview with
 * the prescription and starts an OtherPrescriptionFileSync task. That task hides the preview and
 * shows the progress bar, downloads the enclosure if needed, then loads the local file into the
 * preview with Glide, but only if the view is still tagged with the same prescription. Taps on a
 * preview reach the SelectedListener only once the file exists in the app's private storage.
 */
package fr.raldario.thuit.activities.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.dao.rest.EnclosureDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.OtherPrescriptionActivity;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.AppointmentPrescriptionBeans;
import fr.raldario.thuit_core.beans.PrescriptionBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.springframework.web.client.HttpStatusCodeException;

public class OtherPrescriptionAdapter extends RecyclerView.Adapter<OtherPrescriptionAdapter.OtherPrescriptionViewHolder> {

    private Context mContext;
    private Environment mEnvironment;

    /**
     * Source of all rows; while it is null the list is empty.
     */
    private AppointmentBeans mAppointment;

    private SelectedListener mSelectedListener;


    public OtherPrescriptionAdapter(Context context, Environment environment) {
        this.mContext = context;
        this.mEnvironment = environment;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

    /**
     * Replaces the appointment and redraws every row, which also starts a fresh download task for
     * each row that gets bound.
     */
    public void setAppointment(final AppointmentBeans appointment) {
        this.mAppointment = appointment;

        notifyDataSetChanged();
    }


    @Override
    public OtherPrescriptionViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_other_prescription, parent, false);
        return new OtherPrescriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OtherPrescriptionViewHolder holder, final int position) {
        final AppointmentPrescriptionBeans item = mAppointment.getOtherPrescriptions().get(position);
        final PrescriptionBeans prescription = item.getPrescription();
        final EnclosureBeans enclosure = item.getPrescription().getEnclosure();

        // Starts a new download task on every bind; the preview is tagged with the bound
        // prescription so an earlier task does not show its image in a recycled holder.
        holder.preview.setTag(R.id.row_other_prescription_preview, prescription);
        new OtherPrescriptionFileSync(holder.preview, holder.progress).execute(prescription);

        holder.preview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String link = enclosure.getLink();
                if (link != null) {
                    // getFileStreamPath resolves the link as a file name inside the app's private
                    // files directory, the same place the Glide load reads from, so a tap before
                    // the file is there is ignored.
                    final File file = mContext.getFileStreamPath(link);
                    if (file != null && file.exists()) {
                        if (mSelectedListener != null) {
                            mSelectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, holder.getBindingAdapterPosition());
                        }
                    }
                }
            }
        });

        if (prescription.getBeginDate() != null) {
            // The pattern is the locale's preferred ordering of day, month and four-digit year.
            // The date is formatted in UTC so the calendar day does not shift with the device time
            // zone.
            final String bestPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyy");
            final java.text.DateFormat format = new SimpleDateFormat(bestPattern, Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            holder.datePrescription.setText(mContext.getString(R.string.other_prescriptions_label_prescription_date, format.format(prescription.getBeginDate())));
            holder.datePrescription.setVisibility(View.VISIBLE);
        } else {
            holder.datePrescription.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mAppointment == null ? 0 : mAppointment.getOtherPrescriptions().size();
    }

    class OtherPrescriptionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentView;
        ImageView preview;
        TextView datePrescription;
        ProgressBar progress;

        public OtherPrescriptionViewHolder(final View view) {
            super(view);

            contentView = view.findViewById(R.id.row_other_prescription_contentView);
            preview = view.findViewById(R.id.row_other_prescription_preview);
            datePrescription = view.findViewById(R.id.row_other_prescription_date_prescription);
            progress = view.findViewById(R.id.row_other_prescription_progress);

        }
    }

    /**
     * One background task per bind. It holds the row's views rather than the row, so when it
     * finishes those views may already show another prescription, which is why onSuccessExecute
     * checks the tag.
     */
    class OtherPrescriptionFileSync extends PadAsyncTask<PrescriptionBeans, Void, PrescriptionBeans> {

        private ImageView mImageView;
        private ProgressBar mProgressBar;

        OtherPrescriptionFileSync(final ImageView imageView, final ProgressBar progressBar) {
            super(mContext, mEnvironment);

            this.mImageView = imageView;
            this.mProgressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The preview stays invisible unless onSuccessExecute decides to show the image.
            mImageView.setVisibility(View.INVISIBLE);
            if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected PrescriptionBeans doIt(final PrescriptionBeans... params) {
            final PrescriptionBeans prescription = params[0];

            // Only an enclosure without a link is downloaded; one that already has a link is
            // returned straight away.
            if (prescription.getEnclosure().getLink() == null) {
                try {
                    final EnclosureDaoImpl enclosureDao = new EnclosureDaoImpl(mContext);
                    enclosureDao.download(mEnvironment, prescription.getEnclosure());
                } catch (HttpStatusCodeException be) {
                    // A null result marks an HTTP error status; onSuccessExecute then leaves the
                    // preview hidden.
                    return null;
                }
            }

            return prescription;
        }

        @Override
        protected void onSuccessExecute(PrescriptionBeans result) {
            if (result != null && result.getEnclosure() != null && result.getEnclosure().getLink() != null
                    && mImageView.getTag(R.id.row_other_prescription_preview) == result) {

                if (OtherPrescriptionActivity.isActive()) {
                    mImageView.setVisibility(View.VISIBLE);
                    final File file = new File(mContext.getFilesDir(), result.getEnclosure().getLink());

                    final RequestOptions options = new RequestOptions().placeholder(R.drawable.progress_horizontal_thuit);
                    // The cast requires the task's context to be an Activity; no load is started
                    // into an Activity that is already destroyed.
                    if (!((Activity)getContext()).isDestroyed()) {
                        Glide.with(getContext().getApplicationContext()).setDefaultRequestOptions(options).load(file).transition(DrawableTransitionOptions.withCrossFade()).into(mImageView);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(PrescriptionBeans prescriptionBeans) {
            super.onPostExecute(prescriptionBeans);

            // The progress bar is hidden here whatever the outcome, including a null result.
            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
        }
    }
}
