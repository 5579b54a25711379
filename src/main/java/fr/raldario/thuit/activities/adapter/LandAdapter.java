/*
 * Spinner adapter that lists lands loaded from the database once, in the constructor. In optional
 * mode an empty row comes first, so every land sits one position lower. getCount, getItem, getView
 * and both getPosition methods apply that offset the same way. getPosition turns a server key or a
 * server id into a spinner index for preselection.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.raldario.core.beans.LandBeans;
import fr.raldario.core.dao.sql.LandDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

public class LandAdapter extends BaseAdapter {

    private Context mContext;
    private Environment mEnvironment;
    private List<LandBeans> mLands;
    private boolean mOptional;

    public LandAdapter(Context context, Environment environment){
        this(context, environment, false);
    }

    public LandAdapter(Context context, Environment environment, boolean optional) {
        mContext = context;
        mEnvironment = environment;
        // The list is read only once, so later database changes do not reach this adapter.
        mLands = new LandDaoImpl(mContext).find(environment);
        this.mOptional = optional;
    }

    public List<LandBeans> getLands(){
        return mLands;
    }

    public boolean isOptional(){
        return mOptional;
    }

    /**
     * Changing the mode shifts every position by one, and the adapter does not redraw itself.
     */
    public void setOptional(boolean optional){
        this.mOptional = optional;
    }

    @Override
    public int getCount() {
        if(mOptional){
            // Example: three lands give four rows in optional mode and three otherwise.
            return mLands.size() + 1;
        } else {
            return mLands.size();
        }
    }

    @Override
    public LandBeans getItem(int position) {
        if(mOptional){
            if(position == 0){
                // In optional mode, position 0 is the empty choice and yields null.
                return null;
            } else {
                return mLands.get(position - 1);
            }
        } else {
            return mLands.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * A null key, or one not found, gives 0, which is the empty row in optional mode and the first
     * land otherwise. Example: with lands A and B in optional mode, B's key gives 2.
     */
    public int getPosition(String serverPK){
        if(serverPK == null ){
            return 0;
        }
        for(LandBeans land : mLands){
            if(land.getServerPK().equals(serverPK)){
                if(mOptional){
                    return mLands.indexOf(land) + 1;
                } else {
                    return mLands.indexOf(land);
                }

            }
        }
        return 0;
    }

    /**
     * Uses the same mapping as the key version, matching the numeric server id with equals.
     */
    public int getPosition(Long serverId){
        if(serverId == null ){
            return 0;
        }
        for(LandBeans land : mLands){
            if(land.getServerId().equals(serverId)){
                if(mOptional){
                    return mLands.indexOf(land) + 1;
                } else {
                    return mLands.indexOf(land);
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

        if(mOptional){
            if(position == 0){
                // The empty choice shows blank text.
                textView.setText("");
            } else {
                textView.setText(mLands.get(position - 1).getName());
            }
        } else {
            textView.setText(mLands.get(position).getName());

        }

        return textView;
    }

}
