package fr.raldario.labpad.v1.command;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.command.ObservationInformation;
import fr.raldario.labpad.utils.ByteWriter;

import java.util.Arrays;
import java.util.Date;

/**
 * Command to start an observation.
 *
 * Sends the LOINC, the accession number, the store flags, the operator
 * information and the patient information.
 *
 */
public class StartObservationCommand extends Command {

    private String loinc;

    private boolean operatorStoreFlag = false;

    private boolean patientStoreFlag = false;

    private String accessionNumber;
    /* User Information */
    private String  operatorCode;
    private String  operatorLastName;
    private String  operatorFirstName;
    /* Patient Information */
    private String  patientId;
    private String  patientLastName;
    private String  patientFirstName;
    private Date    patientBirthDate;
    private char    patientSex;

    /**
     * Always empty, so the security section ends up as a single zero int.
     */
    private byte[] signature = new byte[0];

    /**
     * Copies every field from the given information and checks none of them. data() later calls
     * length() on accessionNumber and patientId, so those two must not be null.
     */
    public StartObservationCommand(ObservationInformation observationInformation) {
        loinc = observationInformation.getLoinc();
        accessionNumber = observationInformation.getAccessionNumber();
        operatorStoreFlag = observationInformation.isOperatorStoreFlag();
        patientStoreFlag = observationInformation.isPatientStoreFlag();
        operatorCode = observationInformation.getOperatorCode();
        operatorLastName = observationInformation.getOperatorLastName();
        operatorFirstName = observationInformation.getOperatorFirstName();
        patientId = observationInformation.getPatientId();
        patientLastName = observationInformation.getPatientLastName();
        patientFirstName = observationInformation.getPatientFirstName();
        patientBirthDate = observationInformation.getPatientBirthDate();
        patientSex = observationInformation.getPatientSex();
    }

    /**
     * Define the logical observation identifier names and codes.
     *
     * @param loinc the loinc
     */
    public void setLoinc(String loinc) {
        this.loinc = loinc;
    }

    /**
     * Define if the operator should be store on the Cobas.
     *
     * @param operatorStoreFlag true to store the operator
     */
    public void setOperatorStoreFlag(boolean operatorStoreFlag) {
        this.operatorStoreFlag = operatorStoreFlag;
    }

    /**
     * Define if the patient should be store on the Cobas.
     *
     * @param patientStoreFlag true to store the patient
     */
    public void setPatientStoreFlag(boolean patientStoreFlag) {
        this.patientStoreFlag = patientStoreFlag;
    }

    /**
     * Define the accession number.
     *
     * @param accessionNumber the new accession number
     */
    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    /**
     * Define the operator code.
     *
     * @param operatorCode the operator code
     */
    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    /**
     * Define the operator last name.
     *
     * @param operatorLastName the operator last name
     */
    public void setOperatorLastName(String operatorLastName) {
        this.operatorLastName = operatorLastName;
    }

    /**
     * Define the operator first name.
     *
     * @param operatorFirstName the operator first name
     */
    public void setOperatorFirstName(String operatorFirstName) {
        this.operatorFirstName = operatorFirstName;
    }

    /**
     * Define the patient ID.
     *
     * @param patientId the patient ID
     */
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * Define the patient last name.
     *
     * @param patientLastName the patient last name
     */
    public void setPatientLastName(String patientLastName) {
        this.patientLastName = patientLastName;
    }

    /**
     * Define the patient first name.
     *
     * @param patientFirstName the patient first name
     */
    public void setPatientFirstName(String patientFirstName) {
        this.patientFirstName = patientFirstName;
    }

    /**
     * Define the patient birth date.
     *
     * @param patientBirthDate the patient birth date
     */
    public void setPatientBirthDate(Date patientBirthDate) {
        this.patientBirthDate = patientBirthDate;
    }

    /**
     * Define the patient sex.
     *
     * @param patientSex the patient sex
     */
    public void setPatientSex(char patientSex) {
        this.patientSex = patientSex;
    }

    /* (non-Javadoc)
     * @see Command#data()
     */
    @Override
    protected byte[] data(byte separator) {
        /* Add fields to the result */
        ByteWriter writer = new ByteWriter();
        /* Logical Observation Identifier Names and Codes */
        writer.putString(loinc, 10);
        /* Specimen Identification */
        writer.put((byte) accessionNumber.length());
        // The accession number is preceded by its char count in one byte. It is not truncated, so
        // a count above 255 wraps.
        writer.putString(accessionNumber);
        /* Store information flag */
        writer.putBoolean(operatorStoreFlag);
        // The operator flag must come before the patient flag, matching the order of the
        // information blocks that follow.
        writer.putBoolean(patientStoreFlag);
        /* Operator information */
        String operatorInformation = operatorCode + (char) separator + operatorLastName + (char) separator
                + operatorFirstName;
        // The length counts bytes in the platform default encoding and is capped at 80. For
        // example, code "A1", last name "DOE" and first name "JOHN" joined by separators give
        // 2+1+3+1+4 = 11 bytes.
        int operatorInformationLength = Math.min(operatorInformation.getBytes().length, 80);
        writer.put((byte) operatorInformationLength);
        // Only the first operatorInformationLength bytes are written, so the length byte always
        // matches the field that follows it.
        writer.putString(operatorInformation, operatorInformationLength);
        /* Patient information */
        int patientIdLength = Math.min(patientId.length(), 20);
        // The patient id is capped at 20 characters (not bytes), unlike the byte-counted caps used
        // for the name fields.
        writer.put((byte) patientIdLength);
        writer.putString(patientId, patientIdLength);
        String patientInformation = patientLastName + (char) separator + patientFirstName;
        // The same byte-based cap applies here: last name, separator and first name together are
        // limited to 48 bytes.
        int patientInformationLength = Math.min(patientInformation.getBytes().length, 48);
        writer.put((byte) patientInformationLength);
        writer.putString(patientInformation, patientInformationLength);
        // The birth date uses ByteWriter's date layout and sits between the names and the sex.
        writer.putDate(patientBirthDate);
        // The sex char is narrowed to one byte, so only its low 8 bits are sent.
        writer.put((byte) patientSex);
        // A single zero byte follows the sex, before the security section.
        writer.put((byte) 0);
        /* Security */
        writer.putInt(signature.length);
        writer.put(signature);
        return writer.get();
    }

    /* (non-Javadoc)
     * @see Command#toString()
     */
    @Override
    public String toString() {
        return "StartObservationCommand{" +
                "loinc='" + loinc + '\'' +
                ", accessionNumber='" + accessionNumber + '\'' +
                ", operatorStoreFlag=" + operatorStoreFlag +
                ", patientStoreFlag=" + patientStoreFlag +
                ", operatorCode='" + operatorCode + '\'' +
                ", operatorLastName='" + operatorLastName + '\'' +
                ", operatorFirstName='" + operatorFirstName + '\'' +
                ", patientId='" + patientId + '\'' +
                ", patientLastName='" + patientLastName + '\'' +
                ", patientFirstName='" + patientFirstName + '\'' +
                ", patientBirthDate=" + patientBirthDate +
                ", patientSex=" + patientSex +
                ", signature=" + Arrays.toString(signature) +
                ", eventId=" + eventId() +
                '}';
    }

    /* (non-Javadoc)
     * @see Command#eventId()
     */
    @Override
    protected int eventId() {
        return 0x60;
    }

}
