/*
 * Shows the drugs of one type in a RecyclerView and keeps a set of toggled row positions. setDrugs
 * keeps only the drugs whose type id matches the one fixed at construction, then refreshes the
 * list. onBindViewHolder fills each row with the medication label read from the database, the
 * dosage, the last-taken date and a background that shows selection. Clicks and long clicks go to
 * an optional SelectedListener with the row position, and the caller decides when to toggle
 * selection through cellSelected. setDrugs must run before the list is drawn, because the drug
 * list starts unset.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.MedicationBeans;
import fr.raldario.slc_med_core.dao.sql.MedicationDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit_core.beans.DrugBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * Adapter for drug list
 *
 */

public class DrugAdapter extends RecyclerView.Adapter<DrugAdapter.DrugViewHolder> {

    private static final String TAG = "fr.raldario";

    private Context mContext;
    private Environment mEnvironment;
    private SelectedListener selectedListener;

    /**
     * Type id that setDrugs keeps; drugs of any other type are dropped.
     */
    private long mTypeId;
    private List<DrugBeans> mDrugs;
    /**
     * Holds positions in the filtered list, not drug ids, and setDrugs does not clear them.
     */
    private Set<Integer> mSelectedIndexes;

    public DrugAdapter(Context context, Environment environment, long typeId){
        mContext = context;
        mEnvironment = environment;
        mTypeId = typeId;
        mSelectedIndexes = new HashSet<>();
    }

    /**
     * Builds a new list instead of filtering in place, so the caller's collection is left
     * unchanged. Example: with a type id of 2 and drugs typed 1, 2, 2, only the last two are kept,
     * at positions 0 and 1.
     */
    public void setDrugs(Collection<DrugBeans> drugs){
        List<DrugBeans> filteredList = new ArrayList<>();
        for(DrugBeans drug : drugs){
            if(drug.getTypeId().equals(mTypeId)){
                filteredList.add(drug);
            }
        }
        mDrugs = filteredList;
        notifyDataSetChanged();
    }

    /**
     * Toggles the position, so a second call with the same position deselects it. Nothing is
     * redrawn here, so the caller must notify the adapter before the background changes.
     */
    public void cellSelected(int position){
        if(mSelectedIndexes.contains(position)){
            mSelectedIndexes.remove(position);
        } else {
            mSelectedIndexes.add(position);
        }
    }

    public boolean hasRowSelected(){
        return !mSelectedIndexes.isEmpty();
    }

    /**
     * Returns the live set, so any change the caller makes to it changes the selection.
     */
    public Set<Integer> getSelectedIndexes(){
        return mSelectedIndexes;
    }

    @NonNull
    @Override
    public DrugViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_drug, parent, false);
        return new DrugViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DrugViewHolder holder, int position) {
        DrugBeans drug = mDrugs.get(position);

        // Get the name of the drug
        try {
            // A DAO is created on every bind, and the label is looked up with the drug id turned
            // into a string server key.
            MedicationDaoImpl medicationDao = new MedicationDaoImpl(mContext);
            MedicationBeans medication = medicationDao.findByServerPK(mEnvironment,
                    String.valueOf(drug.getDrugId()), MedicationBeans.class);

            holder.name.setText(medication.getLabel());
        } catch (DaoException e) {
            // On failure the error is only logged, and the name view keeps whatever text it had.
            Log.e(TAG, "", e);
        }

        holder.dosage.setText(drug.getDosage());
        // With no last-taken date the date view is cleared, so a recycled row does not show an
        // earlier drug's date.
        if(drug.getDateLastTaken() != null) {
            // Both formats follow the device locale and the user's date and time settings; the
            // shown text is the date, a space, then the time.
            DateFormat sdfDate = android.text.format.DateFormat
                    .getLongDateFormat(mContext.getApplicationContext());
            DateFormat sdfTime = android.text.format.DateFormat
                    .getTimeFormat(mContext.getApplicationContext());
            holder.date.setText(sdfDate.format(drug.getDateLastTaken()) + " "
                    + sdfTime.format(drug.getDateLastTaken()));
        } else {
            holder.date.setText("");
        }

        // The background is set on every bind from the selection set, so recycled rows show their
        // own state.
        if(mSelectedIndexes.contains(position)){
            holder.itemView.setBackgroundColor(
                    mContext.getResources().getColor(android.R.color.holo_blue_light));
        } else {
            holder.itemView.setBackgroundColor(
                    mContext.getResources().getColor(R.color.secondary_background));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedListener != null){
                    // The position passed is the one captured when the row was bound.
                    selectedListener.onSelectedItem(mContext,
                            mEnvironment,
                            holder.itemView,
                            position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(selectedListener != null){
                    // The listener's return value decides whether the long press is consumed; with
                    // no listener it is not consumed.
                    return selectedListener.onLongPressItem(mContext,
                            mEnvironment,
                            holder.itemView,
                            position);
                }
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDrugs.size();
    }

    class DrugViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView dosage;
        TextView date;

        public DrugViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.row_drug_name);
            dosage = itemView.findViewById(R.id.row_drug_dosage);
            date = itemView.findViewById(R.id.row_drug_date);
        }
    }

    public SelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }
}
