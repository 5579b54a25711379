/*
 * Maps a link between a patient and a sampler, with a blacklist id and an establishment-sample id,
 * for both ORMLite and Jackson. Every JSON property name is taken from the matching column
 * constant, so renaming a constant changes the database column and the JSON key at once.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;

@DatabaseTable(tableName = PatientSamplerBeans.TABLE_NAME)
public class PatientSamplerBeans extends AbstractBeans {

    public static final String TABLE_NAME = "patientSampler";
    public static final String COLUMN_BLACKLIST_ID = "blacklistId";
    /**
     * This name is built from another class's table name: "establishmentSample" + "Id" gives
     * "establishmentSampleId", so renaming EstablishmentSampleBeans.TABLE_NAME also renames this
     * column and its JSON key.
     */
    public static final String COLUMN_ESTABLISHMENT_SAMPLE_ID = EstablishmentSampleBeans.TABLE_NAME + "Id";
    public static final String COLUMN_PATIENT = "patient";
    public static final String COLUMN_SAMPLER = "sampler";

    @JsonProperty(PatientSamplerBeans.COLUMN_BLACKLIST_ID)
    @DatabaseField(columnName = PatientSamplerBeans.COLUMN_BLACKLIST_ID,
            foreign = false)
    private Long blacklistId;

    @JsonProperty(PatientSamplerBeans.COLUMN_ESTABLISHMENT_SAMPLE_ID)
    @DatabaseField(columnName = PatientSamplerBeans.COLUMN_ESTABLISHMENT_SAMPLE_ID,
            foreign = false)
    private Long establishmentSampleId;

    /**
     * Both links store only the related row's id in the named column. Without foreignAutoRefresh,
     * a queried row holds patient and sampler objects with just their id filled until they are
     * refreshed through their DAOs, and Jackson still serializes whatever those objects contain.
     */
    @JsonProperty(PatientSamplerBeans.COLUMN_PATIENT)
    @DatabaseField(columnName = PatientSamplerBeans.COLUMN_PATIENT,
            foreign = true)
    private PatientBeans patient;

    @JsonProperty(PatientSamplerBeans.COLUMN_SAMPLER)
    @DatabaseField(columnName = PatientSamplerBeans.COLUMN_SAMPLER,
            foreign = true)
    private SamplerBeans sampler;

    public Long getBlacklistId() {
        return blacklistId;
    }

    public void setBlacklistId(Long blacklistId) {
        this.blacklistId = blacklistId;
    }

    public Long getEstablishmentSampleId() {
        return establishmentSampleId;
    }

    public void setEstablishmentSampleId(Long establishmentSampleId) {
        this.establishmentSampleId = establishmentSampleId;
    }

    public PatientBeans getPatient() {
        return patient;
    }

    public void setPatient(PatientBeans patient) {
        this.patient = patient;
    }

    public SamplerBeans getSampler() {
        return sampler;
    }

    public void setSampler(SamplerBeans sampler) {
        this.sampler = sampler;
    }

    /**
     * Embeds the patient's and sampler's own toString output, so what this prints depends on those
     * classes.
     */
    @Override
    public String toString() {
        return "PatientSamplerBeans{" +
                "blacklistId=" + blacklistId +
                ", establishmentSampleId=" + establishmentSampleId +
                ", patient=" + patient +
                ", sampler=" + sampler +
                '}';
    }

}
