/*
 * Lists patients in sections keyed by the upper-cased first letter of their name. Each row shows a
 * sex icon, the full name, the birth date and the address. Data comes either from addAll or from
 * the Filter returned by getFilter, which reloads the patients matching the filter object given to
 * the constructor, replaces the list and notifies the view. Taps on a row and on its menu icon go
 * to the SelectedListener, as a selection and as a long-press respectively.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.utils.DateUtils;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.RecyclerSectionAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.utils.PatientUtils;
import fr.raldario.thuit_core.dao.sql.ThuitPatientDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class PatientAdapter extends RecyclerSectionAdapter<PatientAdapter.PatientHeaderViewHolder, PatientAdapter.PatientViewHolder> implements Filterable {

    private static final String TAG = "fr.raldario";

    private final Context mContext;
    private final Environment mEnvironment;
    /**
     * Query criteria used by every filtering run; the text constraint passed to the filter plays
     * no part in the query.
     */
    private final PatientDaoImpl.PatientFilter mPatientFilter;
    private SelectedListener selectedListener;
    private List<PatientBeans> mPatients;
    private ArrayFilter mFilter;

    public PatientAdapter(final Context context, final Environment environment, final PatientDaoImpl.PatientFilter filter) {
        this.mContext = context;
        this.mEnvironment = environment;
        this.mPatients = new ArrayList<>();
        this.mPatientFilter = filter;
    }

    public void addAll(Collection<PatientBeans> patients) {
        mPatients.addAll(patients);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying; publishResults pairs it with addAll, which sends the
     * notification.
     */
    public void clear() {
        mPatients.clear();
    }

    /**
     * Bounds-checked lookup: returns null for an index below 0 or at or past the list size instead
     * of throwing.
     */
    public PatientBeans getItem(final int index) {
        PatientBeans item = null;

        if (index >= 0 && index < mPatients.size()) {
            item = mPatients.get(index);
        }

        return item;
    }

    @Override
    public PatientViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_patient_detail, parent, false);
        return new PatientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PatientViewHolder holder, final int position) {
        final PatientBeans patient = mPatients.get(position);
        switch (patient.getSex()) {
            case "F":
                holder.sex.setImageResource(R.drawable.ic_patient_sex_f);
                break;
            case "I":
                holder.sex.setImageResource(R.drawable.ic_patient_sex_i);
                break;
            case "M":
                holder.sex.setImageResource(R.drawable.ic_patient_sex_m);
                break;
        }

        holder.name.setText(PatientUtils.getFullName(mContext, patient));

        // The string form takes precedence over the Date and is read as yyyyMMdd by position, so
        // it needs at least eight characters. For example, 19840312 is shown as 12/03/1984, with
        // no age.
        if (patient.getBirthdayString() != null) {
            final String value = patient.getBirthdayString();
            final String year = value.substring(0, 4);
            final String month = value.substring(4, 6);
            final String day = value.substring(6, 8);
            holder.birthdate.setText(day + "/" + month + "/" + year);
            holder.birthdate.setVisibility(View.VISIBLE);
        } else if (patient.getBirthday() != null) {
            final DateFormat format = android.text.format.DateFormat.getMediumDateFormat(mContext);
            // UTC keeps the stored date on the same calendar day in any device time zone; the age
            // from DateUtils is appended after a dash.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            holder.birthdate.setText(format.format(patient.getBirthday()) + " - " + DateUtils.getAge(mContext, patient.getBirthday()));
            holder.birthdate.setVisibility(View.VISIBLE);
        } else {
            holder.birthdate.setVisibility(View.GONE);
        }
        holder.address.setText(address(patient));

        holder.itemView.setOnClickListener(mView -> {
            if (selectedListener != null) {
                selectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, holder.getBindingAdapterPosition());
            }
        });

        // The menu icon reports a long-press, with the position read at tap time.
        holder.menu.setOnClickListener(mView -> {
            if (selectedListener != null) {
                selectedListener.onLongPressItem(mContext, mEnvironment, holder.itemView, holder.getBindingAdapterPosition());
            }
        });
    }

    /**
     * Joins the non-null parts in order with single spaces and skips the null ones. For example,
     * adr1 "3 rue Haute", town "Lyon" and post code 69000 give "3 rue Haute Lyon 69000"; with no
     * post code the result ends in a space.
     */
    private String address(final PatientBeans patient) {
        final StringBuilder builder = new StringBuilder();

        if (patient.getAdr1() != null) {
            builder.append(patient.getAdr1());
            builder.append(" ");
        }

        if (patient.getAdr2() != null) {
            builder.append(patient.getAdr2());
            builder.append(" ");
        }

        if (patient.getTown() != null) {
            builder.append(patient.getTown());
            builder.append(" ");
        }

        if (patient.getPostCodeNumber() != null) {
            builder.append(patient.getPostCodeNumber());
        }

        return builder.toString();
    }

    @Override
    public int getItemCount() {
        return mPatients.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the character code of the upper-cased first letter, so names starting
        // with the same letter in either case share an id: "martin" and "Moreau" both give 'M', id
        // 77.
        char firstChar = mPatients.get(position).getName().charAt(0);
        final char c = Character.toUpperCase(firstChar);
        return c;
    }

    @Override
    public PatientHeaderViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header, parent, false);
        return new PatientHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(final PatientHeaderViewHolder holder, int position) {
        // Recomputes the same letter as getHeaderId so the header text matches the section id.
        final char c = Character.toUpperCase(mPatients.get(position).getName().charAt(0));
        holder.detail.setText(Character.toString(c));
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every getFilter call returns the same filter.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    public SelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(final SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    class PatientHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView detail;

        public PatientHeaderViewHolder(final View itemView) {
            super(itemView);

            detail = itemView.findViewById(R.id.row_header_label);
        }
    }

    class PatientViewHolder extends RecyclerView.ViewHolder {
        ImageView sex;
        TextView name;
        TextView birthdate;
        TextView address;
        ImageView menu;

        PatientViewHolder(final View itemView) {
            super(itemView);

            sex = itemView.findViewById(R.id.row_patient_sex);
            name = itemView.findViewById(R.id.row_patient_name);
            birthdate = itemView.findViewById(R.id.row_patient_birthdate);
            address = itemView.findViewById(R.id.row_patient_address);
            menu = itemView.findViewById(R.id.row_patient_menu);
        }
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {

            List<PatientBeans> patients = null;

            try {
                final ThuitPatientDaoImpl patientDao = new ThuitPatientDaoImpl(mContext);
                patients = patientDao.findBySampler(mEnvironment, mPatientFilter);
            } catch (DaoException e) {
                patients = new LinkedList<>();
            }


            final FilterResults result = new FilterResults();
            result.values = patients;
            result.count = patients.size();

            return result;
        }

        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {

            // Runs on the main thread: the list is cleared and refilled through addAll, whose
            // notifyDataSetChanged redraws the rows once.
            clear();
            if (results.values == null) {
                addAll(new ArrayList<>());
            } else {
                addAll((List<PatientBeans>) results.values);
            }
        }
    }
}
