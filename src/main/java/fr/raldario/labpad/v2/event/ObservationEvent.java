/*
 * Decodes an observation event by reading its payload strictly in order after the Event
 * constructor. It reads fixed-length strings, numeric values, dates, then size-prefixed strings,
 * and splits two of those strings on the same separator byte given to Event. Every field is set
 * once in the constructor and exposed unchanged through the Observation getters and toString.
 */
package fr.raldario.labpad.v2.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.event.Observation;
import fr.raldario.labpad.utils.ByteReader;

import java.util.Date;
import java.util.regex.Pattern;

public class ObservationEvent extends Event implements Observation {
    private final String primaryLOINC;
    private final float measureValue1;
    private final String secondaryLOINC;
    private final float measureValue2;
    private final Date measureDate;
    private final String labPadSerialNumber;
    private final long testOrderNumber;
    private final int batchNumber;
    private final boolean qc;
    private final byte qcStatus;
    private final byte accessionNumberSize;
    private final String accessionNumber;
    private final byte operatorDataSize;
    /**
     * This field is not final because it is set only when the operator data splits into exactly
     * three parts. Otherwise it and the two name fields below stay null.
     */
    private String operatorCode;
    private String operatorLastName;
    private String operatorFirstName;
    private final byte patientIdSize;
    private final String patientId;
    private final byte patientNameSize;
    /**
     * Likewise left null unless the patient name splits into exactly two parts.
     */
    private String patientLastName;
    private String patientFirstName;
    private final Date patientBirthDate;
    private final char patientSex;
    private final int qualityScore;

    public ObservationEvent(byte separator, ByteReader reader) {
        super(separator, reader);
        primaryLOINC = reader.getString(10);
        // For this one primary code, the first value arrives as a single byte widened to float,
        // followed by three bytes that are read and dropped, so four bytes are consumed in both
        // branches. A byte of 7 gives 7.0f, and because Java bytes are signed, a byte of 0xFF
        // gives -1.0f.
        if (primaryLOINC.equals("94558-4")) {
            measureValue1 = reader.get();
            reader.get();
            reader.get();
            reader.get();
        } else {
            measureValue1 = reader.getFloat();
        }
        secondaryLOINC = reader.getString(10);
        measureValue2 = reader.getFloat();
        measureDate = reader.getDateFromEpoch();
        labPadSerialNumber = reader.getString(13);
        testOrderNumber = reader.getLong();
        batchNumber = reader.getInt();
        qc = reader.getBoolean();
        qcStatus = reader.get();
        // The size byte is read first inside the argument, stored in accessionNumberSize, and then
        // used as the length of the string read next.
        accessionNumber = reader.getString(accessionNumberSize = reader.get());
        // This uses the same size-then-string pattern, and the string holds the operator code and
        // the last and first names joined by the separator byte.
        String operatorData = reader.getString(operatorDataSize = reader.get());
        if (operatorData != null) {
            // The separator byte becomes a one-character string, and Pattern.quote makes it
            // literal, so a delimiter such as | or . is not taken as a regex. For A1|B|C this
            // gives code A1, last name B and first name C. String.split drops trailing empty
            // parts, so A1|B| gives only two parts.
            String[] operatorFields = operatorData.split(Pattern.quote(new String(new byte[]{separator})));
            // Any other part count leaves all three operator fields null rather than partly set.
            if (operatorFields.length == 3) {
                operatorCode = operatorFields[0];
                operatorLastName = operatorFields[1];
                operatorFirstName = operatorFields[2];
            }
        }
        // The patient id and name follow the operator data, each read with its own size byte.
        patientId = reader.getString(patientIdSize = reader.get());
        String patientName = reader.getString(patientNameSize = reader.get());
        if (patientName != null) {
            String[] operatorFields = patientName.split(Pattern.quote(new String(new byte[]{separator})));
            // Exactly two parts are needed: for X|Y the last name is X and the first name is Y.
            if (operatorFields.length == 2) {
                patientLastName = operatorFields[0];
                patientFirstName = operatorFields[1];
            }
        }
        // These reads come after all the size-prefixed strings, so any size byte that does not
        // match its string shifts the last three values.
        patientBirthDate = reader.getDate();
        patientSex = reader.getChar();
        qualityScore = reader.getInt();
    }

    @Override
    public String getPrimaryLOINC() {
        return primaryLOINC;
    }

    @Override
    public float getMeasureValue1() {
        return measureValue1;
    }

    @Override
    public String getSecondaryLOINC() {
        return secondaryLOINC;
    }

    @Override
    public float getMeasureValue2() {
        return measureValue2;
    }

    @Override
    public Date getMeasureDate() {
        return measureDate;
    }

    @Override
    public String getLabPadSerialNumber() {
        return labPadSerialNumber;
    }

    @Override
    public long getTestOrderNumber() {
        return testOrderNumber;
    }

    @Override
    public int getBatchNumber() {
        return batchNumber;
    }

    @Override
    public boolean isQc() {
        return qc;
    }

    @Override
    public byte getQcStatus() {
        return qcStatus;
    }

    @Override
    public byte getAccessionNumberSize() {
        return accessionNumberSize;
    }

    @Override
    public String getAccessionNumber() {
        return accessionNumber;
    }

    @Override
    public byte getOperatorDataSize() {
        return operatorDataSize;
    }

    @Override
    public String getOperatorCode() {
        return operatorCode;
    }

    @Override
    public String getOperatorLastName() {
        return operatorLastName;
    }

    @Override
    public String getOperatorFirstName() {
        return operatorFirstName;
    }

    @Override
    public byte getPatientIdSize() {
        return patientIdSize;
    }

    @Override
    public String getPatientId() {
        return patientId;
    }

    @Override
    public byte getPatientNameSize() {
        return patientNameSize;
    }

    @Override
    public String getPatientLastName() {
        return patientLastName;
    }

    @Override
    public String getPatientFirstName() {
        return patientFirstName;
    }

    @Override
    public Date getPatientBirthDate() {
        return patientBirthDate;
    }

    @Override
    public char getPatientSex() {
        return patientSex;
    }

    @Override
    public int getQualityScore() {
        return qualityScore;
    }

    @Override
    public String toString() {
        return "ObservationEvent{" +
                "primaryLOINC='" + primaryLOINC + '\'' +
                ", measureValue1=" + measureValue1 +
                ", secondaryLOINC='" + secondaryLOINC + '\'' +
                ", measureValue2=" + measureValue2 +
                ", measureDate=" + measureDate +
                ", labPadSerialNumber='" + labPadSerialNumber + '\'' +
                ", testOrderNumber=" + testOrderNumber +
                ", batchNumber=" + batchNumber +
                ", qc=" + qc +
                ", qcStatus=" + qcStatus +
                ", accessionNumberSize=" + accessionNumberSize +
                ", accessionNumber='" + accessionNumber + '\'' +
                ", operatorDataSize=" + operatorDataSize +
                ", operatorCode='" + operatorCode + '\'' +
                ", operatorLastName='" + operatorLastName + '\'' +
                ", operatorFirstName='" + operatorFirstName + '\'' +
                ", patientIdSize=" + patientIdSize +
                ", patientId='" + patientId + '\'' +
                ", patientNameSize=" + patientNameSize +
                ", patientLastName='" + patientLastName + '\'' +
                ", patientFirstName='" + patientFirstName + '\'' +
                ", patientBirthDate=" + patientBirthDate +
                ", patientSex=" + patientSex +
                ", qualityScore=" + qualityScore +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId() {
        return 0x1004;
    }
}
