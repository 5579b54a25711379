package fr.raldario.core.utils;

import android.content.Context;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date arithmetic and the user-facing texts of dates and durations, in the device's language.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Calendar.add carries over into larger fields: 90 minutes added to 23:00 gives 00:30 of the
     * next day.
     */
    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static Date addHour(Date date, int hours) {
        return add(date, Calendar.HOUR_OF_DAY, hours);
    }

    public static Date addMinute(Date date, int minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    /**
     * 00:00:00.000 of the date's day, in the device's time zone.
     */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 23:59:59.999 of the date's day, in the device's time zone.
     */
    public static Date endOfDay(Date date) {
        // A calendar day is added rather than 24 hours, so days of 23 or 25 hours around a
        // daylight-saving change still end right.
        return new Date(add(startOfDay(date), Calendar.DAY_OF_MONTH, 1).getTime() - 1);
    }

    /**
     * Age reached today by someone born on birthday, in whole years ("42 years"), or in months,
     * then days, under one year.
     */
    public static String getAge(Context context, Date birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        Calendar today = Calendar.getInstance();
        int months = (today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + today.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        // The last month is not yet complete: for someone born on the 20th, on the 19th of a later
        // month one month fewer has passed.
        if (today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        Measure measure;
        if (months >= 12) {
            measure = new Measure(months / 12, MeasureUnit.YEAR);
        } else if (months >= 1) {
            measure = new Measure(months, MeasureUnit.MONTH);
        } else {
            // Counted from midnight to midnight, so the hour of birth doesn't matter; a birthday
            // in the future gives 0 days.
            long days = (startOfDay(today.getTime()).getTime() - startOfDay(birthday).getTime()) / android.text.format.DateUtils.DAY_IN_MILLIS;
            measure = new Measure(Math.max(days, 0), MeasureUnit.DAY);
        }
        return MeasureFormat.getInstance(locale(context), MeasureFormat.FormatWidth.WIDE).format(measure);
    }

    /**
     * A duration in milliseconds as elapsed time, "MM:SS" or "H:MM:SS".
     */
    public static String getFormattedTimeInterval(Context context, long interval) {
        // formatElapsedTime takes seconds and the leftover milliseconds are dropped, so 1999 ms
        // shows as 00:01.
        return android.text.format.DateUtils.formatElapsedTime(interval / 1000);
    }

    /**
     * The date relative to now, e.g. "5 minutes ago" or "in 2 hours".
     */
    public static String getInOrAgoString(Context context, Date date) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
