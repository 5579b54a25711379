/*
 * Lists scanned samples for editing and shows, for each one, a date decoded from its sample
 * number. For every row the tube is loaded by the sample's color key. If the tube has a life-day
 * value, the tube code is stripped from the sample number and the first three remaining characters
 * are read as base-36 values, giving a month offset and a day offset from a fixed start date. That
 * date is shown, in red when it is not after the Sunday of the current week. The remove button
 * tells the listener, then drops the sample from the appointment given to setAppointment and
 * redraws.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.slc_med_core.dao.sql.TubeDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditGreinerScanAdapter extends RecyclerView.Adapter<EditGreinerScanAdapter.ViewHolder> {
    private final Context mContext;
    private final Environment mEnvironment;

    /**
     * Rows come from this list; setSamples replaces it without redrawing.
     */
    private List<SampleBeans> mSamples;
    private EditGreinerSelectedListener mSelectedListener;
    /**
     * Must be set before any remove click, because the click handler removes the sample from this
     * appointment's list.
     */
    private AppointmentBeans mAppointment;

    public EditGreinerScanAdapter(Context context,
                                  Environment environment,
                                  List<SampleBeans> beans){
        mContext = context;
        mEnvironment = environment;
        mSamples = beans;
    }

    public void setSamples(List<SampleBeans> samples){
        mSamples = samples;
    }

    public void setSelectedListener(EditGreinerSelectedListener listener){
        mSelectedListener = listener;
    }

    public void setAppointment(AppointmentBeans appointment){
        this.mAppointment = appointment;
        notifyDataSetChanged();
    }

    public EditGreinerSelectedListener getSelectedListener(){
        return mSelectedListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_edit_greiner_scan_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SampleBeans sampleBeans = mSamples.get(position);

        // A DAO is created on every bind; the tube supplies both the code to strip and the
        // life-day check.
        TubeDaoImpl tubeDao = new TubeDaoImpl(mContext);
        final TubeBeans tube = tubeDao.findByServerPK(mEnvironment, sampleBeans.getColorPK());

        holder.sampleNumber.setText(sampleBeans.getSampleNumber());

        // Setting DAY_OF_WEEK moves today to the Sunday of the current week, as the calendar's
        // first day of week defines it, and keeps the time of day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Date currentDate = cal.getTime();
        Date peremptionDate = getPeremptionDateFromString(sampleBeans, tube);
        if(peremptionDate != null) {
            holder.sampleDate.setVisibility(View.VISIBLE);
            holder.sampleDate.setText(getDateWithFormat(peremptionDate));

            // A date equal to or before that Sunday is shown in red.
            if(!peremptionDate.after(currentDate)){
                holder.sampleDate.setTextColor(
                        mContext.getResources().getColor(R.color.holo_red_light));
            }
        } else {
            holder.sampleDate.setVisibility(View.GONE);
        }

        holder.sampleRemove.setOnClickListener(v -> {
            if(mSelectedListener != null){
                // getBindingAdapterPosition gives the row's current position, which can differ
                // from the bind-time position after earlier changes.
                mSelectedListener.onClearItem(mContext,
                        mEnvironment,
                        holder.itemView,
                        holder.getBindingAdapterPosition(),
                        sampleBeans);
            }
            // The list removes the first sample equal to this one.
            mAppointment.getSampleList().remove(sampleBeans);
            notifyDataSetChanged();
        });
    }

    private static String getDateWithFormat(Date date) {
        if (date == null ){
            return null;
        }
        // The pattern comes from a day, month and four-digit-year skeleton, ordered for the
        // default locale.
        String inFormat =  DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyy");
        SimpleDateFormat formatter =  new SimpleDateFormat(inFormat, Locale.getDefault());
        return formatter.format(date);
    }

    private Date getPeremptionDateFromString(SampleBeans sampleBeans, TubeBeans tubeBeans){
        if(tubeBeans.getLifeDay() == null){
            return null;
        }
        // String.replace removes every occurrence of the tube code, not only a leading one.
        String sampleNumberWithoutKeysample = sampleBeans.getSampleNumber().replace(tubeBeans.getCode(), "");
        // generatePeremptionDate reads the first three characters, so at least 3 are needed.
        if(sampleNumberWithoutKeysample.length() >= 3) {
            return generatePeremptionDate(sampleNumberWithoutKeysample);
        }
        return null;
    }

    /**
     * Reads characters 0 and 1 as a month count and character 2 as a day count. Example: "123"
     * gives 1 * 36 + 2 = 38 months and 3 days.
     */
    private Date generatePeremptionDate(String peremption){
        int month = getNumberOfMonthToAdd(peremption);
        int day = getNumberOfDayToAdd(peremption.substring(2, 3));

        Calendar calendar = Calendar.getInstance();
        // With the lenient default Calendar, day 0 of January rolls back to 31 December 2008.
        // Months are added before days, so any month-end clamping happens first.
        calendar.set(2009, 0, 0);
        calendar.add(Calendar.MONTH, month);
        calendar.add(Calendar.DAY_OF_MONTH, day);

        return calendar.getTime();
    }

    private int getNumberOfMonthToAdd(String peremption){
        int firstCharacter = peremption.charAt(0);
        int secondCharacter = peremption.charAt(1);

        // The first character is the high base-36 digit and the second is the low one.
        int first = 36 * getLifeCycle(firstCharacter);
        int second = getLifeCycle(secondCharacter);
        int result = first + second;
        // A first character with code 53 or above lowers the total by 10 months.
        if(firstCharacter >= 53){
            result -= 10;
        }
        return result;
    }

    private int getNumberOfDayToAdd(String day){
        int dayCharacter = day.charAt(0);
        return getLifeCycle(dayCharacter);
    }

    @Override
    public long getItemId(int position) {
        // Uses the sample's own id instead of the position.
        return mSamples.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return mSamples.size();
    }

    /**
     * Maps '0' to '9' to 0 to 9 and 'A' to 'Z' to 10 to 35; any other character, lowercase letters
     * included, gives 0.
     */
    private int getLifeCycle(int letter){
        int result = 0;
        if(letter >= 48 && letter <= 57){ //Digit
            result = letter - 48;
        } else if(letter >= 65 && letter <= 90) { //Uppercase Alphabet
            result = (letter - 65) + 10;
        }
        return result;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView sampleNumber;
        private TextView sampleDate;
        private ImageButton sampleRemove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.sampleNumber = itemView.findViewById(R.id.edit_greiner_scan_adapter_sample_number);
            this.sampleDate = itemView.findViewById(R.id.edit_greiner_scan_adapter_sample_date);
            this.sampleRemove = itemView.findViewById(R.id.edit_greiner_scan_adapter_sample_remove);
        }
    }

    /**
     * Adds a removal callback to SelectedListener, called with the sample before it leaves the
     * appointment.
     */
    public interface EditGreinerSelectedListener extends SelectedListener {
        void onClearItem(Context context, Environment environment, View view, int position, SampleBeans sample);
    }
}
