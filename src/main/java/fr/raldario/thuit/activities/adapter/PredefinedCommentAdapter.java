/*
 * Shows catalog entries as checkable rows for an appointment. Each row's label comes from the
 * entry, and its checkbox image is checked when one of the appointment's sentences points at that
 * entry's server key. The adapter never changes the selection itself. Taps on the row or its
 * checkbox go, with the row position, to the listener set through setSelectedListener, and the
 * caller refreshes the rows, for instance by passing a new list to setComments.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.SentenceBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

public class PredefinedCommentAdapter extends RecyclerView.Adapter<PredefinedCommentAdapter.CommentViewHolder> {
    private SelectedListener mSelectedListener;
    private final Context mContext;
    private final Environment mEnvironment;
    /**
     * Backing list read by position in getItem, getItemCount and binding; setComments replaces it
     * and redraws every row.
     */
    private List<CatalogBeans> mComments;
    /**
     * The checked state is worked out from this appointment's sentence list at bind time, so a
     * change to the sentences shows only once the rows are bound again.
     */
    private AppointmentBeans mAppointment;

    public PredefinedCommentAdapter(Context context, Environment environment, List<CatalogBeans> comments, AppointmentBeans appointment) {
        mContext = context;
        mEnvironment = environment;
        mComments = comments;
        mAppointment = appointment;
    }

    public void setComments(List<CatalogBeans> comments){
        mComments = comments;
        notifyDataSetChanged();
    }

    public CatalogBeans getItem(final int position) {
        return mComments.get(position);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_predefined_comment, parent, false);
        CommentViewHolder viewHolder = new CommentViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        CatalogBeans item = mComments.get(position);
        holder.label.setText(item.getLabel());
        // Linear scan of the sentences that stops at the first one whose catalog key equals the
        // entry's server key; with no sentences the row stays unchecked.
        boolean checked = false;
        for(SentenceBeans sentence : mAppointment.getSentenceList()) {
            if(sentence.getCatalogPK().equals(item.getServerPK())){
                checked = true;
                break;
            }
        }
        if (checked) {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_checked);
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }

        // One listener serves both the row and the checkbox, so either tap reports the same
        // position; with no listener set, taps do nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedListener != null) {
                    mSelectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, position);
                }
            }
        };

        holder.itemView.setOnClickListener(onClickListener);
        holder.checkBox.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    public SelectedListener getSelectedListener() {
        return mSelectedListener;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        TextView label;

        public CommentViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.row_comment_checkbox);
            label = itemView.findViewById(R.id.row_comment_label);
        }
    }
}
