/*
 * Wraps the material TimePickerDialog in 24-hour mode, opening at the initial date's hour and
 * minute. A start or end date becomes a minimum or maximum time only when it falls on the same day
 * of year as the initial date. Callers set the listener with setCallBack before calling show.
 */
package fr.raldario.thuit.activities.utils;

import androidx.fragment.app.FragmentManager;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.util.Calendar;
import java.util.Date;

public class TimePicker {

    private com.wdullaer.materialdatetimepicker.time.TimePickerDialog dialog;

    public static TimePicker newInstance() {
        return newInstance(new Date());
    }

    public static TimePicker newInstance(Date initialDate) {
        return TimePicker.newInstance(initialDate, null, null);
    }

    public static TimePicker newInstance(Date initialDate, Date startDate, Date endDate) {
        return new TimePicker(initialDate, startDate, endDate);
    }

    public TimePicker(Date initialDate, Date startDate, Date endDate) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(initialDate);

        Timepoint startTime = null;
        if (startDate != null) {
            Calendar start = Calendar.getInstance();
            start.setTime(startDate);
            // Only the day of year is compared. For example, a start of 08:30 on the initial day
            // gives a minimum of 08:30:00, while a start on any other day leaves no minimum.
            if (start.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                startTime = new Timepoint(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), 0);
            }
        }

        Timepoint endTime = null;
        if (endDate != null) {
            Calendar end = Calendar.getInstance();
            end.setTime(endDate);
            if (end.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                endTime = new Timepoint(end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), 0);
            }
        }

        // The listener is left null here and attached later through setCallBack. The final true
        // selects 24-hour mode.
        dialog = com.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(null,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                true);

        if (startTime != null) {
            dialog.setMinTime(startTime);
        }

        if (endTime != null) {
            dialog.setMaxTime(endTime);
        }
    }

    public void setCallBack(TimePickerDialog.OnTimeSetListener listener) {
        dialog.setOnTimeSetListener(listener);
    }

    public void show(FragmentManager fragmentManager, String tag) {
        dialog.show(fragmentManager, tag);
    }

}
