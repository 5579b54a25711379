/*
 * Maps one bar-code parameter row of an establishment: a bar-code parameter id and a status id,
 * tied to its owning EstablishmentSampleBeans, which loads these rows eagerly into its
 * barCodeList.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

/**
 * Un code-barres des paramètres d'un établissement
 */
@DatabaseTable(tableName = EstablishmentBarCodeParamBeans.TABLE_NAME)
public class EstablishmentBarCodeParamBeans extends AbstractBeans {

    /**
     * These are boxed Long constants outside the small cached range, so comparing them with
     * statusId or any other Long needs equals; == compares object references and fails even for
     * equal values.
     */
    public static final Long BARCODE_MANDATORY = -70125L;
    public static final Long BARCODE_MANDATORY_SKIP = -70126L;
    public static final Long BARCODE_NONE = -70158L;

    public static final String TABLE_NAME = "establishmentBarCodeParam";
    public static final String COLUMN_APPOINTMENT_PK = "barCodeParamId";
    public static final String COLUMN_STATUS_PK = "statusId";


    /**
     * Référence primaire du code barre
     */
    @DatabaseField(columnName = COLUMN_APPOINTMENT_PK)
    private Long barCodeParamId;

    /**
     * Référence du statut
     */
    @DatabaseField(columnName = COLUMN_STATUS_PK)
    private Long statusId;

    /**
     * No columnName is given, so ORMLite names the column from the field plus its foreign-id
     * suffix. canBeNull makes every row belong to a sample, and this field is what lets the
     * sample's foreign collection find its rows. JsonIgnore stops the sample, whose list contains
     * this bean, from being serialized again inside it.
     */
    @JsonIgnore
    @DatabaseField(foreign = true, foreignAutoRefresh = true, canBeNull = false)
    private EstablishmentSampleBeans establishmentSample;


    public Long getBarCodeParamId() {
        return barCodeParamId;
    }

    public void setBarCodeParamId(Long barCodeParamId) {
        this.barCodeParamId = barCodeParamId;
    }

    public Long getStatusId() {
        return statusId;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public EstablishmentSampleBeans getEstablishmentSample() {
        return establishmentSample;
    }

    public void setEstablishmentSample(EstablishmentSampleBeans establishmentSample) {
        this.establishmentSample = establishmentSample;
    }


    @Override
    public String toString() {
        return "EstablishmentBarCodeParamBeans{" +
                "barCodeParamId=" + barCodeParamId +
                ", statusId=" + statusId +
                '}';
    }
}
