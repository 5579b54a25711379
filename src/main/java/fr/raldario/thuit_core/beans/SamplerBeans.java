/*
 * Maps one row of the "sampler" table to a Java object through ORMLite and to a JSON object
 * through Jackson, adding sampler settings to what UserBeans holds. Every column field is an
 * Integer, Long or String, so any of them may be null. Many key fields appear in JSON under an
 * "...Id" name rather than their "...PK" field name. The sampler's establishment rows are loaded
 * eagerly as a child collection, which clone() shares rather than copies. Beyond the accessors,
 * the class adds only a copy-based clone() and a toString().
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.UserBeans;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ORMLite reads TABLE_NAME here, so changing that constant changes which table rows are read from
 * and written to.
 */
@DatabaseTable(tableName = SamplerBeans.TABLE_NAME)
public class SamplerBeans extends UserBeans {

	public static final long ATTR_MONOCEROS_DEVICE_ID = -70444;

	public static final String TABLE_NAME = "sampler";

	public static final String COLUMN_BARCODE_LABEL_MANAGEMENT_TYPE_PK = "barcodeLabelManagementTypePK";
	public static final String COLUMN_BARCODE_QUANTITY = "barcodeQuantity";
	public static final String COLUMN_BARCODE_STOCK_MINI = "barcodeStockMini";
	public static final String COLUMN_LABORATORY_DEPOSIT_PK = "laboratoryDepositPK";
	public static final String COLUMN_AVERAGE_SAMPLING = "averageSampling";
	public static final String COLUMN_TRAVEL_SPEED_PK = "travelSpeedPK";
	public static final String COLUMN_ESTABLISHMENT_SAMPLER_PK = "establishmentSamplerPK";
	public static final String COLUMN_LABORATORY_PERFORMER_PK = "laboratoryPerformerPK";
	public static final String COLUMN_LIBERAL_PK = "liberalPK";
	public static final String COLUMN_PHONE_PRESCRIPTION_PK = "phonePrescriptionPK";
	public static final String COLUMN_PHONE_ANALYSIS_PK = "phoneAnalysisPK";
	public static final String COLUMN_PHONE_SAMPLE_PK = "phoneSamplePK";
	public static final String COLUMN_PHONE_SYNCHRONIZATION_PK = "phoneSynchronizationPK";
	public static final String COLUMN_PHONE_SYNCHRONIZATION_TYPE_PK = "phoneSynchronizationTypePK";
	public static final String COLUMN_BLEEDING_DAYS_NUMBER = "bleedingDaysNumber";
	public static final String COLUMN_LABORATORY_CARE_MULTIPLE_PK = "laboratoryCareMultiplePK";
	public static final String COLUMN_LABORATORY_CARE_DEFAULT_PK = "laboratoryCareDefaultPK";
	public static final String COLUMN_COLLECTOR_PK = "collectorPK";
	public static final String COLUMN_MULTI_PICTURES_PK = "multiPictsPK";
	public static final String COLUMN_PATIENT_FILTER_CONTROL_PK = "patientFilterControlPK";
	public static final String COLUMN_SEND_PAD_WAITING_TIME = "sendPadWaitingTime";

	public static final Long SAMPLER_FUNCTION_REMPLACEMENT = -70107L;

	public static final String COLUMN_LABORATORY_PK = "laboratoryPK";

	public static final String COLUMN_MONOCEROS_DEVICE_ID = "monocerosDeviceId";

	/**
	 * ORMLite fills this collection from SamplerEstablishmentBeans rows whose foreign sampler
	 * column points at this row. eager = true loads them whenever this sampler is loaded, ordered
	 * by their serverPK column. It starts as an empty ArrayList, so a freshly constructed bean
	 * returns an empty list rather than null.
	 */
	@ForeignCollectionField(eager = true, orderColumnName = "serverPK")
	private Collection<SamplerEstablishmentBeans> samplerEstablishmentList = new ArrayList<>();

	@DatabaseField(columnName = COLUMN_BARCODE_LABEL_MANAGEMENT_TYPE_PK)
	@JsonProperty("barcodeLabelManagementTypeId")
	private String barcodeLabelManagementTypePK;

	/**
	 * barcodeQuantity, barcodeStockMini, averageSampling, bleedingDaysNumber and
	 * sendPadWaitingTime are Integer, so an absent value stays null rather than 0. Unboxing one
	 * into an int without a null check throws NullPointerException.
	 */
	@DatabaseField(columnName = COLUMN_BARCODE_QUANTITY)
	private Integer barcodeQuantity;

	@DatabaseField(columnName = COLUMN_BARCODE_STOCK_MINI)
	private Integer barcodeStockMini;

	@DatabaseField(columnName = COLUMN_LABORATORY_DEPOSIT_PK)
	@JsonProperty("laboratoryDepositId")
	private String laboratoryDepositPK;

	@DatabaseField(columnName = COLUMN_AVERAGE_SAMPLING)
	private Integer averageSampling;

	@DatabaseField(columnName = COLUMN_TRAVEL_SPEED_PK)
	@JsonProperty("travelSpeedId")
	private String travelSpeedPK;

	@DatabaseField(columnName = COLUMN_ESTABLISHMENT_SAMPLER_PK)
	@JsonProperty("establishmentSamplerId")
	private String establishmentSamplerPK;

	@DatabaseField(columnName = COLUMN_LABORATORY_PERFORMER_PK)
	@JsonProperty("laboratoryPerformerId")
	private String laboratoryPerformerPK;

	@DatabaseField(columnName = COLUMN_LIBERAL_PK)
	@JsonProperty("liberalId")
	private String liberalPK;

	@DatabaseField(columnName = COLUMN_PHONE_PRESCRIPTION_PK)
	@JsonProperty("phonePrescriptionId")
	private String phonePrescriptionPK;

	@DatabaseField(columnName = COLUMN_PHONE_ANALYSIS_PK)
	@JsonProperty("phoneAnalysisId")
	private String phoneAnalysisPK;

	/**
	 * Unlike the other phone keys, this one is a Long, so JSON carries it as a number and ORMLite
	 * stores it in a numeric column.
	 */
	@DatabaseField(columnName = COLUMN_PHONE_SAMPLE_PK)
	@JsonProperty("phoneSampleId")
	private Long phoneSamplePK;

	@DatabaseField(columnName = COLUMN_PHONE_SYNCHRONIZATION_PK)
	@JsonProperty("phoneSynchronizationId")
	private String phoneSynchronizationPK;

	@DatabaseField(columnName = COLUMN_PHONE_SYNCHRONIZATION_TYPE_PK)
	@JsonProperty("phoneSynchronizationTypeId")
	private String phoneSynchronizationTypePK;

	@DatabaseField(columnName = COLUMN_BLEEDING_DAYS_NUMBER)
	private Integer bleedingDaysNumber;

	@DatabaseField(columnName = COLUMN_LABORATORY_CARE_MULTIPLE_PK)
	@JsonProperty("laboratoryCareMultipleId")
	private String laboratoryCareMultiplePK;

	@DatabaseField(columnName = COLUMN_LABORATORY_CARE_DEFAULT_PK)
	@JsonProperty("laboratoryCareDefaultId")
	private String laboratoryCareDefaultPK;

	@DatabaseField(columnName = COLUMN_COLLECTOR_PK)
	@JsonProperty("collectorId")
	private String collectorPK;

	/**
	 * The field name ends in Pk while its column constant ends in PK; the getter and setter follow
	 * the field's spelling.
	 */
	@DatabaseField(columnName = COLUMN_MULTI_PICTURES_PK)
	@JsonProperty("multiPictsId")
	private String multiPictsPk;

	@DatabaseField(columnName = COLUMN_PATIENT_FILTER_CONTROL_PK)
	@JsonProperty("patientFilterControlId")
	private String patientFilterControlPK;

	@DatabaseField(columnName = COLUMN_SEND_PAD_WAITING_TIME)
	private Integer sendPadWaitingTime;

	@DatabaseField(columnName = COLUMN_MONOCEROS_DEVICE_ID)
	private Long monocerosDeviceId;

	/**
	 * ORMLite and Jackson both create instances through this no-argument constructor before
	 * filling the fields, so it has to stay public and parameterless.
	 */
	public SamplerBeans() {
	}

	/**
	 * Copies every field declared in this class from the source and leaves inherited state to the
	 * UserBeans copy constructor. Integer, Long and String values are immutable, so sharing them
	 * is harmless. samplerEstablishmentList, however, becomes the very same collection object as
	 * the source's, so the clone and the original see each other's additions and removals.
	 */
	private SamplerBeans(final SamplerBeans beans) {
		super(beans);

		this.barcodeLabelManagementTypePK = beans.getBarcodeLabelManagementTypePK();
		this.barcodeQuantity = beans.getBarcodeQuantity();
		this.barcodeStockMini = beans.getBarcodeStockMini();
		this.laboratoryDepositPK = beans.getLaboratoryDepositPK();
		this.averageSampling = beans.getAverageSampling();
		this.travelSpeedPK = beans.getTravelSpeedPK();
		this.establishmentSamplerPK = beans.getEstablishmentSamplerPK();
		this.laboratoryPerformerPK = beans.getLaboratoryPerformerPK();
		this.liberalPK = beans.getLiberalPK();
		this.phonePrescriptionPK = beans.getPhonePrescriptionPK();
		this.phoneAnalysisPK = beans.getPhoneAnalysisPK();
		this.phoneSamplePK = beans.getPhoneSamplePK();
		this.phoneSynchronizationPK = beans.getPhoneSynchronizationPK();
		this.phoneSynchronizationTypePK = beans.getPhoneSynchronizationTypePK();
		this.bleedingDaysNumber = beans.getBleedingDaysNumber();
		this.laboratoryCareMultiplePK = beans.getLaboratoryCareMultiplePK();
		this.laboratoryCareDefaultPK = beans.getLaboratoryCareDefaultPK();
		this.collectorPK = beans.getCollectorPK();
		this.multiPictsPk = beans.getMultiPictsPk();
		this.patientFilterControlPK = beans.getPatientFilterControlPK();
		this.samplerEstablishmentList = beans.getSamplerEstablishmentList();
		this.sendPadWaitingTime = beans.getSendPadWaitingTime();
		this.monocerosDeviceId = beans.getMonocerosDeviceId();
	}

	/**
	 * The accessors below read and write the fields with no checks or conversion. Null passes
	 * through unchanged, and a setter changes only this object, not the stored row, until the bean
	 * is saved.
	 */
	public String getBarcodeLabelManagementTypePK() {
		return barcodeLabelManagementTypePK;
	}

	public void setBarcodeLabelManagementTypePK(String barcodeLabelManagementTypePK) {
		this.barcodeLabelManagementTypePK = barcodeLabelManagementTypePK;
	}

	public Integer getBarcodeQuantity() {
		return barcodeQuantity;
	}

	public void setBarcodeQuantity(Integer barcodeQuantity) {
		this.barcodeQuantity = barcodeQuantity;
	}

	public Integer getBarcodeStockMini() {
		return barcodeStockMini;
	}

	public void setBarcodeStockMini(Integer barcodeStockMini) {
		this.barcodeStockMini = barcodeStockMini;
	}

	public String getLaboratoryDepositPK() {
		return laboratoryDepositPK;
	}

	public void setLaboratoryDepositPK(String laboratoryDepositPK) {
		this.laboratoryDepositPK = laboratoryDepositPK;
	}

	public Integer getAverageSampling() {
		return averageSampling;
	}

	public void setAverageSampling(Integer averageSampling) {
		this.averageSampling = averageSampling;
	}

	public String getTravelSpeedPK() {
		return travelSpeedPK;
	}

	public void setTravelSpeedPK(String travelSpeedPK) {
		this.travelSpeedPK = travelSpeedPK;
	}

	public String getEstablishmentSamplerPK() {
		return establishmentSamplerPK;
	}

	public void setEstablishmentSamplerPK(String establishmentSamplerPK) {
		this.establishmentSamplerPK = establishmentSamplerPK;
	}

	public String getLaboratoryPerformerPK() {
		return laboratoryPerformerPK;
	}

	public void setLaboratoryPerformerPK(String laboratoryPerformerPK) {
		this.laboratoryPerformerPK = laboratoryPerformerPK;
	}

	public String getLiberalPK() {
		return liberalPK;
	}

	public void setLiberalPK(String liberalPK) {
		this.liberalPK = liberalPK;
	}

	public String getPhonePrescriptionPK() {
		return phonePrescriptionPK;
	}

	public void setPhonePrescriptionPK(String phonePrescriptionPK) {
		this.phonePrescriptionPK = phonePrescriptionPK;
	}

	public String getPhoneAnalysisPK() {
		return phoneAnalysisPK;
	}

	public void setPhoneAnalysisPK(String phoneAnalysisPK) {
		this.phoneAnalysisPK = phoneAnalysisPK;
	}

	public Long getPhoneSamplePK() {
		return phoneSamplePK;
	}

	public void setPhoneSamplePK(Long phoneSamplePK) {
		this.phoneSamplePK = phoneSamplePK;
	}

	public String getPhoneSynchronizationPK() {
		return phoneSynchronizationPK;
	}

	public void setPhoneSynchronizationPK(String phoneSynchronizationPK) {
		this.phoneSynchronizationPK = phoneSynchronizationPK;
	}

	public String getPhoneSynchronizationTypePK() {
		return phoneSynchronizationTypePK;
	}

	public void setPhoneSynchronizationTypePK(String phoneSynchronizationTypePK) {
		this.phoneSynchronizationTypePK = phoneSynchronizationTypePK;
	}

	public Integer getBleedingDaysNumber() {
		return bleedingDaysNumber;
	}

	public void setBleedingDaysNumber(Integer bleedingDaysNumber) {
		this.bleedingDaysNumber = bleedingDaysNumber;
	}

	public String getLaboratoryCareMultiplePK() {
		return laboratoryCareMultiplePK;
	}

	public void setLaboratoryCareMultiplePK(String laboratoryCareMultiplePK) {
		this.laboratoryCareMultiplePK = laboratoryCareMultiplePK;
	}

	public String getLaboratoryCareDefaultPK() {
		return laboratoryCareDefaultPK;
	}

	public void setLaboratoryCareDefaultPK(String laboratoryCareDefaultPK) {
		this.laboratoryCareDefaultPK = laboratoryCareDefaultPK;
	}

	public String getCollectorPK() {
		return collectorPK;
	}

	public void setCollectorPK(String collectorPK) {
		this.collectorPK = collectorPK;
	}

	public String getMultiPictsPk() {
		return multiPictsPk;
	}

	public void setMultiPictsPk(String multiPictsPk) {
		this.multiPictsPk = multiPictsPk;
	}

	/**
	 * Returns the field itself rather than a copy, so callers share the collection with this bean
	 * and with any clone made from it.
	 */
	public Collection<SamplerEstablishmentBeans> getSamplerEstablishmentList() {
		return samplerEstablishmentList;
	}

	/**
	 * Only swaps the reference held by this bean. The collection is not a column of the sampler
	 * table, so storing the sampler does not store its elements.
	 */
	public void setSamplerEstablishmentList(
			Collection<SamplerEstablishmentBeans> samplerEstablishmentList) {
		this.samplerEstablishmentList = samplerEstablishmentList;
	}

	public String getPatientFilterControlPK() {
		return patientFilterControlPK;
	}

	public void setPatientFilterControlPK(String patientFilterControlPK) {
		this.patientFilterControlPK = patientFilterControlPK;
	}

	public Integer getSendPadWaitingTime() {
		return sendPadWaitingTime;
	}

	public void setSendPadWaitingTime(Integer sendPadWaitingTime) {
		this.sendPadWaitingTime = sendPadWaitingTime;
	}

	public Long getMonocerosDeviceId() {
		return monocerosDeviceId;
	}

	public void setMonocerosDeviceId(Long monocerosDeviceId) {
		this.monocerosDeviceId = monocerosDeviceId;
	}

	/**
	 * Returns SamplerBeans rather than Object, so callers need no cast. The result is built
	 * through the private copy constructor, so the establishment list is shared, not duplicated.
	 */
	@Override
	public SamplerBeans clone() {
		return new SamplerBeans(this);
	}

	/**
	 * String key fields are printed in quotes and numbers bare, ending with the establishment
	 * list; for an ArrayList that prints each child's toString. The child toString leaves out its
	 * sampler field, so printing does not loop back into this object.
	 */
	@Override
	public String toString() {
		return "SamplerBeans{" + "barcodeLabelManagementTypePK='" + barcodeLabelManagementTypePK + '\'' + ", " +
				                 "barcodeQuantity=" + barcodeQuantity + ", " +
				                 "barcodeStockMini=" + barcodeStockMini + ", " +
				                 "laboratoryDepositPK='" + laboratoryDepositPK + '\'' + ", " +
				                 "averageSampling=" + averageSampling + ", " +
				                 "travelSpeedPK='" + travelSpeedPK + '\'' + ", " +
				                 "establishmentSamplerPK='" + establishmentSamplerPK + '\'' + ", " +
				                 "laboratoryPerformerPK='" + laboratoryPerformerPK + '\'' + ", " +
				                 "liberalPK='" + liberalPK + '\'' + ", " +
				                 "phonePrescriptionPK='" + phonePrescriptionPK + '\'' + ", " +
				                 "phoneAnalysisPK='" + phoneAnalysisPK + '\'' + ", " +
				                 "phoneSamplePK=" + phoneSamplePK + ", " +
				                 "phoneSynchronizationPK='" + phoneSynchronizationPK + '\'' + ", " +
				                 "phoneSynchronizationTypePK='" + phoneSynchronizationTypePK + '\'' + ", " +
				                 "bleedingDaysNumber=" + bleedingDaysNumber + ", " +
				                 "laboratoryCareMultiplePK='" + laboratoryCareMultiplePK + '\'' + ", " +
				                 "laboratoryCareDefaultPK='" + laboratoryCareDefaultPK + '\'' + ", " +
				                 "collectorPK='" + collectorPK + '\'' + ", " +
				                 "multiPictsPk='" + multiPictsPk + '\'' + ", " +
				                 "patientFilterControlPK='" + patientFilterControlPK + '\'' + ", " +
				                 "samplerEstablishmentList=" + samplerEstablishmentList + '}';
	}
}
