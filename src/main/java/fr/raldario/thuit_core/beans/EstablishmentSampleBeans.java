/*
 * Maps an establishment's sampling settings row, extending EnterpriseBeans with reference ids, two
 * phone strings and the list of bar-code parameters. The scalar ids are plain columns, while
 * barCodeList is an ORMLite foreign collection filled from EstablishmentBarCodeParamBeans rows
 * whose establishmentSample field points at this row. Jackson serializes the list through its
 * getter, and the children hide their back link, so the output does not loop.
 */
package fr.raldario.thuit_core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.EnterpriseBeans;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = EstablishmentSampleBeans.TABLE_NAME)
public class EstablishmentSampleBeans extends EnterpriseBeans {


    public static final String TABLE_NAME = "establishmentSample";
    public static final String COLUMN_APPOINTMENT_ID = "appointmentId";
    public static final String COLUMN_APPOINTMENT_PLACE_ID = "appointmentPlaceId";
    public static final String COLUMN_PHONE_SUPPORTING_MEDICAL = "phoneSupportingMedical";
    public static final String COLUMN_PHONE_MOBILE = "phoneMobile";
    public static final String COLUMN_LEGAL_REQUIREMENT_ID = "legalRequirementId";
    public static final String COLUMN_DEPOSIT_RACING_ID = "depositRacingId";
    public static final String COLUMN_COLLECTOR_ID = "collectorId";
    public static final String COLUMN_PATIENT_CREATE_MODE_ID = "patientCreateModeId";
    public static final String COLUMN_LABORATORY_PERFORMER_ID = "laboratoryPerformerId";

    /**
     * foreign = false, which is ORMLite's default, keeps each of these as a raw id value; nothing
     * here loads or checks the record the id refers to.
     */
    @DatabaseField(columnName = COLUMN_APPOINTMENT_ID, foreign = false)
    private Long appointmentId;

    @DatabaseField(columnName = COLUMN_APPOINTMENT_PLACE_ID, foreign = false)
    private Long appointmentPlaceId;

    @DatabaseField(columnName = COLUMN_PHONE_SUPPORTING_MEDICAL, foreign = false)
    private String phoneSupportingMedical;

    @DatabaseField(columnName = COLUMN_PHONE_MOBILE, foreign = false)
    private String phoneMobile;

    @DatabaseField(columnName = COLUMN_LEGAL_REQUIREMENT_ID, foreign = false)
    private Long legalRequirementId;

    @DatabaseField(columnName = COLUMN_DEPOSIT_RACING_ID, foreign = false)
    private Long depositRacingId;

    @DatabaseField(columnName = COLUMN_COLLECTOR_ID, foreign = false)
    private Long collectorId;

    @DatabaseField(columnName = COLUMN_PATIENT_CREATE_MODE_ID, foreign = false)
    private Long patientCreateModeId;

    @DatabaseField(columnName = COLUMN_LABORATORY_PERFORMER_ID, foreign = false)
    private Long laboratoryPerformerId;

    /**
     * eager = true makes ORMLite run the child query whenever a sample is read, so the list is
     * complete right after a query but costs one extra select per sample. The ArrayList start
     * value only serves beans built in code, because ORMLite replaces it on load. Items added to a
     * plain list are not inserted by ORMLite when the sample is saved.
     */
    @ForeignCollectionField(eager = true)
    private Collection<EstablishmentBarCodeParamBeans> barCodeList = new ArrayList<>();

    public Long getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(Long appointmentId) {
        this.appointmentId = appointmentId;
    }

    public Long getAppointmentPlaceId() {
        return appointmentPlaceId;
    }

    public void setAppointmentPlaceId(Long appointmentPlaceId) {
        this.appointmentPlaceId = appointmentPlaceId;
    }

    public Long getCollectorId() {
        return collectorId;
    }

    public void setCollectorId(Long collectorId) {
        this.collectorId = collectorId;
    }

    public String getPhoneSupportingMedical() {
        return phoneSupportingMedical;
    }

    public void setPhoneSupportingMedical(String phoneSupportingMedical) {
        this.phoneSupportingMedical = phoneSupportingMedical;
    }

    public String getPhoneMobile() {
        return phoneMobile;
    }

    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }

    public Long getLegalRequirementId() {
        return legalRequirementId;
    }

    public void setLegalRequirementId(Long legalRequirementId) {
        this.legalRequirementId = legalRequirementId;
    }

    public Long getDepositRacingId() {
        return depositRacingId;
    }

    public void setDepositRacingId(Long depositRacingId) {
        this.depositRacingId = depositRacingId;
    }

    /**
     * Never returns null: a null set through setBarCodeList is replaced here by a new empty
     * ArrayList, so callers can iterate or add without a check.
     */
    public Collection<EstablishmentBarCodeParamBeans> getBarCodeList() {
        if (barCodeList == null)
            barCodeList = new ArrayList<>();
        return barCodeList;
    }

    /**
     * Accepts null; the getter then recovers, but toString prints the raw field and would show
     * null.
     */
    public void setBarCodeList(Collection<EstablishmentBarCodeParamBeans> barCodeList) {
        this.barCodeList = barCodeList;
    }

    public Long getPatientCreateModeId() {
        return patientCreateModeId;
    }

    public void setPatientCreateModeId(Long patientCreateModeId) {
        this.patientCreateModeId = patientCreateModeId;
    }

    public Long getLaboratoryPerformerId() {
        return laboratoryPerformerId;
    }

    public void setLaboratoryPerformerId(Long laboratoryPerformerId) {
        this.laboratoryPerformerId = laboratoryPerformerId;
    }

    /**
     * Includes each bar-code bean's toString, which omits its establishmentSample, so printing
     * cannot recurse back into this object.
     */
    @Override
    public String toString() {
        return "EstablishmentSampleBeans{" +
                "appointmentId=" + appointmentId +
                ", appointmentPlaceId=" + appointmentPlaceId +
                ", collectorId=" + collectorId +
                ", phoneSupportingMedical='" + phoneSupportingMedical + '\'' +
                ", phoneMobile='" + phoneMobile + '\'' +
                ", legalRequirementId=" + legalRequirementId +
                ", depositRacingId=" + depositRacingId +
                ", barCodeList=" + barCodeList +
                ", patientCreateModeId=" + patientCreateModeId +
                ", laboratoryPerformerId=" + laboratoryPerformerId +
                '}';
    }
}
