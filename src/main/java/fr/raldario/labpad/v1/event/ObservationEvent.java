/*
 * Decodes one observation payload into fields, reading in a fixed sequence after the Event base
 * constructor. It reads two code/value pairs, a measure date, the serial number, test order,
 * batch, QC flag and QC status. Then come four length-prefixed blocks (accession number, operator
 * data, patient id and patient name), and last the birth date and sex. The operator and patient
 * name blocks are split on the message type byte into their parts. Each later position depends on
 * the length bytes before it, so the reads must keep this order.
 */
package fr.raldario.labpad.v1.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.event.Observation;
import fr.raldario.labpad.utils.ByteReader;

import java.util.Date;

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
     * Not final because they are set only when the operator block splits into exactly three parts;
     * otherwise they stay null.
     */
    private String operatorCode;
    private String operatorLastName;
    private String operatorFirstName;

    private final byte patientIdSize;
    private final String patientId;

    private final byte patientNameSize;
    private String patientLastName;
    private String patientFirstName;

    private final Date patientBirthDate;
    private final char patientSex;

    public ObservationEvent(byte messageType, ByteReader byteReader) {
        super(messageType, byteReader);

        // Fixed-width reads with no length byte in the frame: 10 for each code string and 13 for
        // the serial number.
        this.primaryLOINC = byteReader.getString(10);
        this.measureValue1 = byteReader.getFloat();
        this.secondaryLOINC = byteReader.getString(10);
        this.measureValue2 = byteReader.getFloat();
        // The measure date is read with getDateFromEpoch, while the birth date further down uses
        // getDate, so the two dates are decoded differently.
        this.measureDate = byteReader.getDateFromEpoch();
        this.labPadSerialNumber = byteReader.getString(13);
        this.testOrderNumber = byteReader.getLong();
        this.batchNumber = byteReader.getInt();
        this.qc = byteReader.getBoolean();
        this.qcStatus = byteReader.get();

        // Each variable-length block is a one-byte length followed by a string of that length; the
        // length is kept next to the string and has its own getter.
        this.accessionNumberSize = byteReader.get();
        this.accessionNumber = byteReader.getString(accessionNumberSize);

        this.operatorDataSize = byteReader.get();
        String operatorData = byteReader.getString(operatorDataSize);
        // code, last name and first name, separated by the message type byte
        if (operatorData != null) {
            // The separator is the message type byte turned into a one-character string using the
            // platform default charset. String.split treats it as a regular expression and drops
            // trailing empty parts.
            String[] ownerData = operatorData.split(new String(new byte[]{messageType}));
            // Only an exact three-way split fills the operator fields. Code, separator, last name,
            // separator, first name gives three parts. A block that ends in a separator with an
            // empty first name gives two parts and leaves all three fields null.
            if (ownerData.length == 3) {
                this.operatorCode = ownerData[0];
                this.operatorLastName = ownerData[1];
                this.operatorFirstName = ownerData[2];
            }
        }

        this.patientIdSize = byteReader.get();
        this.patientId = byteReader.getString(patientIdSize);

        this.patientNameSize = byteReader.get();
        String patientData = byteReader.getString(patientNameSize);
        // last name and first name, separated by the message type byte
        if (patientData != null) {
            String[] patientDataSplit = patientData.split(new String(new byte[]{messageType}));
            // The same rule with two parts: last name and first name are set together or not at
            // all, so a block with no separator leaves both null.
            if (patientDataSplit.length == 2) {
                this.patientLastName = patientDataSplit[0];
                this.patientFirstName = patientDataSplit[1];
            }
        }

        this.patientBirthDate = byteReader.getDate();
        // This is the last read; any bytes after the sex character are not consumed by this
        // constructor.
        this.patientSex = byteReader.getChar();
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
        // Returns 0 for every observation; no score is read from the frame.
        return 0;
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
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId() {
        return 0x1004;
    }
}
