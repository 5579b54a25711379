/*
 * Feeds a sectioned RecyclerView list of appointments in which each row carries a section whose
 * header shows a row count and an expand or collapse arrow. Rows arrive through setAppointments,
 * either directly or from ArrayFilter, which reloads them from the database off the UI thread and
 * publishes them back. setAppointments sorts them with AppointmentComparator and rebuilds the
 * per-section counts that getHeaderId and the header labels read. Whether each section is expanded
 * lives in mSectionToggle, loaded from shared preferences in the constructor and written back by
 * toggle. Row clicks and menu taps are forwarded to the SelectedListener along with the row's
 * current adapter position.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.util.GeocodingUtils;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.RecyclerSectionAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.utils.PatientUtils;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppointmentsAdapter extends
        RecyclerSectionAdapter<AppointmentsAdapter.AppointmentHeaderViewHolder, AppointmentsAdapter.AppointmentViewHolder> implements Filterable {

    private static final String TAG = "fr.raldario";
    /**
     * Preference key template filled with the section's enum name, so a section named SAMPLE is
     * stored under "section_SAMPLE" in the preferences file named after the app_name string.
     */
    private static final String PREF_TOGGLE_SECTION = "section_%1$s";

    /**
     * Number of rows per section, rebuilt from scratch by refreshSectionCount after every
     * setAppointments. Rows with a null section are never counted, so count() returns 0 for them.
     */
    private Map<AppointmentBeans.Section, Integer> mCountBySection = new EnumMap<>(AppointmentBeans.Section.class);
    /**
     * Whether each section's rows are shown. Every section gets an entry in the constructor,
     * defaulting to true (expanded). Readers also treat a missing entry as expanded.
     */
    private Map<AppointmentBeans.Section, Boolean> mSectionToggle = new EnumMap<>(AppointmentBeans.Section.class);

    private final Context mContext;
    private final Environment mEnvironment;

    /**
     * Current rows in comparator order. setAppointments stores the list it receives rather than a
     * copy, so later calls to clear() empty that same list object.
     */
    private List<AppointmentBeans> mAppointments;
    /**
     * Passed unchanged to findBySampler each time the filter runs. setDate changes the date used
     * for the next run only and triggers no reload by itself.
     */
    private AppointmentDaoImpl.AppointmentFilter mAppointmentFilter;
    private Date mDate;
    private ArrayFilter mFilter;
    private SelectedListener selectedListener;

    public AppointmentsAdapter(Context context, Environment environment, AppointmentDaoImpl.AppointmentFilter appointmentFilter, Date date) {
        this.mContext = context;
        this.mEnvironment = environment;
        this.mAppointments = new ArrayList<>();
        this.mAppointmentFilter = appointmentFilter;
        this.mDate = date;

        // Reads from the same preferences file that toggle writes to, so a section collapsed in an
        // earlier session opens collapsed again.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        for (AppointmentBeans.Section section : AppointmentBeans.Section.values()) {
            mSectionToggle.put(section, mSharedPreferences.getBoolean(String.format(PREF_TOGGLE_SECTION, section.name()), true));
        }
    }

    /**
     * Empties the current list but neither recounts sections nor notifies the RecyclerView.
     * publishResults calls setAppointments and notifyDataSetChanged right after it.
     */
    public void clear() {
        mAppointments.clear();
    }

    /**
     * A null list is ignored and the current rows stay in place. The given list is sorted in
     * place, and no change notification is sent, so callers other than the filter must notify
     * themselves.
     */
    public void setAppointments(List<AppointmentBeans> appointments) {
        if (appointments != null) {
            Collections.sort(appointments, new AppointmentComparator());
            mAppointments = appointments;

            refreshSectionCount();
        }
    }

    public void setDate(Date date){
        this.mDate=date;
    }

    private void refreshSectionCount() {
        mCountBySection.clear();
        for (AppointmentBeans beans : mAppointments) {
            if (beans.getSection() == null) {
                continue;
            }

            Integer count = mCountBySection.get(beans.getSection());
            if (count == null) {
                count = 0;
            }
            mCountBySection.put(beans.getSection(), count + 1);
        }
    }

    /**
     * Read-only view of the list held at call time. After a later setAppointments swaps in another
     * list, this view still shows the old one.
     */
    public List<AppointmentBeans> getList() {
        return Collections.unmodifiableList(mAppointments);
    }

    /**
     * Flips one section between shown and hidden: true becomes false, false becomes true, and a
     * missing entry counts as shown and so becomes false. The new state is saved with apply, which
     * writes asynchronously, and every row and header is rebound.
     */
    public void toggle(final AppointmentBeans.Section section) {
        Boolean displayed = mSectionToggle.get(section);
        boolean toggled = displayed != null && !displayed;
        mSectionToggle.put(section, toggled);

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean(String.format(PREF_TOGGLE_SECTION, section.name()), toggled).apply();

        notifyDataSetChanged();
    }

    @Override
    public AppointmentViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches row views itself.
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_appointments, viewGroup, false);
        final AppointmentViewHolder rcv = new AppointmentViewHolder(v);

        return rcv;
    }

    @Override
    public void onBindViewHolder(final AppointmentViewHolder viewHolder, final int position) {
        final AppointmentBeans item = getItem(position);
        final Boolean toggle = mSectionToggle.get(item.getSection());
        // A section with no toggle entry, including a null section, counts as expanded.
        final int visibility = (toggle == null || toggle) ? View.VISIBLE : View.GONE;

        // Reset information
        viewHolder.fasting.setVisibility(visibility);
        // Every child view gets the same visibility first. A recycled holder from a collapsed
        // section is made visible again, and a row in a collapsed section ends up fully hidden.
        viewHolder.menu.setVisibility(visibility);
        viewHolder.name.setVisibility(visibility);
        viewHolder.schedule.setVisibility(visibility);
        viewHolder.sex.setVisibility(visibility);
        viewHolder.urgent.setVisibility(visibility);
        viewHolder.access.setVisibility(visibility);
        viewHolder.status.setVisibility(visibility);
        viewHolder.printStatus.setVisibility(visibility);
        viewHolder.alert.setVisibility(visibility);
        viewHolder.infoAlert.setVisibility(visibility);

        viewHolder.divider.setVisibility(visibility);
        viewHolder.error.setVisibility(visibility);


        // Collapsed rows stop here with all child views GONE. Expanded rows go on, and the steps
        // below reset each view's content and, where needed, hide it again.
        if (toggle != null && !toggle) {
            return;
        }

        final PatientBeans patientBeans = item.getPatient();
        // A null patient is treated as having no sex. For any sex other than F,
        // M or I, none included, the recycled holder keeps the previous row's icon.
        switch (String.valueOf(patientBeans != null ? patientBeans.getSex() : null)) {
            case "F":
                viewHolder.sex.setImageResource(R.drawable.ic_patient_sex_f);
                break;

            case "M":
                viewHolder.sex.setImageResource(R.drawable.ic_patient_sex_m);
                break;

            case "I":
                viewHolder.sex.setImageResource(R.drawable.ic_patient_sex_i);
                break;
        }
        // With no patient the name is cleared, so a recycled holder never shows the previous
        // patient's name.
        if (item.getPatient() != null) {
            viewHolder.name.setText(PatientUtils.getFullName(mContext,patientBeans));
        } else {
            viewHolder.name.setText(null);
        }

        // Picks the first of the user's keys whose form field is the appointment subtitle. It
        // iterates over a LinkedList copy of the key collection rather than the collection itself.
        UserKeyBeans row = null;
        for (UserKeyBeans r : new LinkedList<>(mEnvironment.getUser().getKeys())) {
            if (r.getFormFieldId().equals(UserKeyBeans.APPOINTMENT_SUBTITLE)) {
                row = r;
                break;
            }
        }

        // The hour is shown when no subtitle key exists or when the key selects the hour option.
        // Any other choice shows the patient's address from GeocodingUtils.
        if (row == null || row.getDataId().equals(UserKeyBeans.APPOINTMENT_SUBTITLE_HOUR)) {
            // Uses the device's 12 or 24 hour time format. An appointment that is over and has a
            // sample date shows the sample time; otherwise the scheduled time is shown.
            final DateFormat mTimeFormatter = android.text.format.DateFormat.getTimeFormat(mContext.getApplicationContext());
            if (item.isOver() && item.getDateSample() != null) {
                viewHolder.schedule.setText(mTimeFormatter.format(item.getDateSample()));
            } else {
                viewHolder.schedule.setText(mTimeFormatter.format(item.getDate()));
            }
        } else {
            viewHolder.schedule.setText(GeocodingUtils.getAddress(item.getPatient()));
        }

        // The place line is shown only when a place is set and hidden otherwise, overriding the
        // blanket VISIBLE set above.
        if (item.getAppointmentPlace() != null) {
            viewHolder.access.setVisibility(View.VISIBLE);
            viewHolder.access.setText(item.getAppointmentPlace());
        } else {
            viewHolder.access.setVisibility(View.GONE);
        }


        // Name and schedule colours and the status icon are set on every bind, because recycled
        // holders keep the previous row's colours. A null status and any status other than ERROR,
        // SYNCHRONIZED or UNSYNCHRONIZED get primary text and a transparent icon.
        if (item.getStatus() == null) {
            viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.primary_text));
            viewHolder.schedule.setTextColor(mContext.getResources().getColor(R.color.primary_text));
            viewHolder.status.setImageResource(android.R.color.transparent);
        } else {
            switch (item.getStatus()) {
                case ERROR:
                    viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.holo_red_light));
                    viewHolder.schedule.setTextColor(mContext.getResources().getColor(R.color.holo_red_light));
                    viewHolder.status.setImageResource(R.drawable.ic_status_err_cell);
                    break;

                case SYNCHRONIZED:
                    viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.holo_green_light));
                    viewHolder.schedule.setTextColor(mContext.getResources().getColor(R.color.holo_green_light));
                    viewHolder.status.setImageResource(R.drawable.ic_status_sync_cell);
                    break;

                case UNSYNCHRONIZED:
                    viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.holo_orange_light));
                    viewHolder.schedule.setTextColor(mContext.getResources().getColor(R.color.holo_orange_light));
                    viewHolder.status.setImageResource(R.drawable.ic_status_unsync_cell);
                    break;

                default:
                    viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.primary_text));
                    viewHolder.schedule.setTextColor(mContext.getResources().getColor(R.color.primary_text));
                    viewHolder.status.setImageResource(android.R.color.transparent);
                    break;
            }
        }

        // UNPRINTABLE hides the print icon without changing its image. PRINTABLE and PRINTED set
        // their own icon and show it.
        switch (item.getPrintStatus()) {
            case UNPRINTABLE:
                viewHolder.printStatus.setVisibility(View.GONE);
                break;

            case PRINTABLE:
                viewHolder.printStatus.setImageResource(R.drawable.ic_printable);
                viewHolder.printStatus.setVisibility(View.VISIBLE);
                break;

            case PRINTED:
                viewHolder.printStatus.setImageResource(R.drawable.ic_printed);
                viewHolder.printStatus.setVisibility(View.VISIBLE);
                break;
        }

        // The alert icon and its text are shown together only when the alert id equals
        // CatalogDao.YES. Calling equals on the constant means a null id simply hides both.
        if (CatalogDao.YES.equals(item.getMonocerosAlertId())) {
            viewHolder.alert.setVisibility(View.VISIBLE);
            viewHolder.infoAlert.setVisibility(View.VISIBLE);
        } else {
            viewHolder.alert.setVisibility(View.GONE);
            viewHolder.infoAlert.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind and read getBindingAdapterPosition when clicked,
        // not the position at bind time, so they follow rows that have moved. Clicks do nothing
        // while no listener is set.
        viewHolder.itemView.setOnClickListener(view -> {
            if (selectedListener != null) {
                selectedListener.onSelectedItem(mContext, mEnvironment, view, viewHolder.getBindingAdapterPosition());
            }
        });

        // The menu icon raises onLongPressItem and passes the whole row view, not the icon, as the
        // view argument.
        viewHolder.menu.setOnClickListener(view -> {
            if (selectedListener != null) {
                selectedListener.onLongPressItem(mContext, mEnvironment, viewHolder.itemView, viewHolder.getBindingAdapterPosition());
            }
        });

        // The combined urgent-and-fasting mode shows both the urgent and the fasting icons.
        // Comparing on the constant side means a null mode hides both.
        if (CatalogDao.APPOINTMENT_MODE_URGENT.equals(item.getModeId())
                || CatalogDao.APPOINTMENT_MODE_URGENT_AND_FASTING.equals(item.getModeId())) {
            viewHolder.urgent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.urgent.setVisibility(View.GONE);
        }
        if (CatalogDao.APPOINTMENT_MODE_FASTING.equals(item.getModeId())
                || CatalogDao.APPOINTMENT_MODE_URGENT_AND_FASTING.equals(item.getModeId())) {
            viewHolder.fasting.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fasting.setVisibility(View.GONE);
        }

        // The error text is cleared as well as hidden, so a later bind cannot show stale text.
        if (item.getErrorMessage() != null) {
            viewHolder.error.setVisibility(View.VISIBLE);
            viewHolder.error.setText(item.getErrorMessage());
        } else {
            viewHolder.error.setVisibility(View.GONE);
            viewHolder.error.setText(null);
        }
    }

    /**
     * Created lazily and reused, so every call returns the same filter instance.
     */
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    @Override
    public int getItemCount() {
        return mAppointments.size();
    }

    /**
     * Returns null for any position outside 0 to size minus 1 instead of throwing.
     */
    public AppointmentBeans getItem(final int position) {
        if ((position < 0) || (position >= mAppointments.size())) {
            return null;
        }

        return mAppointments.get(position);
    }

    /**
     * Uses equals through indexOf and returns -1 when the appointment is not in the current list.
     */
    public int getPosition(final AppointmentBeans appointment) {
        return mAppointments.indexOf(appointment);
    }

    /**
     * Combines the section's row count with its enum ordinal. A section with ordinal 2 holding 3
     * rows gives 3 * 1000000 + 2 = 3000002, so the id changes whenever that section's count
     * changes.
     */
    @Override
    public long getHeaderId(final int position) {
        final AppointmentBeans beans = getItem(position);
        int count = count(beans.getSection());

        // A section with no counted rows, which includes a null section, returns 0 before
        // ordinal() is called on it.
        if (count == 0) {
            return count;
        }

        return 1000000 * count + beans.getSection().ordinal();
    }

    @Override
    public AppointmentHeaderViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_appointments, parent, false);
        final AppointmentHeaderViewHolder rcv = new AppointmentHeaderViewHolder(v);

        return rcv;
    }

    /**
     * The header is built from the section of the row at this position. A null section gets an
     * empty label and returns before colours or the arrow are touched.
     */
    @Override
    public void onBindHeaderViewHolder(final AppointmentHeaderViewHolder viewHolder, final int position) {
        final AppointmentBeans item = getItem(position);
        int fontId = R.color.primary;
        int bgId = 0;
        int name = 0;

        if (item.getSection() == null) {
            viewHolder.detail.setText("");
            return;
        }

        // The two to-do sections use white text on the primary colour. The others use
        // primary-coloured text and leave bgId at 0, so their background is not changed.
        switch (item.getSection()) {
            case WAITING_SAMPLE:
                fontId = R.color.primary;
                bgId = 0;
                name = R.string.appointments_label_waiting_sample;
                break;

            case TODO_SAMPLER:
                fontId = android.R.color.white;
                bgId = R.color.primary;
                name = R.string.appointments_label_appointment_sampler;
                break;

            case TODO_ESTABLISHMENT:
                fontId = android.R.color.white;
                bgId = R.color.primary;
                name = R.string.appointments_label_appointment_establishment;
                break;
            case PRE_REQUEST:
                fontId = R.color.primary;
                bgId = 0;
                name = R.string.appointments_label_pre_pad;
                break;
            case SAMPLE:
                fontId = R.color.primary;
                bgId = 0;
                name = R.string.appointments_label_sample;
                break;
        }

        int count = count(item.getSection());
        // The section's string resource takes the row count as its format argument.
        viewHolder.detail.setText(mContext.getString(name, count));

        if (fontId != 0) {
            viewHolder.detail.setTextColor(ContextCompat.getColor(mContext, fontId));
        }
        if (bgId != 0) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, bgId));
        }

        final Boolean toggle = mSectionToggle.get(item.getSection());
        if (item.getSection() == null) {
            viewHolder.expandable.setImageResource(android.R.color.transparent);
        } else {
            // An expanded section, or one with no entry, shows the "less" arrow and a collapsed
            // one shows the "more" arrow, tinted with the label colour.
            if (toggle == null || toggle) {
                viewHolder.expandable.setImageResource(R.drawable.ic_expand_less);
            } else {
                viewHolder.expandable.setImageResource(R.drawable.ic_expand_more);
            }

            if (fontId != 0) {
                viewHolder.expandable.setColorFilter(ContextCompat.getColor(mContext, fontId));
            }
        }

    }

    /**
     * Returns 0 for any section absent from the map, including null, since null sections are never
     * counted.
     */
    private int count(final AppointmentBeans.Section section) {
        Integer count = mCountBySection.get(section);
        if (count == null) {
            return 0;
        }

        return count;
    }

    public SelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Sections: WAITING_SAMPLE > TODO_SAMPLER > TODO_ESTABLISHMENT > PRE_REQUEST > SAMPLE.
     * Within a section: ERROR > no status > UNSYNCHRONIZED > SYNCHRONIZED > TODO_SAMPLER
     * > TODO_ESTABLISHMENT > COLLECTED; equal section and status are ordered by sample date or date.
     */
    class AppointmentComparator implements Comparator<AppointmentBeans> {
        @Override
        public int compare(AppointmentBeans appointmentLeft, AppointmentBeans appointmentRight) {
            int res = -1;
            AppointmentBeans.Section leftSection = appointmentLeft.getSection();
            AppointmentBeans.Section rightSection = appointmentRight.getSection();
            AppointmentBeans.Status leftStatus = appointmentLeft.getStatus();
            AppointmentBeans.Status rightStatus = appointmentRight.getStatus();

            // match
            if (leftSection == rightSection
                    && leftStatus == rightStatus) {
                // The sample date wins over the scheduled date when present. Example: a row
                // sampled at 10:00 but scheduled for 9:00 sorts after a row scheduled for 9:30
                // with no sample date.
                Date leftDate = appointmentLeft.getDateSample() != null ? appointmentLeft.getDateSample() : appointmentLeft.getDate();
                Date rightDate = appointmentRight.getDateSample() != null ? appointmentRight.getDateSample() : appointmentRight.getDate();
                res = leftDate.compareTo(rightDate);

            } else if (leftSection == rightSection) {
                if (leftStatus == AppointmentBeans.Status.ERROR
                        || rightStatus == AppointmentBeans.Status.ERROR) {
                    if (leftStatus == AppointmentBeans.Status.ERROR) {
                        res = -1;
                    } else {
                        res = 1;
                    }
                } else if (leftStatus == null || rightStatus == null) {
                    if (leftStatus == null) {
                        res = -1;
                    } else {
                        res = 1;
                    }
                } else if (leftStatus == AppointmentBeans.Status.UNSYNCHRONIZED
                        || rightStatus == AppointmentBeans.Status.UNSYNCHRONIZED) {
                    if (leftStatus == AppointmentBeans.Status.UNSYNCHRONIZED) {
                        res = -1;
                    } else {
                        res = 1;
                    }
                } else if (leftStatus == AppointmentBeans.Status.SYNCHRONIZED
                        || rightStatus == AppointmentBeans.Status.SYNCHRONIZED) {
                    if (leftStatus == AppointmentBeans.Status.SYNCHRONIZED) {
                        res = -1;
                    } else {
                        res = 1;
                    }
                } else if (leftStatus == AppointmentBeans.Status.TODO_SAMPLER
                        || rightStatus == AppointmentBeans.Status.TODO_SAMPLER) {
                    if (leftStatus == AppointmentBeans.Status.TODO_SAMPLER) {
                        res = -1;
                    } else {
                        res = 1;
                    }
                } else if (leftStatus == AppointmentBeans.Status.TODO_ESTABLISHMENT
                        || rightStatus == AppointmentBeans.Status.TODO_ESTABLISHMENT) {
                    if (leftStatus == AppointmentBeans.Status.TODO_ESTABLISHMENT) {
                        res = -1;
                    } else {
                        res = 1;
                    }
                } else if (leftStatus == AppointmentBeans.Status.COLLECTED
                        || rightStatus == AppointmentBeans.Status.COLLECTED) {
                    if (leftStatus == AppointmentBeans.Status.COLLECTED) {
                        res = -1;
                    } else {
                        res = 1;
                    }
                } else {
                    // Reached only when neither status is any of the listed values, so such a pair
                    // compares equal.
                    res = 0;
                }
            } else if (leftSection == AppointmentBeans.Section.WAITING_SAMPLE
                    || rightSection == AppointmentBeans.Section.WAITING_SAMPLE) {
                if (leftSection == AppointmentBeans.Section.WAITING_SAMPLE) {
                    res = -1;
                } else {
                    res = 1;
                }
            } else if (leftSection == AppointmentBeans.Section.TODO_SAMPLER
                    || rightSection == AppointmentBeans.Section.TODO_SAMPLER) {
                if (leftSection == AppointmentBeans.Section.TODO_SAMPLER) {
                    res = -1;
                } else {
                    res = 1;
                }
            } else if (leftSection == AppointmentBeans.Section.TODO_ESTABLISHMENT
                    || rightSection == AppointmentBeans.Section.TODO_ESTABLISHMENT) {
                if (leftSection == AppointmentBeans.Section.TODO_ESTABLISHMENT) {
                    res = -1;
                } else {
                    res = 1;
                }
            } else if (leftSection == AppointmentBeans.Section.PRE_REQUEST
                    || rightSection == AppointmentBeans.Section.PRE_REQUEST) {
                if (leftSection == AppointmentBeans.Section.PRE_REQUEST) {
                    res = -1;
                } else {
                    res = 1;
                }
            } else if (leftSection == AppointmentBeans.Section.SAMPLE
                    || rightSection == AppointmentBeans.Section.SAMPLE) {
                if (leftSection == AppointmentBeans.Section.SAMPLE) {
                    res = -1;
                } else {
                    res = 1;
                }
            } else {
                // Reached only when both sections differ and neither is a named section, so the
                // pair compares equal.
                res = 0;
            }

            return res;
        }
    }

    /**
     * Child views of one appointment row, looked up once when the holder is created and reused on
     * every rebind.
     */
    class AppointmentViewHolder extends RecyclerView.ViewHolder {

        ImageView menu, urgent, sex;
        TextView name, schedule, access, infoAlert,error;
        ImageView fasting, status, printStatus, alert;
        View divider;

        public AppointmentViewHolder(View itemView) {
            super(itemView);
            menu = (ImageView) itemView.findViewById(R.id.row_appointment_menu);
            urgent = (ImageView) itemView.findViewById(R.id.row_appointment_urgent);
            sex = (ImageView) itemView.findViewById(R.id.row_appointment_sex);
            name = (TextView) itemView.findViewById(R.id.row_appointment_name);
            fasting = (ImageView) itemView.findViewById(R.id.row_appointment_fasting);
            schedule = (TextView) itemView.findViewById(R.id.row_appointment_schedule);
            access = (TextView) itemView.findViewById(R.id.row_appointment_access);
            status = (ImageView) itemView.findViewById(R.id.row_appointment_status);
            printStatus = (ImageView) itemView.findViewById(R.id.row_appointment_print_status);
            alert = (ImageView) itemView.findViewById(R.id.row_appointment_alert);
            infoAlert = (TextView) itemView.findViewById(R.id.row_appointment_info_alert);
            error=(TextView) itemView.findViewById(R.id.row_appointment_error);
            divider = itemView.findViewById(R.id.row_appointment_divider);
        }
    }

    /**
     * Label and arrow views of a section header, looked up once per header holder.
     */
    class AppointmentHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView detail;
        ImageView expandable;

        public AppointmentHeaderViewHolder(View itemView) {
            super(itemView);
            detail = (TextView) itemView.findViewById(R.id.row_header_appointment_label);
            expandable = (ImageView) itemView.findViewById(R.id.row_header_appointment_expandable);
        }
    }

    /**
     * Reloads the sampler's appointments for the current date and filter from the database;
     * the filter text is ignored.
     */
    private class ArrayFilter extends Filter {

        /**
         * Runs on the Filter's worker thread. It queries the sampler's appointments for the
         * environment's sampler and office server keys with the current date and filter. On a
         * DaoException the error is reported to Crashlytics and an empty list is published, so the
         * list empties instead of failing.
         */
        @Override
        protected FilterResults performFiltering(final CharSequence prefix) {
            List<AppointmentBeans> items;

            try {
                items = new AppointmentDaoImpl(mContext).findBySampler(
                        mEnvironment,
                        mEnvironment.getSampler().getServerPK(),
                        mEnvironment.getOffice().getServerPK(),
                        mDate,
                        mAppointmentFilter);
            } catch (DaoException e) {
                items = new LinkedList<>();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            FilterResults results = new FilterResults();
            results.values = items;
            results.count = items.size();

            return results;
        }

        /**
         * Runs on the UI thread. It empties the old list, then stores, sorts and counts the new
         * rows, then rebinds every row and header. performFiltering always supplies a non-null
         * list, so the null branch of setAppointments is never taken here.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(final CharSequence prefix, final FilterResults results) {
            clear();
            setAppointments((List<AppointmentBeans>) results.values);
            notifyDataSetChanged();
        }
    }
}
