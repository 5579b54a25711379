/*
 * Shows one row per appointment on the synchronization screen. Each row has the patient's sex icon
 * and name, a subtitle that is either the appointment time or the patient address, a color and
 * icon for the sync status, an optional error message and an alert marker. The subtitle choice
 * comes from the current user's keys in the Environment and is read again at every bind.
 * setAppointments swaps in a whole new list and redraws every row. Several indicators in the row
 * layout are always hidden in this list.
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
import fr.raldario.thuit.utils.PatientUtils;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.util.LinkedList;
import java.util.List;

public class SynchronizeAdapter extends RecyclerView.Adapter<SynchronizeAdapter.AppointmentViewHolder> {

    protected Context mContext;
    protected Environment mEnvironment;
    /**
     * Indexed by adapter position. getItemCount reads its size, so it has to be non-null whenever
     * the list is laid out.
     */
    private List<AppointmentBeans> mAppointments;

    public SynchronizeAdapter(Context context, Environment environment, List<AppointmentBeans> appointments) {
        this.mContext = context;
        this.mEnvironment = environment;
        this.mAppointments = appointments;
    }

    /**
     * Stores the given list reference and calls notifyDataSetChanged, so every visible row is
     * rebound. Later changes the caller makes to that same list show only after another notify.
     */
    public void setAppointments(List<AppointmentBeans> appointments) {
        this.mAppointments = appointments;
        notifyDataSetChanged();
    }

    @Override
    public AppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_appointments, parent, false);

        return new AppointmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppointmentViewHolder holder, int position) {
        AppointmentBeans appointment = mAppointments.get(position);

        PatientBeans patient = appointment.getPatient();

        if (patient != null && patient.getSex() != null) {
            switch (patient.getSex()) {
                case "M":
                    holder.sex.setImageResource(R.drawable.ic_patient_sex_m);
                    break;
                case "F":
                    holder.sex.setImageResource(R.drawable.ic_patient_sex_f);
                    break;
                case "I":
                    holder.sex.setImageResource(R.drawable.ic_patient_sex_i);
                    break;
            }
        }

        // With no patient the name is cleared, so a recycled row does not keep the earlier name.
        if (appointment.getPatient() != null) {
            // Built by PatientUtils from the patient, using the context for any localized text.
            String fullName = PatientUtils.getFullName(mContext, patient);

            holder.name.setText(fullName);
        } else {
            holder.name.setText(null);
        }

        // The first key whose form field is APPOINTMENT_SUBTITLE decides the subtitle; this scan runs on every
        // bind.
        List<UserKeyBeans> keys = new LinkedList<>(mEnvironment.getUser().getKeys());

        UserKeyBeans appointmentSubtitle = null;

        // Keys are scanned in list order, so when several keys carry the subtitle field id, the
        // first one wins.
        for (UserKeyBeans key : keys) {
            if (UserKeyBeans.APPOINTMENT_SUBTITLE.equals(key.getFormFieldId())) {
                appointmentSubtitle = key;
                break;
            }
        }

        // The time is shown when no subtitle key exists or its data id is
        // APPOINTMENT_SUBTITLE_HOUR. Any other data id shows the patient address from
        // GeocodingUtils instead.
        if (appointmentSubtitle == null || UserKeyBeans.APPOINTMENT_SUBTITLE_HOUR.equals(appointmentSubtitle.getDataId())) {
            // This time format follows the device's locale and 12 or 24 hour setting, and it
            // prints only the time of the appointment date, not the day.
            DateFormat format = android.text.format.DateFormat.getTimeFormat(mContext.getApplicationContext());
            String srDur = format.format(appointment.getDate());
            holder.schedule.setText(srDur);
        } else {
            holder.schedule.setText(GeocodingUtils.getAddress(appointment.getPatient()));
        }

        // A null status is handled before the switch because switching on a null enum throws
        // NullPointerException. Both null and any status outside the three listed get the primary
        // text color and a transparent status icon.
        if (appointment.getStatus() == null) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.primary_text));
            holder.schedule.setTextColor(mContext.getResources().getColor(R.color.primary_text));
            holder.status.setImageResource(android.R.color.transparent);
        } else {
            switch (appointment.getStatus()) {
                case UNSYNCHRONIZED:
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.holo_orange_light));
                    holder.schedule.setTextColor(mContext.getResources().getColor(R.color.holo_orange_light));
                    holder.status.setImageResource(R.drawable.ic_status_unsync_cell);
                    break;
                case SYNCHRONIZED:
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.holo_green_light));
                    holder.schedule.setTextColor(mContext.getResources().getColor(R.color.holo_green_light));
                    holder.status.setImageResource(R.drawable.ic_status_sync_cell);
                    break;
                case ERROR:
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.holo_red_light));
                    holder.schedule.setTextColor(mContext.getResources().getColor(R.color.holo_red_light));
                    holder.status.setImageResource(R.drawable.ic_status_err_cell);
                    break;
                default:
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.primary_text));
                    holder.schedule.setTextColor(mContext.getResources().getColor(R.color.primary_text));
                    holder.status.setImageResource(android.R.color.transparent);
                    break;
            }
        }

        // The menu, urgent, fasting and access indicators are hidden on every row of this list,
        // whatever the appointment holds.
        holder.menu.setVisibility(View.GONE);

        holder.urgent.setVisibility(View.GONE);

        holder.fasting.setVisibility(View.GONE);

        holder.access.setVisibility(View.GONE);

        // A non-null message, even an empty one, makes the error line visible. Otherwise the line
        // is hidden and its text cleared for reuse.
        if (appointment.getErrorMessage() != null) {
            holder.error.setVisibility(View.VISIBLE);
            holder.error.setText(appointment.getErrorMessage());
        } else {
            holder.error.setVisibility(View.GONE);
            holder.error.setText(null);
        }

        // The constant is on the left of equals, so a null alert id simply hides the alert icon
        // and text.
        if (CatalogDao.YES.equals(appointment.getMonocerosAlertId())) {
            holder.alert.setVisibility(View.VISIBLE);
            holder.infoAlert.setVisibility(View.VISIBLE);
        } else {
            holder.alert.setVisibility(View.GONE);
            holder.infoAlert.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mAppointments.size();
    }

    /**
     * Looks up the row_appointments views once per created row, so that each bind writes into
     * these fields instead of searching the layout again.
     */
    class AppointmentViewHolder extends RecyclerView.ViewHolder {

        ImageView menu;
        ImageView urgent;
        ImageView sex;
        TextView name;
        ImageView fasting;
        TextView access;
        ImageView status;
        TextView schedule;
        TextView error;
        ImageView alert;
        TextView infoAlert;

        AppointmentViewHolder(View view) {
            super(view);

            menu = (ImageView) view.findViewById(R.id.row_appointment_menu);
            urgent = (ImageView) view.findViewById(R.id.row_appointment_urgent);
            sex = (ImageView) view.findViewById(R.id.row_appointment_sex);
            name = (TextView) view.findViewById(R.id.row_appointment_name);
            fasting = (ImageView) view.findViewById(R.id.row_appointment_fasting);
            access = (TextView) view.findViewById(R.id.row_appointment_access);
            status = (ImageView) view.findViewById(R.id.row_appointment_status);
            schedule = (TextView) view.findViewById(R.id.row_appointment_schedule);
            error = (TextView) view.findViewById(R.id.row_appointment_error);
            alert = (ImageView) view.findViewById(R.id.row_appointment_alert);
            infoAlert = (TextView) view.findViewById(R.id.row_appointment_info_alert);
        }
    }

}
