/*
 * Builds the payload that starts a new observation, with event ID 0x60. All fields are copied from
 * an ObservationInformation when the object is built, and the setters can override any of them
 * before serializing. data() writes the LOINC code, the accession number, the two store flags, and
 * then the operator and patient fields as length-prefixed, capped strings. It ends with the birth
 * date, the sex, a reserved byte and the signature trailer. The separator given to data() joins
 * the name parts inside the operator and patient fields.
 */
package fr.raldario.labpad.v2.command;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.command.ObservationInformation;
import fr.raldario.labpad.utils.ByteWriter;

import java.util.Arrays;
import java.util.Date;

/**
 * {@link Command} qui introduit une nouvelle observation.
 * La séquence d'ID d'événement est la suivante :
 * <ul>
 * <li>{@link StartObservationCommand} => 0x60</li>
 * </ul>
 * Le nom et le prénom du patient sont séparés par le même séparateur que les éléments du
 * champ <b>Operator</b>.
 */
public class StartObservationCommand extends Command
{
    private String loinc;
    private String accessionNumber;
    private boolean operatorStoreFlag = false;
    private boolean patientStoreFlag  = false;
    private String operatorCode;
    private String operatorLastName;
    private String operatorFirstName;
    private String patientId;
    private String patientLastName;
    private String patientFirstName;
    private Date patientBirthDate;
    private char patientSex;
    /**
     * Stays empty, so the trailer written by data() is a zero length with no bytes after it.
     */
    private byte[] signature        = new byte[0];

    /**
     * The values are copied without any null check. data() calls length() on accessionNumber and
     * patientId, so both must be non-null by the time the command is serialized.
     */
    public StartObservationCommand(ObservationInformation information)
    {
        this.loinc = information.getLoinc();
        this.accessionNumber = information.getAccessionNumber();
        this.operatorStoreFlag = information.isOperatorStoreFlag();
        this.patientStoreFlag = information.isPatientStoreFlag();
        this.operatorCode = information.getOperatorCode();
        this.operatorLastName = information.getOperatorLastName();
        this.operatorFirstName = information.getOperatorFirstName();
        this.patientId = information.getPatientId();
        this.patientLastName = information.getPatientLastName();
        this.patientFirstName = information.getPatientFirstName();
        this.patientBirthDate = information.getPatientBirthDate();
        this.patientSex = information.getPatientSex();
    }

    public void setLoinc(String loinc)
    {
        this.loinc = loinc;
    }

    public void setOperatorStoreFlag(boolean operatorStoreFlag)
    {
        this.operatorStoreFlag = operatorStoreFlag;
    }

    public void setPatientStoreFlag(boolean patientStoreFlag)
    {
        this.patientStoreFlag = patientStoreFlag;
    }

    public void setAccessionNumber(String accessionNumber)
    {
        this.accessionNumber = accessionNumber;
    }

    public void setOperatorCode(String operatorCode)
    {
        this.operatorCode = operatorCode;
    }

    public void setOperatorLastName(String operatorLastName)
    {
        this.operatorLastName = operatorLastName;
    }

    public void setOperatorFirstName(String operatorFirstName)
    {
        this.operatorFirstName = operatorFirstName;
    }

    public void setPatientId(String patientId)
    {
        this.patientId = patientId;
    }

    public void setPatientLastName(String patientLastName)
    {
        this.patientLastName = patientLastName;
    }

    public void setPatientFirstName(String patientFirstName)
    {
        this.patientFirstName = patientFirstName;
    }

    public void setPatientBirthDate(Date patientBirthDate)
    {
        this.patientBirthDate = patientBirthDate;
    }

    public void setPatientSex(char patientSex)
    {
        this.patientSex = patientSex;
    }

    @Override
    protected byte[] data(byte separator)
    {
        ByteWriter writer = new ByteWriter();
        // The LOINC code is written through putString with a width of 10.
        writer.putString(loinc, 10);
        // The accession number has a one-byte length prefix taken from its character count, and
        // the text itself is written with no width limit.
        writer.put((byte) accessionNumber.length());
        writer.putString(accessionNumber);
        writer.putBoolean(operatorStoreFlag);
        writer.putBoolean(patientStoreFlag);

        // The operator code and names are joined with the separator. For example, with '^' the
        // parts C1, LAST and FIRST become "C1^LAST^FIRST".
        String value = operatorCode + (char)separator + operatorLastName +
                (char)separator + operatorFirstName;
        // The cap is measured in bytes of the platform default charset. A value of 95 bytes gets
        // the length byte 80 and is written with a width of 80.
        int length = Math.min(value.getBytes().length, 80);
        writer.put((byte) length);
        writer.putString(value, length);

        // The patient ID is capped at 20, counted in characters rather than bytes.
        length = Math.min(patientId.length(), 20);
        writer.put((byte) length);
        writer.putString(patientId, length);

        // The patient's last and first names are joined with the same separator as the operator
        // field, and the result is capped at 48 bytes.
        value = patientLastName + (char)separator + patientFirstName;
        length = Math.min(value.getBytes().length, 48);
        writer.put((byte) length);
        writer.putString(value, length);

        writer.putDate(patientBirthDate);
        // The sex character is cast to one byte, so 'M' becomes 0x4D.
        writer.put((byte) patientSex);
        writer.put((byte) 0x00); //Reserved
        writer.putInt(signature.length);
        writer.put(signature);

        return writer.get();
    }

    @Override
    public String toString()
    {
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

    @Override
    protected int eventId()
    {
        return 0x60;
    }
}
