/*
 * Persisted dmdiv analysis result attached to an appointment. It holds identifiers, primary and
 * secondary analysis codes, a result timestamp, up to three result values as text, the device's
 * serial, batch and version, and product details with an optional enclosure. The two dates go
 * through different JSON converters: resultDate uses the DateTime serializer and deserializer,
 * while productExpirationDate uses the Date pair. The appointment link is hidden from JSON and has
 * no auto-refresh, so it comes back from the database holding only its id. The enclosure link is
 * refreshed in full on each load.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.beans.provider.DateDeserializer;
import fr.raldario.core.beans.provider.DateSerializer;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Date;

/**
 * Every field here has a DatabaseField annotation and a getter and setter pair, so adding a stored
 * value means adding all three.
 */
@DatabaseTable(tableName = DmdivResultBeans.TABLE_NAME)
public class DmdivResultBeans extends AbstractBeans {

    public static final String TABLE_NAME = "dmdivResult";

    /**
     * The appointment field's annotation names no column. This constant matches ORMLite's default
     * foreign column name, which is the field name plus _id.
     */
    public static final String COLUMN_APPOINTMENT = "appointment_id";

    public static final String COLUMN_DMDIV_ID = "dmdivId";

    public static final String COLUMN_DMDIV_ANALYSIS_CODE = "dmdivAnalysisCode";

    /**
     * The constant is named SECONDARY_CODE, but the column it names is dmdivAnalysisSecondaryCode,
     * the same as the field.
     */
    public static final String COLUMN_DMDIV_ANALYSIS_CODE_SECONDARY_CODE = "dmdivAnalysisSecondaryCode";

    public static final String COLUMN_RESULT_DATE = "resultDate";

    /**
     * All three result values are stored as String, so this class does no numeric conversion or
     * rounding. Callers parse them.
     */
    public static final String COLUMN_RESULT_VALUE_1 = "resultValue1";

    public static final String COLUMN_RESULT_VALUE_2 = "resultValue2";

    public static final String COLUMN_RESULT_VALUE_3 = "resultValue3";

    public static final String COLUMN_SERIAL_NUMBER = "serialNumber";

    public static final String COLUMN_BATCH_NUMBER = "batchNumber";

    /**
     * appointmentOid is a text column separate from the appointment link. Nothing here keeps the
     * two consistent.
     */
    public static final String COLUMN_APPOINTMENT_OID = "appointmentOid";

    /**
     * The codes listed on the field are not enforced: any Integer, or null, is stored as given.
     */
    public static final String COLUMN_RESULT_TYPE1 = "resultType1";

    public static final String COLUMN_ANALYSIS_ID = "analysisId";

    public static final String COLUMN_VERSION = "version";

    public static final String COLUMN_PRODUCT_MODEL = "productModel";

    public static final String COLUMN_ENCLOSURE = "enclosure";

    public static final String COLUMN_PRODUCT_EXPIRATION_DATE="productExpirationDate";

    public static final String COLUMN_PRODUCT_EXTERNAL_PK = "productExternalPk";

    /**
     * relevé d'entrée de la table fact
     */
    @DatabaseField(
		foreign = true
				   )

    @JsonIgnore
    private AppointmentBeans appointment;

    /**
     * identifiant dmdiv
     */
    @DatabaseField(columnName = COLUMN_DMDIV_ID)
    private Long dmdivId;

    /**
     * code analyse dmdiv
     */
    @DatabaseField(columnName = COLUMN_DMDIV_ANALYSIS_CODE)
    private String dmdivAnalysisCode;


    /**
     * code analyse secondaire dmdiv
     */
    @DatabaseField(columnName = COLUMN_DMDIV_ANALYSIS_CODE_SECONDARY_CODE)
    private String dmdivAnalysisSecondaryCode;

    /**
     * date et heure du résultat de l'anaylse
     */
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @JsonSerialize(using = DateTimeSerializer.class)
    @DatabaseField(columnName = COLUMN_RESULT_DATE)
    private Date resultDate;

    /**
     * 1er résultat
     */
    @DatabaseField(columnName = COLUMN_RESULT_VALUE_1)
    private String resultValue1;

    /**
     * 2ème résultat
     */
    @DatabaseField(columnName = COLUMN_RESULT_VALUE_2)
    private String resultValue2;

    /**
     * 3éme résultat
     */
    @DatabaseField(columnName = COLUMN_RESULT_VALUE_3)
    private String resultValue3;

    /**
     * numéro de série
     */
    @DatabaseField(columnName = COLUMN_SERIAL_NUMBER)
    private String serialNumber;

    /**
     * numéro de lot
     */
    @DatabaseField(columnName = COLUMN_BATCH_NUMBER)
    private String batchNumber;

    /**
     * OID du patient objet dmdiv
     */
    @DatabaseField(columnName = COLUMN_APPOINTMENT_OID)
    private String appointmentOid;

    /**
     * type de résultat<br/>
     * 0 = quantitatif<br/>
     * 1 = qualitatif<br/>
     * 2 = status<br/>
     */
    @DatabaseField(columnName = COLUMN_RESULT_TYPE1)
    private Integer resultType1;

    /**
     * version du dispositif
     */
    @DatabaseField(columnName = COLUMN_VERSION)
    private String version;

    /**
     * identifiant de l'analyse
     */
    @DatabaseField(columnName = COLUMN_ANALYSIS_ID)
    private Long analysisId;

    /**
     * identifiant du produit linké au contenant
     */
    @DatabaseField(columnName = COLUMN_PRODUCT_MODEL)
    private String productModel;

    /**
     * contenant lier au produit
     */
    @DatabaseField(columnName = COLUMN_ENCLOSURE,
                   foreign = true,
                   foreignAutoRefresh = true)
    private EnclosureBeans enclosure;

    /**
     * The JSON annotations on this field affect only JSON. ORMLite stores this Date column on its
     * own, whichever serializer pair is used.
     */
    @DatabaseField(columnName = COLUMN_PRODUCT_EXPIRATION_DATE)
    @JsonDeserialize(using = DateDeserializer.class)
    @JsonSerialize(using = DateSerializer.class)
    private Date productExpirationDate;

    /**
     * A plain text key with no foreign mapping, so no product row is loaded for it.
     */
    @DatabaseField(columnName = COLUMN_PRODUCT_EXTERNAL_PK)
    private String productExternalPk;

    /**
     * The link has no canBeNull=false, unlike the barcode's, so a result can be stored with no
     * appointment set.
     */
    public AppointmentBeans getAppointment() {
        return appointment;
    }

    public void setAppointment(AppointmentBeans appointment) {
        this.appointment = appointment;
    }

    public Long getDmdivId() {
        return dmdivId;
    }

    public void setDmdivId(Long dmdivId) {
        this.dmdivId = dmdivId;
    }

    public String getDmdivAnalysisCode() {
        return dmdivAnalysisCode;
    }

    public void setDmdivAnalysisCode(String dmdivAnalysisCode) {
        this.dmdivAnalysisCode = dmdivAnalysisCode;
    }

    /**
     * Returns the stored Date object itself, so changing it through the getter changes this bean.
     */
    public Date getResultDate() {
        return resultDate;
    }

    public void setResultDate(Date resultDate) {
        this.resultDate = resultDate;
    }

    public String getResultValue1() {
        return resultValue1;
    }

    public void setResultValue1(String resultValue1) {
        this.resultValue1 = resultValue1;
    }

    public String getResultValue2() {
        return resultValue2;
    }

    public void setResultValue2(String resultValue2) {
        this.resultValue2 = resultValue2;
    }

    public String getResultValue3() {
        return resultValue3;
    }

    public void setResultValue3(String resultValue3) {
        this.resultValue3 = resultValue3;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDmdivAnalysisSecondaryCode() {
        return dmdivAnalysisSecondaryCode;
    }

    public void setDmdivAnalysisSecondaryCode(String dmdivAnalysisSecondaryCode) {
        this.dmdivAnalysisSecondaryCode = dmdivAnalysisSecondaryCode;
    }

    public String getAppointmentOid() {
        return appointmentOid;
    }

    public void setAppointmentOid(String appointmentOid) {
        this.appointmentOid = appointmentOid;
    }

    /**
     * Read this value against the codes listed on the field. No check here limits it to those
     * codes.
     */
    public Integer getResultType1() {
        return resultType1;
    }

    public void setResultType1(Integer resultType1) {
        this.resultType1 = resultType1;
    }

    public Long getAnalysisId() {
        return analysisId;
    }

    public void setAnalysisId(Long analysisId) {
        this.analysisId = analysisId;
    }

    /**
     * Stored as a plain String with no foreign mapping. No mapping links it to the enclosure
     * below, so keeping the two consistent is up to the caller.
     */
    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    /**
     * A nullable foreign link with auto-refresh. Loading a result triggers an extra query to fill
     * in its enclosure.
     */
    public EnclosureBeans getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(EnclosureBeans enclosure) {
        this.enclosure = enclosure;
    }

    /**
     * Returns the stored Date object itself. This value goes through DateSerializer, not the
     * DateTime pair used for resultDate.
     */
    public Date getProductExpirationDate() {
        return productExpirationDate;
    }

    public void setProductExpirationDate(Date productExpirationDate) {
        this.productExpirationDate = productExpirationDate;
    }

    public String getProductExternalPk() {
        return productExternalPk;
    }

    public void setProductExternalPk(String productExternalPk) {
        this.productExternalPk = productExternalPk;
    }
}
