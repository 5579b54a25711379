/*
 * Stores java.util.Date values in an OrmLite string column as "yyyy-MM-dd" text read and written
 * in UTC, so the time of day is dropped on the way in and comes back as midnight UTC. One shared
 * instance is handed out by getSingleton. Each conversion builds its own SimpleDateFormat, so no
 * formatter state is shared between calls or threads.
 */
package fr.raldario.core.dao.sql.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.DateStringType;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DatePersister extends DateStringType {

    private final static DatePersister singleTon = new DatePersister();

    protected DatePersister() {
        super(SqlType.STRING);
    }

    public static DatePersister getSingleton() {
        return singleTon;
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Text that doesn't begin with a parseable date raises ParseException, which is
            // wrapped as SQLException. A non-String argument fails the cast with
            // ClassCastException.
            return dateFormat.parse((String) sqlArg);
        } catch (ParseException e) {
            throw new SQLException(e);
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            // Logs the column name and raw value to Crashlytics, then records the exception before
            // rethrowing it as SQLException, so the bad stored value can be traced.
            FirebaseCrashlytics.getInstance().log("columnName : " + fieldType.getColumnName() + ", sqlArg : " + sqlArg);
            FirebaseCrashlytics.getInstance().recordException(aioobe);
            throw new SQLException(aioobe);
        }
    }

    @Override
    public Object javaToSqlArg( FieldType fieldType, Object o) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formatting in UTC means a local time just after midnight in a zone ahead of UTC is
        // stored as the previous day.
        return dateFormat.format((Date) o);
    }

}
