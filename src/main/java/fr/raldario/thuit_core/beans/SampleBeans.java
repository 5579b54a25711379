/*
 * Maps a row of the sample table for ORMLite and exchanges it as JSON with Jackson. Several keys
 * are stored under a PK column name while JSON uses an Id name set by JsonProperty, so the column
 * constant and the JSON name differ for the same value. The appointment is held twice: as a
 * foreign object that ORMLite loads but JSON skips, and as a separate string that only JSON sees,
 * as appointmentId.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Date;

@DatabaseTable(tableName = SampleBeans.TABLE_NAME)
public class SampleBeans extends AbstractBeans {
	public static final String TABLE_NAME="sample"; 
	public static final String COLUMN_PATIENT_PK="patientPK";
	public static final String COLUMN_SAMPLER_NUMBER = "sampleNumber";
	/**
	 * Matches the column name ORMLite gives by default to the foreign appointment field (field
	 * name plus _id), so queries using this constant reach that foreign key.
	 */
	public static final String COLUMN_APPOINTMENT = "appointment_id";
	public static final String COLUMN_READ_ACKNOWLEDGMENT_PK="readAcknowledgmentPK";
	public static final String COLUMN_COMMENT = "comment";
	public static final String COLUMN_COLOR_PK="colorPK";
	public static final String COLUMN_COLOR_SAMPLE_COUNT = "colorSampleCount";
	public static final String COLUMN_COLLECTION_DATE = "collectionDate";
	public static final String COLUMN_CONSERVATION_MODE_ID = "conservationModeId";
	public static final String COLUMN_PERCUTAGE_ID = "percutageId";
	public static final String COLUMN_PERCUTAGE_DATE = "percutageDate";
	public static final String COLUMN_CONFORMITY_PK = "conformityPK";
	public static final String COLUMN_CONFORMITY_LABEL = "conformityLabel";
	public static final String COLUMN_CONFORMITY_CODE = "conformityCode";

	@DatabaseField(columnName = COLUMN_SAMPLER_NUMBER)
	private String sampleNumber;

	/**
	 * No column name is given, so the column is named after the field itself. Only this string
	 * leaves the object in JSON, as appointmentId, and nothing here keeps it equal to the id of
	 * the appointment below.
	 */
	@DatabaseField
	@JsonProperty(value="appointmentId")
	private String appointmentServerPK;

	/**
	 * ORMLite stores only the appointment's id and reloads the full AppointmentBeans on each read.
	 * JsonIgnore keeps the appointment out of the JSON in both directions.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	@JsonIgnore
	private AppointmentBeans appointment;
	
	/**
	 * Stored as a string column named patientPK but read and written as patientId in JSON. The
	 * conformity, read acknowledgment and color keys below follow the same split.
	 */
	@DatabaseField(columnName=COLUMN_PATIENT_PK)
	@JsonProperty(value="patientId")
	private String patientPK;

	@DatabaseField(columnName=COLUMN_CONFORMITY_PK)
	@JsonProperty(value="conformityId")
	private String conformityPK;

	/**
	 * Stored next to conformityPK as plain text. No setter here derives the label or code from
	 * that key, so each has to be set on its own.
	 */
	@DatabaseField(columnName=COLUMN_CONFORMITY_LABEL)
	private String conformityLabel;

	@DatabaseField(columnName=COLUMN_CONFORMITY_CODE)
	private String conformityCode;

	@DatabaseField(columnName=COLUMN_READ_ACKNOWLEDGMENT_PK)
	@JsonProperty("readAcknowledgmentId")
	private String readAcknowledgmentPK;
	
	@DatabaseField(columnName=COLUMN_COMMENT)
	private String comment;
	
	@DatabaseField(columnName=COLUMN_COLOR_PK)
	@JsonProperty("colorId")
	private String colorPK;
	
	/**
	 * A primitive int, so it is never null: a new object, or JSON without this field, leaves it at
	 * 0.
	 */
	@DatabaseField(columnName=COLUMN_COLOR_SAMPLE_COUNT)
	private int colorSampleCount;
	
	/**
	 * This date goes through the project's DateTimeSerializer pair in JSON, as does the percutage
	 * date below. The database column uses ORMLite's default Date mapping, since no data type is
	 * given.
	 */
	@DatabaseField(columnName=COLUMN_COLLECTION_DATE)
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    private Date collectionDate;

	@DatabaseField(columnName=COLUMN_CONSERVATION_MODE_ID)
	private Long conservationModeId;

	@DatabaseField(columnName=COLUMN_PERCUTAGE_ID)
	private Long percutageId;
	
	@DatabaseField(columnName=COLUMN_PERCUTAGE_DATE)
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    private Date percutageDate;

	public String getSampleNumber() {
		return sampleNumber;
	}

	public void setSampleNumber(String sampleNumber) {
		this.sampleNumber = sampleNumber;
	}

	public String getAppointmentServerPK() {
		return appointmentServerPK;
	}

	public void setAppointmentServerPK(String appointmentServerPK) {
		this.appointmentServerPK = appointmentServerPK;
	}

	public AppointmentBeans getAppointment() {
		return appointment;
	}

	public void setAppointment(AppointmentBeans appointment) {
		this.appointment = appointment;
	}

	public String getPatientPK() {
		return patientPK;
	}

	public void setPatientPK(String patientPK) {
		this.patientPK = patientPK;
	}

	public String getConformityPK() {
		return conformityPK;
	}

	public void setConformityPK(String conformityPK) {
		this.conformityPK = conformityPK;
	}

	public String getConformityLabel() {
		return conformityLabel;
	}

	public void setConformityLabel(String conformityLabel) {
		this.conformityLabel = conformityLabel;
	}

	public String getConformityCode() {
		return conformityCode;
	}

	public void setConformityCode(String conformityCode) {
		this.conformityCode = conformityCode;
	}

	public String getReadAcknowledgmentPK() {
		return readAcknowledgmentPK;
	}

	public void setReadAcknowledgmentPK(String readAcknowledgmentPK) {
		this.readAcknowledgmentPK = readAcknowledgmentPK;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getColorPK() {
		return colorPK;
	}

	public void setColorPK(String colorPK) {
		this.colorPK = colorPK;
	}

	public int getColorSampleCount() {
		return colorSampleCount;
	}

	public void setColorSampleCount(int colorSampleCount) {
		this.colorSampleCount = colorSampleCount;
	}

	public Date getCollectionDate() {
		return collectionDate;
	}

	public void setCollectionDate(Date collectionDate) {
		this.collectionDate = collectionDate;
	}

	public Long getConservationModeId() {
		return conservationModeId;
	}

	public void setConservationModeId(Long conservationModeId) {
		this.conservationModeId = conservationModeId;
	}


	public Long getPercutageId() {
		return percutageId;
	}

	public void setPercutageId(Long percutageId) {
		this.percutageId = percutageId;
	}

	public Date getPercutageDate() {
		return percutageDate;
	}

	public void setPercutageDate(Date percutageDate) {
		this.percutageDate = percutageDate;
	}

    /**
     * Starts with AbstractBeans' toString, so the fields declared there appear first. The
     * appointment object is left out, and only its string id is printed.
     */
    @Override
    public String toString() {
        return "SampleBeans{" +
                "super='" + super.toString() + '\'' +
                ", sampleNumber='" + sampleNumber + '\'' +
                ", appointmentServerPK='" + appointmentServerPK + '\'' +
                ", patientPK='" + patientPK + '\'' +
                ", conformityPK='" + conformityPK + '\'' +
                ", conformityLabel='" + conformityLabel + '\'' +
                ", conformityCode='" + conformityCode + '\'' +
                ", readAcknowledgmentPK='" + readAcknowledgmentPK + '\'' +
                ", comment='" + comment + '\'' +
                ", colorPK='" + colorPK + '\'' +
                ", colorSampleCount=" + colorSampleCount + '\'' +
                ", collectionDate=" + collectionDate + '\'' +
                ", conservationModeId=" + conservationModeId + '\'' +
                ", percutageId=" + percutageId + '\'' +
                ", percutageDate=" + percutageDate + '\'' +
                '}';
    }
}
