/*
 * Backs a filterable list of doctors searched by last name and first name, which it reads straight
 * from two text views given at construction rather than from the filter constraint. DoctorFilter
 * queries CityDoctorDaoImpl with both fields whenever either is non-empty. It publishes the result
 * list that then drives getCount, getItem and getView. Each row shows name then first name, with
 * as many leading characters of each part in bold as were typed. The adeli line is hidden, and the
 * name centred vertically, when a doctor has none.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.CityDoctorBeans;
import fr.raldario.slc_med_core.dao.sql.CityDoctorDaoImpl;
import fr.raldario.thuit.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DoctorAdapter extends BaseAdapter implements Filterable {

    /**
     * Read on every bind and every filter run, so the adapter relies on these views for its whole
     * life.
     */
    private final TextView mLastNameTextView;
    private final TextView mFirstNameTextView;
    private List<CityDoctorBeans> mDoctors;

    private Context mContext;
    private Environment mEnvironment;

    /**
     * Set only by publishResults, so a filter pass has to publish before the list is shown.
     */
    private List<CityDoctorBeans> mFilteredDoctors;
    private Filter mFilter;

    public DoctorAdapter(Context context, Environment environment, TextView lastNameTextView, TextView firstNameTextView) {

        mContext = context;
        mEnvironment = environment;

        mLastNameTextView = lastNameTextView;
        mFirstNameTextView = firstNameTextView;
    }

    @Override
    public int getCount() {
        return mFilteredDoctors.size();
    }

    @Override
    public CityDoctorBeans getItem(int position) {
        return mFilteredDoctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View row;

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            row = inflater.inflate(R.layout.row_doctor, parent, false);
        } else {
            row = v;
        }
        TextView nameTextView = row.findViewById(R.id.row_doctor_name);
        TextView adeliTextView = row.findViewById(R.id.row_doctor_adeli);

        CityDoctorBeans doctor = getItem(position);
        String name = doctor.getName();
        String firstName = doctor.getFirstName();
        String fullName = name + " " + firstName;

        SpannableStringBuilder builder = new SpannableStringBuilder(fullName);
        String lastName = mLastNameTextView.getText().toString().trim();
        String givenFirstName = mFirstNameTextView.getText().toString().trim();
        if (!lastName.isEmpty()) {
            // Mettre le nom en gras
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, lastName.length(), 0);
        }
        if (!givenFirstName.isEmpty()) {
            // Mettre le prénom en gras
            int start = fullName.indexOf(firstName);
            // E.g. an 11-character full name with the first name at offset 7 and 6 typed letters
            // gives stop 13, clamped to 11 below.
            int stop = start + givenFirstName.length();
            if (builder.length() < stop) { // garde fou lorsque le saisi est super long (et que forcement il n'apparait que partiellement)
                stop = builder.length();
            }
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, stop, 0);
        }
        nameTextView.setText(builder);

        // Without an adeli value the second line is removed and the name centred. The other branch
        // removes the rule again, because a recycled row keeps its layout params.
        if (doctor.getAdeli() == null) {
            adeliTextView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameTextView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            adeliTextView.setVisibility(View.VISIBLE);
            adeliTextView.setText(doctor.getAdeli());

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameTextView.getLayoutParams();
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
        }

        return row;
    }

    @Override
    public Filter getFilter() {
        // Created lazily on first request and then reused.
        if (mFilter == null) {
            mFilter = new DoctorFilter();
        }
        return mFilter;
    }

    class DoctorFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<CityDoctorBeans> beans = new ArrayList<>();

            // The constraint argument is ignored; both search fields come from the views. Filter
            // runs this method on a worker thread, which is why the DAO query happens here.
            String name = mLastNameTextView.getText().toString();
            String firstName = mFirstNameTextView.getText().toString();

            // With both fields empty no query runs and the published result is an empty list.
            if (!name.isEmpty() || !firstName.isEmpty()) {
                try {
                    beans = new CityDoctorDaoImpl(mContext).find(mEnvironment, name, firstName);
                } catch (DaoException e) {
                    // A DAO failure is logged and treated as no results.
                    Log.wtf("doctor", e);
                    beans = new LinkedList<>();
                }
            }

            filterResults.values = beans;
            filterResults.count = beans.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mFilteredDoctors = (List<CityDoctorBeans>) results.values;
            // With results the view redraws. With none the data set is marked invalid instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Any chosen result converts to empty text.
            return "";
        }
    }
}
