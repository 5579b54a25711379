/*
 * Lists the prescriptions of one appointment, each row previewing its attached file and showing
 * its validity. A row shows the enclosure either as a PDF first page or as a thumbnail image,
 * chosen by the original file name's extension. The checkbox reflects whether the row is the
 * appointment's main prescription. The begin date and validity text come from the end date and the
 * remaining appointment count. onBindViewHolder reads the appointment from the SampleRecord, so
 * setSampleRecord must be called before the first bind. Row taps and the fullscreen icon are
 * forwarded to the SelectedListener only while the appointment is not over.
 */
package fr.raldario.thuit.activities.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.AppointmentActivity;
import fr.raldario.thuit.activities.utils.PDFView;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.PrescriptionBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppointmentRenewableAdapter extends RecyclerView.Adapter<AppointmentRenewableAdapter.RenewableViewHolder> {

    private Context mContext;
    private Environment mEnvironment;
    private SampleRecord mSampleRecord;
    /**
     * Starts empty, so getItemCount is 0 until setPrescriptions is called.
     */
    private List<PrescriptionBeans> mPrescriptions;

    private SelectedListener selectedListener;

    public AppointmentRenewableAdapter(Context context, Environment environment) {
        mContext = context;
        mEnvironment = environment;
        mPrescriptions = new ArrayList<>();
    }

    public void setSampleRecord(SampleRecord record) {
        mSampleRecord = record;
        notifyDataSetChanged();
    }

    public void setPrescriptions(List<PrescriptionBeans> prescriptions) {
        // The list is stored by reference, and the full refresh rebinds every visible row.
        mPrescriptions = prescriptions;
        notifyDataSetChanged();
    }

    public SelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public RenewableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_appointment_renewable, parent, false);
        RenewableViewHolder vh = new RenewableViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RenewableViewHolder holder, int position) {
        // Throws if setSampleRecord has not been called yet.
        final AppointmentBeans appointment = mSampleRecord.getAppointment();
        final PrescriptionBeans prescription = mPrescriptions.get(position);

        //------------------------------------//
        //           PRESCRIPTION             //
        //------------------------------------//
        if (prescription != null && prescription.getEnclosure().getLink() != null) {
            EnclosureBeans enclosureBeans = prescription.getEnclosure();

            // The enclosure link is used as a path relative to the app's internal files directory.
            File cachePath = new File(mContext.getFilesDir(), enclosureBeans.getLink());
            String originalFileName = enclosureBeans.getOriginalFileName();
            // Takes the text after the last dot. When there is no dot, lastIndexOf gives -1 and
            // the whole name is kept, so "scan" becomes "scan" and is treated as an image.
            // "report.PDF" matches because the comparison ignores case.
            String fileExtension = originalFileName.substring(originalFileName.lastIndexOf('.')+1);
            if(fileExtension.equalsIgnoreCase("pdf")){  //IS PDF
                holder.pdfView.fromFile(cachePath);
                // Always previews the first page.
                holder.pdfView.setPageNumber(0);
                holder.pdfView.load();

                holder.pdfView.setVisibility(View.VISIBLE);
                holder.imgView.setVisibility(View.GONE);
            }

            else {  //IS IMAGE
                Bitmap bm = BitmapFactory.decodeFile(cachePath.getAbsolutePath());
                // Converts 44dp to pixels for the current density. For example, a density of 2.0
                // gives 88px, and the value is truncated to int for Glide's override.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, mContext.getResources().getDisplayMetrics());

                // Only load the image while the hosting activity is still running
                if(!((Activity) mContext).isDestroyed() && AppointmentActivity.isActive()) {
                    // Glide is given the application context rather than the activity. The decoded
                    // bitmap is scaled to a square of the converted pixel size.
                    Glide.with(mContext.getApplicationContext())
                            .applyDefaultRequestOptions(
                                    new RequestOptions().override((int) px, (int) px)
                            )
                            .load(bm)
                            .into(holder.imgView);
                    holder.pdfView.setVisibility(View.GONE);
                    holder.imgView.setVisibility(View.VISIBLE);
                }
            }

        }

        // Compares with equals against the main prescription's inner prescription. When the
        // appointment has no main prescription, the row shows unchecked.
        if (mSampleRecord.getAppointment().getMainPrescription() != null && mSampleRecord.getAppointment().getMainPrescription().getPrescription().equals(prescription)) {
            holder.checkbox.setImageResource(R.drawable.ic_checkbox_checked);
        }else{
            holder.checkbox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }

        //------------------------------------//
        //              BEGIN-DATE            //
        //------------------------------------//
        if(prescription.getBeginDate() != null){
            // Uses the locale's short date format from the app context.
            DateFormat dateInstance = android.text.format.DateFormat.getDateFormat(mContext);
            holder.beginInfo.setText(mContext.getString(R.string.appointment_label_attachment_prescription_prescribe_date, dateInstance.format(prescription.getBeginDate())));
            holder.beginInfo.setVisibility(View.VISIBLE);
        }else{
            holder.beginInfo.setVisibility(View.GONE);
        }

        //------------------------------------//
        //              END-DATE              //
        //------------------------------------//
        if(prescription.getEndDate() != null && prescription.getMultipleNumber() > 0 ){
            DateFormat dateInstance = android.text.format.DateFormat.getDateFormat(mContext);
            // Remaining uses are the allowed count minus the appointments already made. For
            // example, 6 - 2 = 4, and 4 is passed both as the plural quantity and as the first
            // format argument, followed by the end date.
            int lgValidity = prescription.getMultipleNumber() - prescription.getMultipleAppointmentCount();
            holder.endInfo.setText(mContext.getResources().getQuantityString(R.plurals.appointment_label_attachment_prescription_validity_date_number, lgValidity, lgValidity, dateInstance.format(prescription.getEndDate())));
        }else if(prescription.getEndDate() != null){
            DateFormat dateInstance = android.text.format.DateFormat.getDateFormat(mContext);
            holder.endInfo.setText(mContext.getResources().getString(R.string.appointment_label_attachment_prescription_validity_date, dateInstance.format(prescription.getEndDate())));
        }else if(prescription.getMultipleNumber() > 0){
            // A positive count with no end date shows only the remaining number.
            int lgValidity = prescription.getMultipleNumber() - prescription.getMultipleAppointmentCount();
            // When neither an end date nor a count exists, endInfo is cleared so a recycled
            // row does not keep its previous text.
            holder.endInfo.setText(mContext.getResources().getQuantityString(R.plurals.appointment_label_attachment_prescription_validity_number, lgValidity, lgValidity));
        }else{
            holder.endInfo.setText("");
        }

        //------------------------------------//
        //              ONCLICK               //
        //------------------------------------//
        if (!appointment.isOver()) {
            // Positions are read when the click happens through getLayoutPosition. When the
            // appointment is over, no listeners are set in this bind.
            holder.itemView.setOnClickListener(view -> {
                if(selectedListener != null){
                    selectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, holder.getLayoutPosition());
                }
            });
            // The fullscreen icon is routed to onLongPressItem, not onSelectedItem.
            holder.fullscreen.setOnClickListener(view -> {
                if(selectedListener != null){
                    selectedListener.onLongPressItem(mContext, mEnvironment, holder.itemView, holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so the ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mPrescriptions.size();
    }

    /**
     * Lets callers turn a position received from the listener back into its prescription. It
     * throws for an out-of-range position.
     */
    public PrescriptionBeans getItem(int position){
        return mPrescriptions.get(position);
    }

    class RenewableViewHolder extends RecyclerView.ViewHolder {
        ImageView checkbox;
        TextView beginInfo, endInfo;
        ImageView fullscreen;

        ImageView imgView;
        /**
         * Used only through fromFile, setPageNumber and load in this adapter, and shown only for
         * PDF enclosures.
         */
        fr.raldario.thuit.activities.utils.PDFView pdfView;

        RenewableViewHolder(View itemView) {
            super(itemView);

            checkbox        = itemView.findViewById(R.id.row_appointment_renewable_checkbox);
            imgView         = itemView.findViewById(R.id.row_appointment_renewable_image);
            pdfView         = itemView.findViewById(R.id.row_appointment_renewable_pdf);
            beginInfo       = itemView.findViewById(R.id.row_appointment_renewable_begin_info);
            endInfo         = itemView.findViewById(R.id.row_appointment_renewable_end_info);
            fullscreen      = itemView.findViewById(R.id.row_appointment_renewable_fullscreen);
        }
    }

}
