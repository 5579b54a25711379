/*
 * Feeds a pharmacy spinner in which position 0 is a blank choice and pharmacy i sits at position
 * i+1. When the list is empty, the single row shows an empty-list message instead.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class PharmacyAdapter extends BaseAdapter {

    private static final String TAG = "fr.raldario";

    private Context mContext;

    private List<EnterpriseBeans> mPharmacies;

    public PharmacyAdapter(final Context context, final Environment environment) {
        this.mContext = context;

        mPharmacies = new ArrayList<>();
    }

    public List<EnterpriseBeans> getPharmacies() {
        return mPharmacies;
    }

    public void setPharmacies(Collection<EnterpriseBeans> pharmacies) {
        // Copies the collection into a new list; no change notification is sent.
        this.mPharmacies = new LinkedList<>(pharmacies);
    }

    public boolean isEmpty() { return mPharmacies.isEmpty(); }

    @Override
    public int getCount() {
        // One extra row for the leading blank slot: three pharmacies give a count of 4, and none
        // gives 1.
        return mPharmacies.isEmpty() ? 1 : mPharmacies.size()+1;
    }

    @Override
    public EnterpriseBeans getItem(int position) {
        // Position 0 is the blank slot and has no pharmacy.
        if (position == 0) return null;

        return mPharmacies.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inverse of getItem: returns the list index plus one for the first pharmacy whose server key
     * equals serverPK, or 0 (the blank slot) when none matches. With [A, B], the key of B gives 2.
     */
    public int getPosition(final String serverPK) {
        for (EnterpriseBeans pharmacy : mPharmacies) {
            if (pharmacy.getServerPK().equals(serverPK)) {
                return mPharmacies.indexOf(pharmacy) + 1;
            }
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TextView view;

        if (convertView == null) {
            view = (TextView) inflater.inflate(R.layout.row_spinner_label_left, parent, false);
        } else {
            view = (TextView) convertView;
        }

        if (mPharmacies.isEmpty()) {
            view.setText(R.string.appointment_label_transmission_pharmacy_empty);
        } else {
            if (position == 0) {
                view.setText(null);
            } else {
                view.setText(mPharmacies.get(position - 1).getName());
            }
        }

        return view;
    }
}
