/*
 * Shows a list of dates, each with the integer count mapped to it, in a RecyclerView, newest
 * first. The constructor copies the map's keys into a list sorted in reverse, and that list fixes
 * both row order and row count. The map is read again at bind time to fetch each row's count.
 * Today's row is drawn bold italic in blue and the others in the normal style. Clicks go to an
 * optional SelectedListener with the activity, environment, row view and position, and getItem
 * maps that position back to a date.
 */
package fr.raldario.thuit.activities.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {

    @SuppressWarnings("unused")
    private static final String TAG = "fr.raldario";

    protected Activity mContext;
    protected Environment mEnvironment;
    /**
     * Source of the counts. Its keys become the rows only once, in the constructor, so keys added
     * later are not shown.
     */
    protected Map<Date, Integer> mCountsMap;
    /**
     * Dates in display order; every adapter position indexes this list.
     */
    protected List<Date> mCounts;

    private SelectedListener mSelectedListener;

    public CalendarAdapter(@NonNull Activity context, @NonNull Environment environment, @NonNull Map<Date, Integer> counts) {
        mContext = context;
        mEnvironment = environment;
        mCountsMap = counts;
        mCounts = new ArrayList<Date>();
        for (Map.Entry<Date, Integer> entry : mCountsMap.entrySet()) {
            mCounts.add(entry.getKey());
        }
        // Reverse natural order puts the latest date at position 0, e.g. keys for the 3rd and the
        // 5th give [5th, 3rd].
        Collections.sort(mCounts, Collections.reverseOrder());
    }

    /**
     * Turns an adapter position, such as the one given to the listener, back into the date shown
     * there.
     */
    public Date getItem(int position) {
        return mCounts.get(position);
    }


    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_calendar_detail, parent, false);
        return new CalendarViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final CalendarViewHolder holder, int position) {
        final Date date = this.mCounts.get(position);
        Integer count = this.mCountsMap.get(date);

        // Long date format of the user's locale
        final DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(mContext.getApplicationContext());

        holder.textCalendarDate.setText(dateFormat.format(date));
        // Both branches set colour and typeface, because a recycled holder may still carry the
        // styling of an earlier today row.
        if (DateUtils.isToday(date.getTime())) {
            holder.textCalendarDate.setTextColor(mContext.getResources().getColor(R.color.holo_blue_light));
            holder.textCalendarDate.setTypeface(null, Typeface.BOLD_ITALIC);
        } else {
            holder.textCalendarDate.setTextColor(mContext.getResources().getColor(R.color.primary_text));
            holder.textCalendarDate.setTypeface(null, Typeface.NORMAL);
        }
        holder.textCalendarCount.setText(Integer.toString(count));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSelectedListener != null){
                    // The position is read at click time rather than captured at bind, so it stays
                    // correct after rows shift.
                    mSelectedListener.onSelectedItem(mContext, mEnvironment, holder.itemView, holder.getBindingAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mCounts.size();
    }

    public SelectedListener getSelectedListener() {
        return mSelectedListener;
    }

    public void setSelectedListener(SelectedListener listener){
        mSelectedListener = listener;
    }

    class CalendarViewHolder extends RecyclerView.ViewHolder {
        TextView textCalendarDate;
        TextView textCalendarCount;

        public CalendarViewHolder(View root) {
            super(root);
            textCalendarDate = (TextView) root.findViewById(R.id.row_calendar_date);
            textCalendarCount = (TextView) root.findViewById(R.id.row_calendar_count);
        }
    }
}
