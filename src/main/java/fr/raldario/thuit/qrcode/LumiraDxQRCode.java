/*
 * Builds the text of the LumiraDx code from optional fields set one at a time through setters.
 * encode reads the fields in a fixed order (V, N, P, S, D, ID, LBRTR) and leaves each step to
 * maybeAppend. It returns an empty string if no field is set.
 */
package fr.raldario.thuit.qrcode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The code the LumiraDx reader scans to take the patient and the record: "V:1;N:DOE;P:John;S:M;D:19850314;
 * ID:123;LBRTR:LAB;", each field only when it has a value, the birth date as yyyyMMdd in UTC.
 */
public class LumiraDxQRCode extends QRCode {
    private String version;
    private String patientLastName;
    private String patientFirstName;
    private String patientSex;
    /**
     * The instant is formatted as a UTC day in encode, so it should hold midnight UTC for the
     * intended date.
     */
    private Date patientBirthday;
    private String identifier;
    private String laboratory;

    @Override
    public String encode() {
        StringBuilder builder = new StringBuilder();
        // The field order written here is the order in which they appear in the text.
        maybeAppend("V", version, builder);
        maybeAppend("N", patientLastName, builder);
        maybeAppend("P", patientFirstName, builder);
        maybeAppend("S", patientSex, builder);
        if (patientBirthday != null) {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // Locale.ROOT keeps the digits in ASCII.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
            // Formatting in UTC keeps dates made as midnight UTC, such as those from
            // AlertDialogFactory.createBirthdate, on their day: 14 March 1985 at 00:00 UTC gives
            // "19850314". A zone west of UTC would give "19850313".
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            maybeAppend("D", format.format(patientBirthday), builder);
        }
        maybeAppend("ID", identifier, builder);
        maybeAppend("LBRTR", laboratory, builder);
        return builder.toString();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPatientLastName(String patientLastName) {
        this.patientLastName = patientLastName;
    }

    public void setPatientFirstName(String patientFirstName) {
        this.patientFirstName = patientFirstName;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public void setPatientBirthday(Date patientBirthday) {
        this.patientBirthday = patientBirthday;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLaboratory(String laboratory) {
        this.laboratory = laboratory;
    }
}
