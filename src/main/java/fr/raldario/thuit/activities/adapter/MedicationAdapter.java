/*
 * Spinner adapter for medications with two extra row modes. An empty list shows one disabled
 * placeholder row with a fixed label. Otherwise, optional mode puts an empty choice first and
 * shifts every medication down one position. getCount, getItem, getView and both getPosition
 * methods follow the same rules, and getPosition turns a server key or id into the index to
 * preselect.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.raldario.slc_med_core.beans.MedicationBeans;
import fr.raldario.thuit.R;

import java.util.ArrayList;
import java.util.List;

public class MedicationAdapter extends BaseAdapter {

    private Context mContext;

    private List<MedicationBeans> mMedications;
    private boolean mOptional;

    public MedicationAdapter(Context context){
        mContext = context;
        mMedications = new ArrayList<>();
    }

    public void setMedications(List<MedicationBeans> medications){
        // Keeps the caller's list itself, not a copy, then redraws.
        this.mMedications = medications;
        notifyDataSetChanged();
    }

    public void setOptional(boolean optional){
        // Does not redraw, so call it before setMedications or refresh afterward.
        this.mOptional = optional;
    }

    @Override
    public int getCount() {
        // The placeholder row keeps the spinner from being empty and takes priority over optional
        // mode, so an empty optional list still has exactly one row.
        if(mMedications.isEmpty()){
            return 1;
        } else if(mOptional) {
            return mMedications.size() + 1;
        } else {
            return mMedications.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if(mMedications.isEmpty()) {
            // Both the placeholder and the empty choice return null, so callers must check for
            // null.
            return null;
        } else if(mOptional){
            if(i == 0){
                return null;
            } else {
                return mMedications.get(i - 1);
            }
        } else {
            return mMedications.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Called to obtain the position of a given serverPK
     * @param serverPK the value to obtain the position
     * @return the position index
     */
    public int getPosition(String serverPK){
        // A null or unknown key gives 0, which is the placeholder row when the list is empty.
        // Example: with medications A, B and C in optional mode, C's key gives 3.
        if(serverPK == null ){
            return 0;
        }
        for(MedicationBeans medication : mMedications){
            if(medication.getServerPK().equals(serverPK)){
                if(mOptional){
                    return mMedications.indexOf(medication) + 1;
                } else {
                    return mMedications.indexOf(medication);
                }
            }
        }
        return 0;
    }

    /**
     * Called to obtain the position of a given serverId
     * @param serverId the value to obtain the position
     * @return the position index
     */
    public int getPosition(Long serverId){
        // Follows the same offset rules as the key version, matching on the server id.
        if(serverId == null ){
            return 0;
        }
        for(MedicationBeans medication : mMedications){
            if(medication.getServerId().equals(serverId)){
                if(mOptional){
                    return mMedications.indexOf(medication) + 1;
                } else {
                    return mMedications.indexOf(medication);
                }
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView textView = (TextView) convertView;

        if(textView == null){
            textView = (TextView) inflater.inflate(R.layout.row_spinner_label_left, parent, false);
        }

        if(mMedications.isEmpty()){
            textView.setText(R.string.drug_label_name_empty);
            // The placeholder row is disabled, and both other branches enable the view again
            // because views are reused.
            textView.setEnabled(false);
        } else {
            if (mOptional) {
                if (position == 0) {
                    textView.setText("");
                } else {
                    textView.setText(mMedications.get(position - 1).getLabel());
                }
                textView.setEnabled(true);
            } else {
                textView.setText(mMedications.get(position).getLabel());
                textView.setEnabled(true);
            }
        }

        return textView;
    }
}
