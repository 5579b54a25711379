/*
 * Lists renewable prescriptions grouped under patient-name headers, each row showing the enclosed
 * document as a PDF or an image with its dates and remaining validity. setPrescriptions fills a
 * patient cache from the database, keeps only prescriptions whose patient was found and has no
 * getDateO value, and sorts them by patient full name. The sort order, header id and header text
 * all read that same cache, so each patient's rows sit next to each other under one header. Row
 * taps and the delete button go to the RenewablCallback given at construction, and the delete
 * button appears only when canDelete allows it.
 */
package fr.raldario.thuit.activities.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.PDFView;
import fr.raldario.thuit.activities.utils.RecyclerSectionAdapter;
import fr.raldario.thuit.utils.PatientUtils;
import fr.raldario.thuit_core.beans.PrescriptionBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.SamplerEstablishmentBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RenewablesPrescriptionsAdapter extends RecyclerSectionAdapter<RenewablesPrescriptionsAdapter.RenewablePatientHeaderViewHolder, RenewablesPrescriptionsAdapter.RenewableViewHolder> {

    private Context mContext;
    private Environment mEnvironment;
    private List<PrescriptionBeans> mPrescriptions;
    private RenewablCallback mRenewableCallback;
    /**
     * Patient by patient id, rebuilt on each setPrescriptions call; the comparator and the header
     * methods look patients up here, not in the database.
     */
    private Map<Long, PatientBeans> mPatientsCache;

    public RenewablesPrescriptionsAdapter(Context context, Environment environment, RenewablCallback callback) {
        mEnvironment = environment;
        mContext = context;
        mRenewableCallback = callback;
        mPrescriptions = new ArrayList<>();
        mPatientsCache = new HashMap<>();
    }

    public void setPrescriptions(List<PrescriptionBeans> prescriptions) {
        // Both collections are cleared before refilling, so each call replaces the previous
        // content instead of adding to it.
        mPatientsCache.clear();
        mPrescriptions.clear();
        for (PrescriptionBeans prescriptionBeans : prescriptions) {
            PatientBeans patient = mPatientsCache.get(prescriptionBeans.getPatientId());
            // A patient id already found in the cache is not looked up again. Prescriptions
            // without a patient id never get a patient and are left out.
            if(patient == null && prescriptionBeans.getPatientId() != null) {
                patient = new PatientDaoImpl(mContext).findByServerPK(mEnvironment, prescriptionBeans.getPatientId().toString());
                mPatientsCache.put(prescriptionBeans.getPatientId(), patient);
            }
            if(patient != null && patient.getDateO() == null) {
                mPrescriptions.add(prescriptionBeans);
            }
        }
        // Sorting by full name puts all prescriptions of one patient in consecutive positions,
        // giving them one run of equal header ids.
        Collections.sort(mPrescriptions, new RenewableComparator());
        notifyDataSetChanged();
    }

    /**
     * Orders prescriptions by the patients' full names as built by PatientUtils, using
     * case-sensitive String comparison; it needs the patients to be in the cache already.
     */
    class RenewableComparator implements Comparator<PrescriptionBeans> {
        @Override
        public int compare(PrescriptionBeans o1, PrescriptionBeans o2) {
            PatientBeans patient1 = mPatientsCache.get(o1.getPatientId());
            PatientBeans patient2 = mPatientsCache.get(o2.getPatientId());

            String name1 = PatientUtils.getFullName(mContext, patient1);
            String name2 = PatientUtils.getFullName(mContext, patient2);

            return name1.compareTo(name2);
        }
    }


    public PrescriptionBeans getItem(final int position) {
        return mPrescriptions.get(position);
    }

    @Override
    public int getItemCount() {
        return mPrescriptions.size();
    }

    @Override
    public RenewableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_renewables_prescriptions, parent, false);
        return new RenewableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RenewableViewHolder holder, int position) {
        PrescriptionBeans prescription = mPrescriptions.get(position);
        EnclosureBeans enclosure = prescription.getEnclosure();
        // With no begin date the begin line is hidden entirely rather than shown empty.
        if (prescription.getBeginDate() != null) {
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(mContext);
            holder.begin.setText(mContext.getString(R.string.appointment_label_attachment_prescription_prescribe_date, dateFormat.format(prescription.getBeginDate())));
            holder.begin.setVisibility(View.VISIBLE);
        } else {
            holder.begin.setVisibility(View.GONE);
        }

        // Validity text: end date and remaining count when both exist, otherwise whichever exists.
        // With neither, the text is cleared.
        if (prescription.getEndDate() != null && prescription.getMultipleNumber() > 0) {
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(mContext);
            // Remaining uses, for example a multiple number of 5 with 2 appointments already
            // counted gives 3, which both picks the plural form and fills the number into the
            // text.
            int count = prescription.getMultipleNumber() - prescription.getMultipleAppointmentCount();
            holder.validity.setText(mContext.getResources().getQuantityString(R.plurals.appointment_label_attachment_prescription_validity_date_number, count, count, dateFormat.format(prescription.getEndDate())));
        } else if (prescription.getEndDate() != null) {
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(mContext);
            holder.validity.setText(mContext.getResources().getString(R.string.appointment_label_attachment_prescription_validity_date, dateFormat.format(prescription.getEndDate())));
        } else if (prescription.getMultipleNumber() > 0) {
            int count = prescription.getMultipleNumber() - prescription.getMultipleAppointmentCount();
            holder.validity.setText(mContext.getResources().getQuantityString(R.plurals.appointment_label_attachment_prescription_validity_number, count, count));
        } else {
            holder.validity.setText("");
        }

        holder.renewableImg.layout(0, 0, 0, 0);
        // Only uploaded enclosures are read from a local file, under the app's files directory at
        // the enclosure link. Others get the placeholder image, and the PDF view is hidden.
        if (enclosure.isUploaded()) {
            File screenshot = new File(mContext.getFilesDir(), enclosure.getLink());
            String fileNmae = enclosure.getOriginalFileName();
            // The extension is whatever follows the last dot of the original file name, or the
            // whole name if it has no dot; for "scan.PDF" it is "PDF", which matches
            // case-insensitively and selects the PDF view.
            String extension = fileNmae.substring(fileNmae.lastIndexOf('.') + 1);
            if (extension.equalsIgnoreCase("pdf")) {
                holder.renewablePdf.fromFile(screenshot);
                holder.renewablePdf.setPageNumber(0);
                holder.renewablePdf.load();
                holder.renewablePdf.setVisibility(View.VISIBLE);
                holder.renewableImg.setVisibility(View.GONE);
            } else {
                // The context is cast to an Activity here, so non-PDF uploads require the adapter
                // to be built with an Activity. When that activity is already destroyed, both the
                // image load and the visibility changes are skipped.
                if (!((Activity) mContext).isDestroyed()) {
                    Glide.with(mContext.getApplicationContext()).load(screenshot).into(holder.renewableImg);
                    holder.renewablePdf.setVisibility(View.GONE);
                    holder.renewableImg.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.renewableImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder));
            holder.renewablePdf.setVisibility(View.GONE);
        }

        // The lambda captures the prescription bound now, so a tap reports this row's prescription
        // to the callback.
        holder.itemView.setOnClickListener((view) -> mRenewableCallback.fullScreen(prescription));

        if (canDelete(prescription)) {
            holder.delete.setOnClickListener((view) -> mRenewableCallback.delete(prescription));
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
        }

    }

    /**
     * Decides whether the current sampler may delete a prescription. With an establishment sample
     * id, a sampler whose function is the replacement one may delete if that id belongs to one of
     * its establishments active now, meaning the begin date is absent or not after now and the end
     * date is absent or after now. Any other sampler may delete only when the id equals the
     * current office's server id, and with no office nothing matches. Without an establishment id,
     * the creating user must equal the sampler's server key; with neither, deletion is refused.
     */
    private boolean canDelete(final PrescriptionBeans prescription) {
        boolean canDelete = false;
        if (prescription.getEstablishmentSampleId() != null) {
            if (mEnvironment.getSampler().getFonctionId().equals(SamplerBeans.SAMPLER_FUNCTION_REMPLACEMENT)) {
                Date now = new Date();
                for (SamplerEstablishmentBeans establishment : mEnvironment.getSampler().getSamplerEstablishmentList()) {
                    if ((establishment.getBeginDate() == null || now.after(establishment.getBeginDate()) || now.equals(establishment.getBeginDate()))
                            && (establishment.getEndDate() == null || now.before(establishment.getEndDate()))) {
                        if (Objects.equals(prescription.getEstablishmentSampleId(), establishment.getEstablishmentSampleId())) {
                            canDelete = true;
                            break;
                        }
                    }
                }
            } else {
                Long officeId = mEnvironment.getOffice() != null ? mEnvironment.getOffice().getServerId() : null;
                canDelete = Objects.equals(prescription.getEstablishmentSampleId(), officeId);
            }
        } else if (prescription.getUserC() != null) {
            canDelete = Objects.equals(prescription.getUserC(), mEnvironment.getSampler().getServerPK());
        }
        return canDelete;
    }

    @Override
    public long getHeaderId(int position) {
        PrescriptionBeans prescription = mPrescriptions.get(position);
        PatientBeans patient = mPatientsCache.get(prescription.getPatientId());
        return java.lang.Math.abs(PatientUtils.getFullName(mContext,patient).hashCode());
    }

    @Override
    public RenewablePatientHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_renewables_patient_header, parent, false);
        return new RenewablePatientHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RenewablePatientHeaderViewHolder viewholder, int position) {
        // The header text comes from the prescription at the given position, through the same
        // cached patient and name builder as getHeaderId.
        PrescriptionBeans prescription = mPrescriptions.get(position);
        PatientBeans patient = mPatientsCache.get(prescription.getPatientId());
        String name = PatientUtils.getFullName(mContext, patient);
        viewholder.name.setText(name);
    }

    class RenewableViewHolder extends RecyclerView.ViewHolder {

        ImageView renewableImg;
        PDFView renewablePdf;
        TextView begin;
        TextView validity;
        ImageButton delete;

        RenewableViewHolder(View itemView) {
            super(itemView);
            renewableImg = itemView.findViewById(R.id.row_renewables_prescriptions_img);
            renewablePdf = itemView.findViewById(R.id.row_renewables_prescriptions_pdf);
            begin = itemView.findViewById(R.id.row_renewables_prescriptions_begin);
            validity = itemView.findViewById(R.id.row_renewables_prescriptions_validity);
            delete = itemView.findViewById(R.id.row_renewables_prescriptions_delete);
        }
    }

    class RenewablePatientHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        RenewablePatientHeaderViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.row_renewables_header_sampler);
        }
    }

    /**
     * Row actions handled by the screen. delete is called only from the visible delete button, and
     * fullScreen from a tap anywhere on the row.
     */
    public interface RenewablCallback {
        void delete(PrescriptionBeans prescription);

        void fullScreen(PrescriptionBeans prescription);
    }
}
