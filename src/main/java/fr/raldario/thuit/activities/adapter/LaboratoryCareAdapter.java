/*
 * Spinner-style adapter that shows enterprise names, one TextView per row, from a list that
 * setLaboratories replaces with a copy. getPosition maps a server key back to a row index so a
 * caller can preselect a value. setCenterText switches rows to centered text.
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

/**
 *
 * Adapter for laboratories care list
 *
 */


public class LaboratoryCareAdapter extends BaseAdapter {

    private static final String TAG = "fr.raldario";

    private Context mContext;
    private List<EnterpriseBeans> mLaboratories;
    private boolean mCenterText;

    public LaboratoryCareAdapter(Context context, Environment environment) {
        mContext = context;
        mLaboratories = new ArrayList<>();
    }

    /**
     * Returns the adapter's own list, so edits made through it change what is shown.
     */
    public List<EnterpriseBeans> getLaboratories(){
        return mLaboratories;
    }

    public void setLaboratories(Collection<EnterpriseBeans> laboratories){
        // Copies the collection but calls no notifyDataSetChanged, so a view already showing the
        // list must be refreshed by the caller.
        mLaboratories = new LinkedList<>(laboratories);
    }

    public void setCenterText(boolean centerText){
        mCenterText = centerText;
    }

    @Override
    public int getCount() {
        return mLaboratories.size();
    }

    @Override
    public EnterpriseBeans getItem(int position) {
        return mLaboratories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay the same when the list changes.
        return position;
    }

    /**
     * Called to obtain the position of a given serverPK
     * @param serverPK the value to obtain the position
     * @return the position index
     */
    public int getPosition(String serverPK){
        // Returns 0 both for the first row and for a key that is not found, so the two cannot be
        // told apart. indexOf uses equals and returns the first equal entry. Example: with keys
        // "a" and "b", the key "b" gives 1.
        for(EnterpriseBeans laboratory : mLaboratories){
            if(laboratory.getServerPK().equals(serverPK)){
                return mLaboratories.indexOf(laboratory);
            }
        }
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows reuse convertView, which is cast to TextView as inflated from the same layout.
        TextView textView = (TextView) convertView;

        if(textView == null){
            textView = (TextView) inflater.inflate(R.layout.row_spinner_label_left, parent, false);
        }

        EnterpriseBeans enterprise = mLaboratories.get(position);
        textView.setText(enterprise.getName());

        // Gravity is set only when the flag is on, so a reused view keeps any earlier gravity.
        if(mCenterText){
            textView.setGravity(Gravity.CENTER);
        }

        return textView;
    }
}
