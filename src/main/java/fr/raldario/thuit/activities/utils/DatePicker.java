/*
 * Builds a date picker dialog, storing the optional initial, minimum and maximum dates as
 * millisecond longs in the fragment arguments, so they survive recreation. The callback lives only
 * in a field, so it must be set with setCallBack on each instance before the dialog is created.
 */
package fr.raldario.thuit.activities.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;

import fr.raldario.thuit.R;

/**
 * A date picker dialog, optionally bounded by a minimum and a maximum date. A clearable picker has
 * a button that clears the date: the callback then gets year, month and day 0.
 */
public class DatePicker extends DialogFragment {

    /**
     * A missing key means no value, so null dates are simply not stored.
     */
    private static final String ARG_INITIAL = "initial";
    private static final String ARG_MIN = "min";
    private static final String ARG_MAX = "max";
    private static final String ARG_CLEARABLE = "clearable";

    private DatePickerDialog.OnDateSetListener mCallBack;

    public static DatePicker newInstance() {
        // Today, no bounds and no clear button.
        return newInstance(null, null, null, false);
    }

    /**
     * @param maxDate the last date that can be chosen, or null
     */
    public static DatePicker newInstance(Date initialDate, Date maxDate) {
        return newInstance(initialDate, null, maxDate, false);
    }

    public static DatePicker newInstance(Date initialDate, Date minDate, Date maxDate) {
        return newInstance(initialDate, minDate, maxDate, false);
    }

    /**
     * @param initialDate the date shown first; today when null
     */
    public static DatePicker newInstance(Date initialDate, Date minDate, Date maxDate, boolean clearable) {
        Bundle args = new Bundle();
        if (initialDate != null) {
            args.putLong(ARG_INITIAL, initialDate.getTime());
        }
        if (minDate != null) {
            args.putLong(ARG_MIN, minDate.getTime());
        }
        if (maxDate != null) {
            args.putLong(ARG_MAX, maxDate.getTime());
        }
        args.putBoolean(ARG_CLEARABLE, clearable);
        DatePicker picker = new DatePicker();
        picker.setArguments(args);
        return picker;
    }

    public void setCallBack(DatePickerDialog.OnDateSetListener callBack) {
        mCallBack = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without an initial date, the picker opens on the current date in the device's time zone.
        Calendar calendar = Calendar.getInstance();
        if (args.containsKey(ARG_INITIAL)) {
            calendar.setTimeInMillis(args.getLong(ARG_INITIAL));
        }
        // Calendar months and DatePickerDialog months both start at 0, so the month is passed
        // unchanged.
        final DatePickerDialog dialog = new DatePickerDialog(getActivity(), mCallBack,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (args.containsKey(ARG_MIN)) {
            dialog.getDatePicker().setMinDate(args.getLong(ARG_MIN));
        }
        if (args.containsKey(ARG_MAX)) {
            dialog.getDatePicker().setMaxDate(args.getLong(ARG_MAX));
        }
        // Clearing sends year 0, month 0 and day 0. Month 0 is also January, so callers must test
        // the year to tell a cleared date from a real one.
        if (args.getBoolean(ARG_CLEARABLE)) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.date_picker_button_clear),
                    (d, which) -> {
                        // mCallBack is read when the button is pressed, so a callback set after
                        // the dialog was built is still used.
                        if (mCallBack != null) {
                            mCallBack.onDateSet(dialog.getDatePicker(), 0, 0, 0);
                        }
                    });
        }
        return dialog;
    }
}
