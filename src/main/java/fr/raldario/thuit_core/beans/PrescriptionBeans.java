/*
 * Maps one row of the prescription table to an object that ORMLite reads and writes through its
 * DatabaseField annotations, and that Jackson turns into and out of JSON through the getters and
 * setters. Each stored field takes its column name from one of the string constants, so queries
 * built with those constants reach the same columns the annotations map. The enclosure is stored
 * as a foreign id and reloaded as a full object. Two integer getters return zero in place of null,
 * and the two date fields pass through the project's own date-time serializer pair.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Date;

/**
 * ORMLite binds the class to the table named by TABLE_NAME, so DAO and query code can name the
 * table through this constant instead of repeating the string.
 */
@DatabaseTable(tableName = PrescriptionBeans.TABLE_NAME)
public class PrescriptionBeans extends AbstractBeans implements Cloneable{
    public static final String TABLE_NAME = "prescription";
    /**
     * Column names are public so query builders can pass them to where clauses. Changing a value
     * renames the column that the matching annotation maps, so it must still match the existing
     * schema.
     */
    public static final String COLUMN_DOCTOR_PRESCRIBING_ID = "doctorPrescribingId";
    public static final String COLUMN_PRESCRIBING_DOCTOR_NAME = "prescribingDoctorName";
    public static final String COLUMN_PRESCRIBING_DOCTOR_FIRSTNAME = "prescribingDoctorFirstName";
    public static final String COLUMN_PRESCRIPTION_DATE = "prescriptionDate";
    public static final String COLUMN_DATE_RENEWAL="dateRenewal";
    public static final String COLUMN_NUMBER_RENEWABLE="numberRenewal";
    public static final String COLUMN_ORIGIN_APPOINTMENT_ID ="originalAppointmentId";
    public static final String COLUMN_ORIGINAL ="original";
    public static final String COLUMN_PATIENT_ID ="patientId";
    public static final String COLUMN_ENCLOSURE_ID ="enclosureId";
    public static final String COLUMN_ANALYSIS_ID_LIST ="analysisIdList";
    public static final String COLUMN_OCR_TEXT ="ocrText";
    public static final String COLUMN_MULTIPLE_ID ="multipleId";
    public static final String COLUMN_BEGIN_DATE ="beginDate";
    public static final String COLUMN_END_DATE ="endDate";
    public static final String COLUMN_MULITPLE_NUMBER ="multipleNumber";
    public static final String COLUMN_MULTIPLE_APPOINTMENT_COUNT ="multipleAppointmentCount";
    public static final String COLUMN_MULTIPLE_USED_ID ="multipleUsedId";
    public static final String COLUMN_MAIN_ID ="mainId";
    public static final String COLUMN_ESTABLISHMENT_SAMPLE_ID ="establishmentSampleId";

    /**
     * Only the doctor id is stored here, not a foreign object, so no doctor is loaded with the
     * row. The name and first name below are separate text columns, and setting this id does not
     * change them.
     */
    @DatabaseField(columnName = COLUMN_DOCTOR_PRESCRIBING_ID)
    private Long doctorPrescribingId;

    @DatabaseField(columnName = COLUMN_PRESCRIBING_DOCTOR_NAME)
    private String prescribingDoctorName;

    @DatabaseField(columnName = COLUMN_PRESCRIBING_DOCTOR_FIRSTNAME)
    private String prescribingDoctorFirstName;

    @DatabaseField(columnName = COLUMN_MULTIPLE_ID)
    private Long multipleId;

    /**
     * Jackson writes and reads this date with DateTimeSerializer and DateTimeDeserializer instead
     * of its default Date handling, so the JSON form follows that pair. endDate uses the same
     * pair.
     */
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @DatabaseField(columnName = COLUMN_BEGIN_DATE)
    private Date beginDate;

    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @DatabaseField(columnName = COLUMN_END_DATE)
    private Date endDate;

    /**
     * Boxed so the column can hold NULL; getMultipleNumber reports such a null as 0.
     */
    @DatabaseField(columnName = COLUMN_MULITPLE_NUMBER)
    private Integer multipleNumber;

    @DatabaseField(columnName = COLUMN_MULTIPLE_APPOINTMENT_COUNT)
    private Integer multipleAppointmentCount;

    @DatabaseField(columnName = COLUMN_MULTIPLE_USED_ID)
    private Long multipleUsedId;

    @DatabaseField(columnName = COLUMN_ORIGIN_APPOINTMENT_ID)
    private Long originalAppointmentId;

    @DatabaseField(columnName = COLUMN_MAIN_ID)
    private Long mainId;

    /**
     * Only the enclosure's id is written to the enclosureId column. With foreignAutoRefresh,
     * ORMLite runs an extra query on each load to fill the whole EnclosureBeans. With no
     * JsonIgnore, the full object also goes into the JSON.
     */
    @DatabaseField(foreign = true, columnName = COLUMN_ENCLOSURE_ID, foreignAutoRefresh = true)
    private EnclosureBeans enclosure;

    @DatabaseField(columnName = COLUMN_PATIENT_ID)
    private Long patientId;

    /**
     * Several analysis ids held in one text column. Nothing in this class splits or checks the
     * string, so its format is set by whatever code writes it.
     */
    @DatabaseField(columnName = COLUMN_ANALYSIS_ID_LIST)
    private String analysisIdList;

    @DatabaseField(columnName = COLUMN_OCR_TEXT)
    private String ocrText;

    @DatabaseField(columnName = COLUMN_ESTABLISHMENT_SAMPLE_ID)
    private Long establishmentSampleId;

    public Long getDoctorPrescribingId() {
        return doctorPrescribingId;
    }

    public void setDoctorPrescribingId(Long doctorPrescribingId) {
        this.doctorPrescribingId = doctorPrescribingId;
    }

    public String getPrescribingDoctorName() {
        return prescribingDoctorName;
    }

    public void setPrescribingDoctorName(String prescribingDoctorName) {
        this.prescribingDoctorName = prescribingDoctorName;
    }

    public String getPrescribingDoctorFirstName() {
        return prescribingDoctorFirstName;
    }

    public void setPrescribingDoctorFirstName(String prescribingDoctorFirstName) {
        this.prescribingDoctorFirstName = prescribingDoctorFirstName;
    }

    public Long getMultipleId() {
        return multipleId;
    }

    public void setMultipleId(Long multipleId) {
        this.multipleId = multipleId;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * A null column reads as 0, so callers cannot tell an unset count from a real zero. For
     * example, a freshly built object returns 0 here while toString prints multipleNumber=null.
     */
    public Integer getMultipleNumber() {
        return null == multipleNumber ? Integer.valueOf(0) : multipleNumber;
    }

    public void setMultipleNumber(Integer multipleNumber) {
        this.multipleNumber = multipleNumber;
    }

    /**
     * Same null-to-zero rule as getMultipleNumber: a row with no count yields 0, never null, so
     * unboxing the result for arithmetic cannot throw a NullPointerException.
     */
    public Integer getMultipleAppointmentCount() {
        return null == multipleAppointmentCount ? Integer.valueOf(0) : multipleAppointmentCount;
    }

    public void setMultipleAppointmentCount(Integer multipleAppointmentCount) {
        this.multipleAppointmentCount = multipleAppointmentCount;
    }

    public Long getMultipleUsedId() {
        return multipleUsedId;
    }

    public void setMultipleUsedId(Long multipleUsedId) {
        this.multipleUsedId = multipleUsedId;
    }

    public Long getOriginalAppointmentId() {
        return originalAppointmentId;
    }

    public void setOriginalAppointmentId(Long originalAppointmentId) {
        this.originalAppointmentId = originalAppointmentId;
    }

    public Long getMainId() {
        return mainId;
    }

    public void setMainId(Long mainId) {
        this.mainId = mainId;
    }

    public EnclosureBeans getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(EnclosureBeans enclosure) {
        this.enclosure = enclosure;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public String getAnalysisIdList() {
        return analysisIdList;
    }

    public void setAnalysisIdList(String analysisIdList) {
        this.analysisIdList = analysisIdList;
    }

    public String getOcrText() {
        return ocrText;
    }

    public void setOcrText(String ocrText) {
        this.ocrText = ocrText;
    }

    public Long getEstablishmentSampleId() {
        return establishmentSampleId;
    }

    public void setEstablishmentSampleId(Long establishmentSampleId) {
        this.establishmentSampleId = establishmentSampleId;
    }

    /**
     * Prints the raw fields, so the two counts show null where their getters return 0, and the
     * enclosure is printed through its own toString.
     */
    @Override
    public String toString() {
        return "PrescriptionBeans{" +
                "doctorPrescribingId=" + doctorPrescribingId +
                ", prescribingDoctorName='" + prescribingDoctorName + '\'' +
                ", prescribingDoctorFirstName='" + prescribingDoctorFirstName + '\'' +
                ", multipleId=" + multipleId +
                ", beginDate=" + beginDate +
                ", endDate=" + endDate +
                ", multipleNumber=" + multipleNumber +
                ", multipleAppointmentCount=" + multipleAppointmentCount +
                ", multipleUsedId=" + multipleUsedId +
                ", originalAppointmentId=" + originalAppointmentId +
                ", mainId=" + mainId +
                ", enclosure=" + enclosure +
                ", patientId=" + patientId +
                ", analysisIdList='" + analysisIdList + '\'' +
                ", ocrText='" + ocrText + '\'' +
                ", establishmentSampleId=" + establishmentSampleId +
                '}';
    }
}
