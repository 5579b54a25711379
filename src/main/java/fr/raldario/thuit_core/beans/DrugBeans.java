/*
 * Maps one row of the drug table to a bean through ORMLite annotations and to JSON through
 * Jackson, holding a dosage, several Long reference values, the last-taken date and a comment.
 * Each column name is kept in a public constant, so queries can build where-clauses from the same
 * strings the annotations use. The row points back to its AppointmentBeans through a foreign
 * column that ORMLite refreshes on load, while Jackson skips that link in both directions.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Date;

@DatabaseTable(tableName = DrugBeans.TABLE_NAME)
public class DrugBeans extends AbstractBeans {

    /**
     * Renaming any of these constants renames the table or column ORMLite maps, so existing
     * databases and any query built from the constants must change together.
     */
    public static final String TABLE_NAME = "drug";

    public static final String COLUMN_TYPE_ID = "typeId";
    public static final String COLUMN_TREATMENT_STATUS_ID = "treatmentStatusId";
    public static final String COLUMN_DIAPASON_ACTIVATION_ID = "diapasonActivationId";
    public static final String COLUMN_DOSAGE = "dosage";
    public static final String COLUMN_DRUG_ID = "drugId";
    public static final String COLUMN_DATE_LAST_TAKEN = "dateLastTaken";
    public static final String COLUMN_CIBLE_ID = "cibleId";
    public static final String COLUMN_DOSE_NEW = "doseNew";
    public static final String COLUMN_COMMENT = "comment";
    public static final String COLUMN_APPOINTMENT = "appointment";

    @DatabaseField(columnName = COLUMN_DOSAGE)
    private String dosage;

    @DatabaseField(columnName = COLUMN_DRUG_ID)
    private Long drugId;

    /**
     * Both directions of JSON conversion go through the shared date-time provider classes, so the
     * date's text form is decided there rather than by Jackson's defaults, while ORMLite stores
     * the column as a Date.
     */
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @JsonSerialize(using = DateTimeSerializer.class)
    @DatabaseField(columnName = COLUMN_DATE_LAST_TAKEN)
    private Date dateLastTaken;

    /**
     * These Long values are plain columns with no foreign mapping, so ORMLite performs no join or
     * refresh for them, and null simply means no value was set.
     */
    @DatabaseField(columnName = COLUMN_TYPE_ID)
    private Long typeId;

    @DatabaseField(columnName = COLUMN_TREATMENT_STATUS_ID)
    private Long treatmentStatusId;

    @DatabaseField(columnName = COLUMN_CIBLE_ID)
    private Long cibleId;

    @DatabaseField(columnName = COLUMN_DIAPASON_ACTIVATION_ID)
    private Long diapasonActivationId;

    @DatabaseField(columnName = COLUMN_DOSE_NEW)
    private String doseNew;

    @DatabaseField(columnName = COLUMN_COMMENT)
    private String comment;


    /**
     * Only the appointment's id is stored in this column; with foreignAutoRefresh, ORMLite issues
     * an extra query to fill the whole AppointmentBeans each time a drug row is read. JsonIgnore
     * keeps the appointment out of the JSON entirely, so a drug built from JSON has no appointment
     * until one is set.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_APPOINTMENT, foreign = true, foreignAutoRefresh = true)
    private AppointmentBeans appointment;



    /*Methode*/
    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public Long getDrugId() {
        return drugId;
    }

    public void setDrugId(Long drugId) {
        this.drugId = drugId;
    }

    public Date getDateLastTaken() {
        return dateLastTaken;
    }

    public void setDateLastTaken(Date dateLastTaken) {
        this.dateLastTaken = dateLastTaken;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Long getTreatmentStatusId() {
        return treatmentStatusId;
    }

    public void setTreatmentStatusId(Long treatmentStatusId) {
        this.treatmentStatusId = treatmentStatusId;
    }

    public Long getCibleId() {
        return cibleId;
    }

    public void setCibleId(Long cibleId) {
        this.cibleId = cibleId;
    }


    public AppointmentBeans getAppointment() {
        return appointment;
    }

    public void setAppointment(AppointmentBeans appointment) {
        this.appointment = appointment;
    }

    public Long getDiapasonActivationId() {
        return diapasonActivationId;
    }

    public void setDiapasonActivationId(Long diapasonActivationId) {
        this.diapasonActivationId = diapasonActivationId;
    }

    public String getDoseNew() {
        return doseNew;
    }

    public void setDoseNew(String doseNew) {
        this.doseNew = doseNew;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Leaves out the appointment, so printing a drug never prints the linked appointment.
     */
    @Override
    public String toString() {
        return "DrugBeans{" +
                "dosage='" + dosage + '\'' +
                ", drugId=" + drugId +
                ", dateLastTaken=" + dateLastTaken +
                ", typeId=" + typeId +
                ", treatmentStatusId=" + treatmentStatusId +
                ", cibleId=" + cibleId +
                ", diapasonActivationId=" + diapasonActivationId +
                ", doseNew='" + doseNew + '\'' +
                ", comment='" + comment + '\'' +
                '}';
    }

}
