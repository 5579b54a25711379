/*
 * Lists collector enterprises in a spinner with a blank first row, so adapter position n shows
 * list element n-1. The list starts empty and is replaced whole by setCollectors. While it is
 * empty the adapter still reports one row, which shows a deposit-empty message, and isEmpty
 * reports true. getPosition turns a server key into the matching adapter position for
 * preselection. The environment argument is accepted but not kept.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.view.Gravity;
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

public class CollectorAdapter extends BaseAdapter {
    private static final String TAG = "fr.raldario";

    private Context mContext;
    private List<EnterpriseBeans> mCollectors;
    /**
     * When true, getView centres each label.
     */
    private boolean mCenterText;

    /** Construit un nouveau CollectorAdapter
     */
    public CollectorAdapter(Context context, Environment env) {
        mContext = context;
        mCollectors = new ArrayList<EnterpriseBeans>();
    }

    /** Indique si le texte doit être centré
     *
     * @param centerText : true pour centrer;false pour aligner a gauche (comportement de base)
     */
    public void setCenterText(boolean centerText) {
        mCenterText = centerText;
    }

    public List<EnterpriseBeans> getCollectors() {
        return mCollectors;
    }

    public void setCollectors(Collection<EnterpriseBeans> list) {
        // Copies the given collection into a new list, so later changes to the caller's collection
        // do not reach the adapter; no change notification is sent here.
        mCollectors = new LinkedList<EnterpriseBeans>(list);
    }

    @Override
    public boolean isEmpty() {
        // Follows only the data list, so it returns true even while getCount reports the one
        // message row.
        return mCollectors.isEmpty();
    }

    @Override
    public int getCount() {
        if(mCollectors.isEmpty()) {
            return 1;
        }
        // Counts the leading blank row: three collectors give 4.
        return mCollectors.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the blank row and has no item.
        if(position == 0) {
            return null;
        }

        return mCollectors.get(position-1);
    }

    /** Retourne la position d'un element en fonction d'un ID
     *
     * @return s'il l'element existe, sa position, +1 , 0 sinon
     */
    public int getPosition(String id) {
        // Compares each server key with equals, so a null id matches nothing and the method
        // returns 0.
        for(int i = 0; i<mCollectors.size(); i++) {
            if (mCollectors.get(i).getServerPK().equals(id)) {
                return i+1;
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View row;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView label = (TextView) v;
        if(label == null) {
            label = (TextView) inflater.inflate(R.layout.row_spinner_label_left, parent, false);
        }

        // With no collectors the single row shows the empty-state message instead of a blank.
        if(mCollectors.isEmpty()) {
            label.setText(R.string.appointment_label_transmission_deposit_empty);
        }
        else {
            if(position == 0) {
                // The blank row clears its text explicitly, since the view may be recycled from a
                // named row.
                label.setText((String)null);
            }else {
                label.setText(mCollectors.get(position-1).getName());
            }
        }

        if(mCenterText) {
            // Left alignment comes from the inflated layout; this branch only adds centring.
            label.setGravity(Gravity.CENTER);
        }

        row = label;

        return row;
    }

}
