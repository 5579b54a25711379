package fr.raldario.labpad.command;

import java.util.Date;

/**
 * The test, operator and patient that startMesure() sends to the device.
 */
public class ObservationInformation {

    /**
     * Code of the test to run; it stays null until setLoinc is called.
     */
    private String mLoinc;
    /**
     * Accession number of the sample; null until set.
     */
    private String mAccessionNumber;
    private boolean mOperatorStoreFlag;
    private boolean mPatientStoreFlag;
    /**
     * The operator's code and names are three separate fields, each set on its own.
     */
    private String mOperatorCode;
    private String mOperatorLastName;
    private String mOperatorFirstName;
    /**
     * The patient's identifier, kept apart from the names below.
     */
    private String mPatientId;
    private String mPatientLastName;
    private String mPatientFirstName;
    /**
     * The Date reference is stored as given, so a later change to the caller's Date object also
     * shows here.
     */
    private Date mPatientBirthDate;
    /**
     * Any char is accepted, as no check limits the values.
     */
    private char mPatientSex;

    public String getLoinc() {
        return mLoinc;
    }

    public void setLoinc(String loinc) {
        mLoinc = loinc;
    }

    public String getAccessionNumber() {
        return mAccessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        mAccessionNumber = accessionNumber;
    }

    public boolean isOperatorStoreFlag() {
        return mOperatorStoreFlag;
    }

    public boolean isPatientStoreFlag() {
        return mPatientStoreFlag;
    }

    public String getOperatorCode() {
        return mOperatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        mOperatorCode = operatorCode;
    }

    public String getOperatorLastName() {
        return mOperatorLastName;
    }

    public void setOperatorLastName(String operatorLastName) {
        mOperatorLastName = operatorLastName;
    }

    public String getOperatorFirstName() {
        return mOperatorFirstName;
    }

    public void setOperatorFirstName(String operatorFirstName) {
        mOperatorFirstName = operatorFirstName;
    }

    public String getPatientId() {
        return mPatientId;
    }

    public void setPatientId(String patientId) {
        mPatientId = patientId;
    }

    public String getPatientLastName() {
        return mPatientLastName;
    }

    public void setPatientLastName(String patientLastName) {
        mPatientLastName = patientLastName;
    }

    public String getPatientFirstName() {
        return mPatientFirstName;
    }

    public void setPatientFirstName(String patientFirstName) {
        mPatientFirstName = patientFirstName;
    }

    public Date getPatientBirthDate() {
        return mPatientBirthDate;
    }

    /**
     * Keeps the caller's Date object itself rather than a copy; null is stored as is.
     */
    public void setPatientBirthDate(Date patientBirthDate) {
        mPatientBirthDate = patientBirthDate;
    }

    public char getPatientSex() {
        return mPatientSex;
    }

    /**
     * Stores the character unchanged; no mapping or validation is done.
     */
    public void setPatientSex(char patientSex) {
        mPatientSex = patientSex;
    }
}
