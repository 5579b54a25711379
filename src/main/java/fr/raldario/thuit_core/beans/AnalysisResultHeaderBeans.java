/*
 * Stores the header of an analysis result in the ORMLite table "analysisResultHeader". It holds
 * string keys for the patient, sampler, appointment, laboratory sample and laboratory care, plus
 * appointment and result dates, a result key, a comment and a local read flag. Its result lines
 * form an eager foreign collection of AnalysisResultBeans, loaded with the header and sorted by
 * serverPK. The string keys are not ORMLite foreign fields, so loading a header resolves none of
 * them.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Header d'un résultat d'analyse
 */
@DatabaseTable(tableName = AnalysisResultHeaderBeans.TABLE_NAME)
public class AnalysisResultHeaderBeans extends AbstractBeans {

    /**
     * Each field below takes its column from one of these constants, which queries can also use.
     */
    public static final String TABLE_NAME = "analysisResultHeader";

    public static final String COLUMN_PATIENT_ID = "patientId";

    public static final String COLUMN_APPOINTMENT_ID = "appointmentId";

    public static final String COLUMN_SAMPLER_ID = "samplerId";

    public static final String COLUMN_ESTABLISHMENT_SAMPLE_ID = "establishmentSampleId";

    public static final String COLUMN_APPOINTMENT_DATE = "appointmentDate";

    public static final String COLUMN_RESULT_DATE = "resultDate";

    public static final String COLUMN_RESULT_SGL_PK = "resultSglPk";

    public static final String COLUMN_COMMENT = "comment";

    public static final String COLUMN_LABORATORY_CARE_ID = "laboratoryCareId";

    public static final String COLUMN_READ = "read";


    /**
     * Référence vers le patient
     */
    @JsonProperty("patientId")
    @DatabaseField(columnName = COLUMN_PATIENT_ID)
    private String patientPK;

    /**
     * Référence du préleveur
     */
    @JsonProperty("samplerId")
    @DatabaseField(columnName = COLUMN_SAMPLER_ID)
    private String samplerPK;

    /**
     * Référence du rendez-vous
     */
    @JsonProperty("appointmentId")
    @DatabaseField(columnName = COLUMN_APPOINTMENT_ID)
    private String appointmentPK;

    /**
     * Numero de prélèvement du laboratoire
     */
    @JsonProperty("establishmentSampleId")
    @DatabaseField(columnName = COLUMN_ESTABLISHMENT_SAMPLE_ID)
    private String establishmentSamplePK;

    /**
     * Date du RDDV de prélèvement
     */
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @JsonSerialize(using = DateTimeSerializer.class)
    @DatabaseField(columnName = COLUMN_APPOINTMENT_DATE)
    private Date appointmentDate;

    /**
     * Date du résultat
     */
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @JsonSerialize(using = DateTimeSerializer.class)
    @DatabaseField(columnName = COLUMN_RESULT_DATE)
    private Date resultDate;

    @DatabaseField(columnName = COLUMN_RESULT_SGL_PK)
    private String resultSglPk;

    @DatabaseField(columnName = COLUMN_COMMENT)
    private String comment;

    /**
     * Renamed to laboratoryCareId for both JSON and the table, while the field keeps the PK suffix
     * like the other keys.
     */
    @JsonProperty("laboratoryCareId")
    @DatabaseField(columnName = COLUMN_LABORATORY_CARE_ID)
    private String laboratoryCarePK;

    /**
     * Eager: ORMLite loads every line with the header, sorted by the serverPK column, and matches
     * them through each line's header foreign field. Starting as an ArrayList keeps the collection
     * non-null for headers built in code or from JSON without resultLines.
     */
    @ForeignCollectionField(eager = true, orderColumnName = "serverPK")
    private Collection<AnalysisResultBeans> resultLines = new ArrayList<>();

    /**
     * Ignored by Jackson, so headers built from JSON start unread (false); only local code changes
     * it.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_READ)
    private boolean read;


    public String getPatientPK() {
        return patientPK;
    }

    public void setPatientPK(String patientPK) {
        this.patientPK = patientPK;
    }

    public String getSamplerPK() {
        return samplerPK;
    }

    public void setSamplerPK(String samplerPK) {
        this.samplerPK = samplerPK;
    }

    public String getAppointmentPK() {
        return appointmentPK;
    }

    public void setAppointmentPK(String appointmentPK) {
        this.appointmentPK = appointmentPK;
    }

    public String getEstablishmentSamplePK() {
        return establishmentSamplePK;
    }

    public void setEstablishmentSamplePK(String establishmentSamplePK) {
        this.establishmentSamplePK = establishmentSamplePK;
    }

    public Date getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(Date appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public Date getResultDate() {
        return resultDate;
    }

    public void setResultDate(Date resultDate) {
        this.resultDate = resultDate;
    }

    public String getResultSglPk() {
        return resultSglPk;
    }

    public void setResultSglPk(String resultSglPk) {
        this.resultSglPk = resultSglPk;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLaboratoryCarePK() {
        return laboratoryCarePK;
    }

    public void setLaboratoryCarePK(String laboratoryCarePK) {
        this.laboratoryCarePK = laboratoryCarePK;
    }

    /**
     * Returns the held collection itself, not a copy.
     */
    public Collection<AnalysisResultBeans> getResultLines() {
        return resultLines;
    }

    /**
     * Replaces the whole collection but does not set each line's header field; that link must be
     * set on every line before the lines are saved.
     */
    public void setResultLines(Collection<AnalysisResultBeans> resultLines) {
        this.resultLines = resultLines;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
