/*
 * Shows enterprises as rows with a name and a checkbox icon for one form field, whose id is given
 * at construction. The list starts empty and is replaced through setEnterprises, which redraws
 * every row. On each bind a row is drawn checked when the current user's keys hold an entry for
 * that form field whose data id equals the enterprise's server key read as a number. Row clicks go
 * to an optional SelectedListener with the row view and its position, and getItem maps that
 * position back to the enterprise.
 */
package fr.raldario.thuit.activities.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.List;

public class DepositAdapter extends RecyclerView.Adapter<DepositAdapter.DepositViewHolder>{

    @SuppressWarnings("unused")
    private static final String TAG = "fr.raldario";

    protected Activity mContext;

    /** Environment de l'application */
    protected Environment mEnvironment;

    private List<EnterpriseBeans> mEnterprises;
    /**
     * Form field id a user key must carry for a row to show as checked.
     */
    private Long mFormField;
    private SelectedListener mSelectedListener;

    public DepositAdapter(Activity context, Environment environment, Long fieldId){
        mContext = context;
        mEnvironment = environment;

        mEnterprises = new ArrayList<EnterpriseBeans>();
        mFormField = fieldId;
    }

    public void setEnterprises(List<EnterpriseBeans> enterprises){
        // Keeps the caller's list itself, not a copy, then redraws all rows.
        mEnterprises = enterprises;
        notifyDataSetChanged();
    }

    @Override
    public DepositViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_deposit, parent, false);
        return new DepositViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final DepositViewHolder holder,int position) {
        EnterpriseBeans enterpriseDTO = mEnterprises.get(position);

        // Starts unchecked on every bind so a recycled holder does not keep an earlier row's
        // checked icon.
        holder.checkbox.setImageResource(R.drawable.ic_checkbox_uncheck);

        holder.name.setText(enterpriseDTO.getName());

        for (UserKeyBeans keyBeans : mEnvironment.getUser().getKeys()) {
            // The server key is parsed with Long.valueOf to compare with the numeric data id, and
            // keys with a null data id are skipped. A key for this field with data id 42 checks
            // the enterprise whose server key is "42".
            if (keyBeans.getFormFieldId().equals(mFormField) && (keyBeans.getDataId()!= null && keyBeans.getDataId().equals(Long.valueOf(enterpriseDTO.getServerPK())))) {
                holder.checkbox.setImageResource( R.drawable.ic_checkbox_checked);
                // One matching key is enough to check the row.
                break;
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSelectedListener != null){
                    // The position is read at click time so it reflects any moves since binding.
                    mSelectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEnterprises.size();
    }

    public EnterpriseBeans getItem(final int position) {
        return mEnterprises.get(position);
    }

    public SelectedListener getSelectedListener() {
        return mSelectedListener;
    }

    public void setSelectedListener(SelectedListener listener){
        mSelectedListener = listener;
    }

    class DepositViewHolder extends RecyclerView.ViewHolder {
        ImageView checkbox;
        TextView name;

        public DepositViewHolder(View root){
            super(root);
            checkbox = (ImageView) root.findViewById(R.id.row_deposit_checkbox);
            name = (TextView) root.findViewById(R.id.row_deposit_name);
        }
    }
}
