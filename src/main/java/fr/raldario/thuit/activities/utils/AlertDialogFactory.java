package fr.raldario.thuit.activities.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import fr.raldario.thuit.R;

/**
 * Dialogs shared by several screens.
 */
public class AlertDialogFactory {

    public interface OnBirthdateListener {
        /**
         * @param date the chosen day at midnight UTC
         */
        void onDate(DialogInterface dialog, Date date);

        void onCancel(DialogInterface dialog);

        void onSkip(DialogInterface dialog);
    }

    private AlertDialogFactory() {
    }

    /**
     * Asks for the patient's birth date. The dialog can't be dismissed by a touch outside: it ends
     * with a date, a cancel, or (when skippable) a skip.
     */
    public static AlertDialog createBirthdate(Context context, boolean skippable, final OnBirthdateListener listener) {
        final android.widget.DatePicker picker = new android.widget.DatePicker(context);
        picker.setCalendarViewShown(false);
        // Days after today cannot be picked.
        picker.setMaxDate(System.currentTimeMillis());

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.birthdate_dialog_title)
                .setView(picker)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // A cleared UTC calendar has hour, minute, second and millisecond at 0. The
                    // picker's month is 0-based, as Calendar expects. For example, month 2 and day
                    // 3 give 3 March at 00:00:00.000 UTC, whatever the device's time zone.
                    Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    calendar.clear();
                    calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    listener.onDate(dialog, calendar.getTime());
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel(dialog));
        // The skip button exists only when skippable.
        if (skippable) {
            builder.setNeutralButton(R.string.birthdate_dialog_skip, (dialog, which) -> listener.onSkip(dialog));
        }
        return builder.create();
    }
}
