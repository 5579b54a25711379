/*
 * Binds a list of appointments to RecyclerView rows showing the patient's sex icon, full name, a
 * subtitle, a place, urgent and fasting markers and a check box. The caller supplies the list and
 * the selected set, and they are read again on each bind. Both are kept by reference, so the
 * caller's later changes show on the next refresh. Each row picks its subtitle, either the patient
 * address or a time, from the current user's keys. A row click goes to the SelectedListener with
 * the row's current adapter position.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.util.GeocodingUtils;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.utils.PatientUtils;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AppointmentsCollectorAdapter extends RecyclerView.Adapter<AppointmentsCollectorAdapter.AppointmentViewHolder> {

    private static final String TAG = "fr.raldario";
    
    private final Context mContext;
    private final Environment mEnvironment;
    /**
     * Starts as an empty list, so getItemCount is 0 until setAppointments replaces it.
     */
    private List<AppointmentBeans> mAppointments;
    /**
     * Stays null until setSelecteds is called, and onBindViewHolder calls contains on it with no
     * null check, so it must be set before the first bind.
     */
    private Set<AppointmentBeans> mSelecteds;
    
    private SelectedListener selectedListener;

    public AppointmentsCollectorAdapter(Context context, Environment environment) {
        mContext = context;
        mEnvironment = environment;
        mAppointments = new ArrayList<AppointmentBeans>();
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller has to trigger
     * the refresh.
     */
    public void setAppointments(List<AppointmentBeans> items) {
        mAppointments = items;
    }
    
    public void setSelecteds(Set<AppointmentBeans> selecteds) {
        mSelecteds = selecteds;
    }
    
    /**
     * The read-only view wraps whichever list is current at call time; a later setAppointments
     * call is not reflected in a view obtained earlier.
     */
    public List<AppointmentBeans> getList() {
        return Collections.unmodifiableList(mAppointments);
    }
    
    @Override
    public AppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_appointments, parent, false);
        AppointmentViewHolder holder = new AppointmentViewHolder(view);
        
        return holder;
    }

    @Override
    public void onBindViewHolder(AppointmentViewHolder appointmentViewHolder, int i) {
        final AppointmentBeans item = getItem(i);
        PatientBeans patient = item.getPatient();
        
        // Any code other than M, F or I, or a missing patient or sex, leaves the image view as it
        // was, which for a recycled row is the last image set on it.
        if (patient != null && patient.getSex() != null) {
            switch(patient.getSex()){
                case "M":
                    appointmentViewHolder.sex.setImageResource(R.drawable.ic_patient_sex_m);
                    break;
                case "F":
                    appointmentViewHolder.sex.setImageResource(R.drawable.ic_patient_sex_f);
                    break;
                case "I":
                    appointmentViewHolder.sex.setImageResource(R.drawable.ic_patient_sex_i);
                    break;
            }
        }

        if(item.getPatient() != null){
            appointmentViewHolder.name.setText(PatientUtils.getFullName(mContext,patient));
        } else {
            appointmentViewHolder.name.setText("");
        }

        // Finds the first user key whose form field is APPOINTMENT_SUBTITLE; later matches are
        // ignored.
        List<UserKeyBeans> userKeys = new LinkedList<UserKeyBeans>(mEnvironment.getUser().getKeys());

        UserKeyBeans userKeyBeans = null;
        for (UserKeyBeans key:userKeys) {
            if (key.getFormFieldId().equals(UserKeyBeans.APPOINTMENT_SUBTITLE)) {
                userKeyBeans = key;
                break;
            }
        }
        
        // The time is shown when no subtitle key exists or its data id is
        // APPOINTMENT_SUBTITLE_HOUR. Any other data id shows the patient's address instead.
        if (userKeyBeans != null && !userKeyBeans.getDataId().equals(UserKeyBeans.APPOINTMENT_SUBTITLE_HOUR)) {
            appointmentViewHolder.schedule.setText(GeocodingUtils.getAddress(item.getPatient()));
        } else {
            // The time format follows the device's locale and 12/24-hour setting, and only the
            // time of day is shown.
            java.text.DateFormat format = android.text.format.DateFormat.getTimeFormat(mContext.getApplicationContext());
            // A finished appointment with a sample date shows when the sample was taken. Otherwise
            // the planned date's time is shown.
            if (item.isOver() && item.getDateSample() != null) {
                appointmentViewHolder.schedule.setText(format.format(item.getDateSample()));
            } else {
                appointmentViewHolder.schedule.setText(format.format(item.getDate()));
            }
        }
        if (item.getAppointmentPlace() != null) {
            appointmentViewHolder.access.setVisibility(View.VISIBLE);
            appointmentViewHolder.access.setText(item.getAppointmentPlace());
        } else {
            appointmentViewHolder.access.setVisibility(View.GONE);
        }

        // The position is read at click time rather than captured at bind time, so it stays
        // correct after items move. It can be RecyclerView.NO_POSITION (-1) while the row is being
        // removed.
        appointmentViewHolder.itemView.setOnClickListener(v -> {
            if ( selectedListener != null){
                selectedListener.onSelectedItem(mContext,mEnvironment, v, appointmentViewHolder.getBindingAdapterPosition());
            }
        });
        
        // URGENT_AND_FASTING matches both this test and the fasting test below, so that mode shows
        // both icons.
        if (CatalogDao.APPOINTMENT_MODE_URGENT.equals(item.getModeId()) || CatalogDao.APPOINTMENT_MODE_URGENT_AND_FASTING.equals(item.getModeId())) {
            appointmentViewHolder.urgent.setVisibility(View.VISIBLE);
        } else {
            appointmentViewHolder.urgent.setVisibility(View.GONE);
        }
        if (CatalogDao.APPOINTMENT_MODE_FASTING.equals(item.getModeId()) || CatalogDao.APPOINTMENT_MODE_URGENT_AND_FASTING.equals(item.getModeId())) {
            appointmentViewHolder.fasting.setVisibility(View.VISIBLE);
        } else {
            appointmentViewHolder.fasting.setVisibility(View.GONE);
        }
        
        // The check box reflects selection only at bind time, so after the selected set changes
        // the row must be rebound.
        if (mSelecteds.contains(item)) {
            appointmentViewHolder.checkbox.setImageResource(R.drawable.ic_checkbox_checked);
        } else {
            appointmentViewHolder.checkbox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }
        
        // These indicators are hidden on every bind, so a recycled row never keeps one from an
        // earlier item.
        appointmentViewHolder.status.setVisibility(View.INVISIBLE);
        appointmentViewHolder.printStatus.setVisibility(View.GONE);
        appointmentViewHolder.alert.setVisibility(View.GONE);
        appointmentViewHolder.infoAlert.setVisibility(View.GONE);
        appointmentViewHolder.error.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mAppointments.size();
    }

    /**
     * Returns null past the end of the list, but onBindViewHolder dereferences the result
     * directly. A negative index throws from List.get.
     */
    public AppointmentBeans getItem(int index) {
        if (index >= mAppointments.size()) {
            return null;
        } else {
            return mAppointments.get(index);
        }
    }

    /**
     * Looks up each child view once per inflated row layout so binding does no view searches.
     */
    class AppointmentViewHolder extends RecyclerView.ViewHolder {

        ImageView checkbox;
        ImageView urgent;
        ImageView sex;
        TextView name;
        ImageView fasting;
        TextView schedule;
        TextView access;
        ImageView status;
        ImageView printStatus;
        ImageView alert;
        TextView infoAlert;
        TextView error;
        View divider;

        public AppointmentViewHolder(View itemView) {
            super(itemView);
            checkbox = (ImageView)itemView.findViewById(R.id.row_appointment_menu);
            urgent = (ImageView)itemView.findViewById(R.id.row_appointment_urgent);
            sex = (ImageView)itemView.findViewById(R.id.row_appointment_sex);
            name = (TextView)itemView.findViewById(R.id.row_appointment_name);
            fasting = (ImageView)itemView.findViewById(R.id.row_appointment_fasting);
            schedule = (TextView)itemView.findViewById(R.id.row_appointment_schedule);
            access = (TextView) itemView.findViewById(R.id.row_appointment_access);
            status = (ImageView)itemView.findViewById(R.id.row_appointment_status);
            printStatus = (ImageView)itemView.findViewById(R.id.row_appointment_print_status);
            alert = (ImageView)itemView.findViewById(R.id.row_appointment_alert);
            infoAlert = (TextView)itemView.findViewById(R.id.row_appointment_info_alert);
            error = (TextView)itemView.findViewById(R.id.row_appointment_error);
            divider = itemView.findViewById(R.id.row_appointment_divider);
        }
    }

    public SelectedListener getSelectedListener() {
        return selectedListener;
    }

    /**
     * A null listener makes row clicks do nothing.
     */
    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }
}
