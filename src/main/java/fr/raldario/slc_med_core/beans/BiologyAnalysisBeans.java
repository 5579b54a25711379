/*
 * Maps one row of the biologyAnalysis table as an ORMLite entity that Jackson also reads and
 * writes. Most fields are plain text or number columns, and colorCodedTube is a foreign object.
 * tubeList and controlList are eager foreign collections that ORMLite fills with the
 * biologicalAnalysisTube and biologicalAnalysisControl rows pointing back here. Loading one
 * analysis therefore also queries both child tables and, through each tube link's auto-refresh,
 * loads every linked tube. hasTubeType is the only logic: it searches the loaded tube links for an
 * open tube of a given form.
 */
package fr.raldario.slc_med_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.ColorBeans;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = BiologyAnalysisBeans.TABLE_NAME)
public class BiologyAnalysisBeans extends AbstractBeans {

    public static final String TABLE_NAME = "biologyAnalysis";

    /**
     * The field annotations below name their columns through these constants, so the database sees
     * a constant's value and not the Java field name. For example, titleId is stored in titlePK
     * and subTitleId in subTitlePK.
     */
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_LABEL_UPPER = "labelUpper";
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_CHAPTER = "chapter";
    public static final String COLUMN_LABORATORY_PK = "laboratoryPK";

    public static final String COLUMN_PREPARATION_COMMENT = "preparationComment";
    public static final String COLUMN_COLLECTED_VOLUME = "collectedVolume";
    public static final String COLUMN_SENT_VOLUME = "sentVolume";
    public static final String COLUMN_SENT_SAMPLE_NATURE = "sentSampleNature";
    public static final String COLUMN_SYNONYMOUS = "synonymous";
    public static final String COLUMN_SYNONYMOUS_UPPER = "synonymousUpper";
    public static final String COLUMN_STORAGE_TEMPERATURE = "storageTemperature";
    public static final String COLUMN_TECHNICAL_DELAY = "technicalDelay";
    public static final String COLUMN_COLLECTED_MODALITY = "collectedModality";
    public static final String COLUMN_REFUND_PK = "refundPK";
    public static final String COLUMN_SUBCONTRACTED_ANALYSIS_PK = "subcontractedAnalysisPK";
    public static final String COLUMN_COLOR_CODED_TUBE = "colorCodedTube_id";
    public static final String COLUMN_USE_COUNT = "useCount";
    public static final String COLUMN_RESULT_DELAY = "resultDelay";
    public static final String COLUMN_TITLE_PK = "titlePK";
    public static final String COLUMN_SUBTITLE_PK = "subTitlePK";
    public static final String COLUMN_PRE_ANALYTIC_ALERT = "preAnalyticAlert";
    public static final String COLUMN_GROUPING_PK = "groupingPK";
    public static final String COLUMN_VALUE_CHOICE = "valueChoice";
    public static final String COLUMN_DOCUMENTARY_URL = "documentaryUrl";
    public static final String COLUMN_PLATFORM = "platform";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_LOINC_CODE = "loincCode";
    public static final String COLUMN_RESULT_ID = "resultId";
    public static final String COLUMN_SEND_SIDEP_ID = "sendSidepId";
    public static final String COLUMN_INPUT_MODE_RESULT_ID = "inputModeResultId";
    public static final String COLUMN_MINIMUM_WAITING_TIME = "minimumWaitingTime";

    @Deprecated
    public static final String COLUMN_PAID_ANALYSIS = "paidAnalysisPk";

    @DatabaseField(columnName = COLUMN_LABEL)
    private String label;

    /**
     * Set only through its setter: nothing in this class derives it from label, so a caller that
     * changes label must update this field too.
     */
    @DatabaseField(columnName = COLUMN_LABEL_UPPER)
    private String labelUpper;

    @DatabaseField(columnName = COLUMN_CODE)
    private String code;

    @DatabaseField(columnName = COLUMN_CHAPTER)
    private String chapter;

    // fk

    @JsonProperty("laboratoryPk")
    @DatabaseField(columnName = COLUMN_LABORATORY_PK)
    private String laboratoryPK;

    @DatabaseField(columnName = COLUMN_PREPARATION_COMMENT)
    private String preparationComment;

    /**
     * Volumes are kept as free text, so no number parsing or unit check happens here.
     */
    @DatabaseField(columnName = COLUMN_COLLECTED_VOLUME)
    private String collectedVolume;

    @DatabaseField(columnName = COLUMN_SENT_VOLUME)
    private String sentVolume;

    @DatabaseField(columnName = COLUMN_SENT_SAMPLE_NATURE)
    private String sentSampleNature;

    @DatabaseField(columnName = COLUMN_SYNONYMOUS)
    private String synonymous;

    /**
     * Like labelUpper, this field is independent of synonymous; setSynonymous leaves it unchanged.
     */
    @DatabaseField(columnName = COLUMN_SYNONYMOUS_UPPER)
    private String synonymousUpper;

    @DatabaseField(columnName = COLUMN_STORAGE_TEMPERATURE)
    private String storageTemperature;

    /**
     * The delay is stored as text, as resultDelay is, so the value is never read as a number or
     * duration here.
     */
    @DatabaseField(columnName = COLUMN_TECHNICAL_DELAY)
    private String technicalDelay;

    @DatabaseField(columnName = COLUMN_COLLECTED_MODALITY)
    private String collectedModality;

    /**
     * JSON reads and writes this field as refundId, while the getter, the setter and the column
     * keep the refundPK name.
     */
    @JsonProperty("refundId")
    @DatabaseField(columnName = COLUMN_REFUND_PK)
    private String refundPK;

    /**
     * JSON names this field subcontractedAnalysisId; the accessors and the subcontractedAnalysisPK
     * column keep the PK suffix.
     */
    @JsonProperty("subcontractedAnalysisId")
    @DatabaseField(columnName = COLUMN_SUBCONTRACTED_ANALYSIS_PK)
    private String subcontractedAnalysisPK;

    @JsonIgnore
    @DatabaseField(columnName = COLUMN_COLOR_CODED_TUBE, foreign = true)
    private ColorBeans colorCodedTube;

    // END FK
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_USE_COUNT)
    private int useCount;

    @DatabaseField(columnName = COLUMN_RESULT_DELAY)
    private String resultDelay;

    // fk
    @DatabaseField(columnName = COLUMN_TITLE_PK)
    private Long titleId;

    /**
     * A nullable Long, so a null value stays null in the database rather than becoming 0.
     */
    @DatabaseField(columnName = COLUMN_SUBTITLE_PK)
    private Long subTitleId;

    @DatabaseField(columnName = COLUMN_PRE_ANALYTIC_ALERT)
    private String preAnalyticAlert;

    // fk
    @DatabaseField(columnName = COLUMN_GROUPING_PK)
    private Long groupingId;

    @DatabaseField(columnName = COLUMN_VALUE_CHOICE)
    private String valueChoice;

    @DatabaseField(columnName = COLUMN_DOCUMENTARY_URL)
    private String documentaryUrl;

    @DatabaseField(columnName = COLUMN_PLATFORM)
    private String platform;

    /**
     * Filled on every query of this analysis with all biologicalAnalysisTube rows whose
     * biologyAnalysis_id matches this row; ORMLite replaces the starting list with its own
     * collection. The empty ArrayList lets a bean built in code call getTubeList or hasTubeType
     * before it has ever been saved or loaded.
     */
    @ForeignCollectionField(eager = true)
    private Collection<BiologicalAnalysisTubeBeans> tubeList = new ArrayList<>();

    /**
     * A nullable BigDecimal, so the price keeps its exact decimal digits in Java and can be
     * absent.
     */
    @DatabaseField(columnName = COLUMN_PRICE)
    private BigDecimal price;

    /**
     * Loaded eagerly in the same way as tubeList, from biologicalAnalysisControl rows whose
     * biologyAnalysis_id matches this row. It starts empty for beans built in code.
     */
    @ForeignCollectionField(eager = true)
    private Collection<BiologicalAnalysisControlBeans> controlList = new ArrayList<>();

    @DatabaseField(columnName = COLUMN_LOINC_CODE)
    private String loincCode;

    /**
     * resultId, sendSidepId and inputModeResultId are nullable Long columns; null means no value
     * is set.
     */
    @DatabaseField(columnName = COLUMN_RESULT_ID)
    private Long resultId;

    @DatabaseField(columnName = COLUMN_SEND_SIDEP_ID)
    private Long sendSidepId;

    @DatabaseField(columnName = COLUMN_INPUT_MODE_RESULT_ID)
    private Long inputModeResultId;

    /**
     * A primitive int, like useCount, so it is never null in Java and starts at 0 on a new bean.
     */
    @DatabaseField(columnName = COLUMN_MINIMUM_WAITING_TIME)
    private int minimumWaitingTime;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelUpper() {
        return labelUpper;
    }

    public void setLabelUpper(String labelUpper) {
        this.labelUpper = labelUpper;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getLaboratoryPK() {
        return laboratoryPK;
    }

    public void setLaboratoryPK(String laboratoryPK) {
        this.laboratoryPK = laboratoryPK;
    }

    public String getPreparationComment() {
        return preparationComment;
    }

    public void setPreparationComment(String preparationComment) {
        this.preparationComment = preparationComment;
    }

    public String getCollectedVolume() {
        return collectedVolume;
    }

    public void setCollectedVolume(String collectedVolume) {
        this.collectedVolume = collectedVolume;
    }

    public String getSentVolume() {
        return sentVolume;
    }

    public void setSentVolume(String sentVolume) {
        this.sentVolume = sentVolume;
    }

    public String getSentSampleNature() {
        return sentSampleNature;
    }

    public void setSentSampleNature(String sentSampleNature) {
        this.sentSampleNature = sentSampleNature;
    }

    public String getSynonymous() {
        return synonymous;
    }

    public void setSynonymous(String synonymous) {
        this.synonymous = synonymous;
    }

    public String getSynonymousUpper() {
        return synonymousUpper;
    }

    public void setSynonymousUpper(String synonymousUpper) {
        this.synonymousUpper = synonymousUpper;
    }

    public String getStorageTemperature() {
        return storageTemperature;
    }

    public void setStorageTemperature(String storageTemperature) {
        this.storageTemperature = storageTemperature;
    }

    public String getTechnicalDelay() {
        return technicalDelay;
    }

    public void setTechnicalDelay(String technicalDelay) {
        this.technicalDelay = technicalDelay;
    }

    public String getCollectedModality() {
        return collectedModality;
    }

    public void setCollectedModality(String collectedModality) {
        this.collectedModality = collectedModality;
    }

    public String getRefundPK() {
        return refundPK;
    }

    public void setRefundPK(String refundPK) {
        this.refundPK = refundPK;
    }

    public String getSubcontractedAnalysisPK() {
        return subcontractedAnalysisPK;
    }

    public void setSubcontractedAnalysisPK(String subcontractedAnalysisPK) {
        this.subcontractedAnalysisPK = subcontractedAnalysisPK;
    }

    public ColorBeans getColorCodedTube() {
        return colorCodedTube;
    }

    public void setColorCodedTube(ColorBeans colorCodedTube) {
        this.colorCodedTube = colorCodedTube;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public String getResultDelay() {
        return resultDelay;
    }

    public void setResultDelay(String resultDelay) {
        this.resultDelay = resultDelay;
    }

    public Long getTitleId() {
        return titleId;
    }

    public void setTitleId(Long titleId) {
        this.titleId = titleId;
    }

    public Long getSubTitleId() {
        return subTitleId;
    }

    public void setSubTitleId(Long subTitleId) {
        this.subTitleId = subTitleId;
    }

    public String getPreAnalyticAlert() {
        return preAnalyticAlert;
    }

    public void setPreAnalyticAlert(String preAnalyticAlert) {
        this.preAnalyticAlert = preAnalyticAlert;
    }

    public Long getGroupingId() {
        return groupingId;
    }

    public void setGroupingId(Long groupingId) {
        this.groupingId = groupingId;
    }

    public String getValueChoice() {
        return valueChoice;
    }

    public void setValueChoice(String valueChoice) {
        this.valueChoice = valueChoice;
    }

    public String getDocumentaryUrl() {
        return documentaryUrl;
    }

    public void setDocumentaryUrl(String documentaryUrl) {
        this.documentaryUrl = documentaryUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Returns the live collection, not a copy. On a loaded bean it is ORMLite's foreign
     * collection, whose add also inserts the row into the table.
     */
    public Collection<BiologicalAnalysisTubeBeans> getTubeList() {
        return tubeList;
    }

    /**
     * Replaces the reference outright. hasTubeType iterates whatever is set here, so passing null
     * makes it throw a NullPointerException.
     */
    public void setTubeList(Collection<BiologicalAnalysisTubeBeans> tubeList) {
        this.tubeList = tubeList;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * Returns the live control collection, with the same ORMLite add behavior on a loaded bean as
     * getTubeList.
     */
    public Collection<BiologicalAnalysisControlBeans> getControlList() {
        return controlList;
    }

    public void setControlList(Collection<BiologicalAnalysisControlBeans> controlList) {
        this.controlList = controlList;
    }

    public String getLoincCode() {
        return loincCode;
    }

    public void setLoincCode(String loincCode) {
        this.loincCode = loincCode;
    }

    public Long getResultId() {
        return resultId;
    }

    public void setResultId(Long resultId) {
        this.resultId = resultId;
    }

    public Long getSendSidepId() {
        return sendSidepId;
    }

    public void setSendSidepId(Long sendSidepId) {
        this.sendSidepId = sendSidepId;
    }

    public Long getInputModeResultId() {
        return inputModeResultId;
    }

    public void setInputModeResultId(Long inputModeResultId) {
        this.inputModeResultId = inputModeResultId;
    }

    public int getMinimumWaitingTime() {
        return minimumWaitingTime;
    }

    public void setMinimumWaitingTime(int minimumWaitingTime) {
        this.minimumWaitingTime = minimumWaitingTime;
    }

    /**
     * Returns true as soon as one tube link points to a tube whose form id equals tubeTypeId and
     * whose getDateO() is null; an empty tubeList gives false. Example: links to tube A (form 3,
     * getDateO() set) and tube B (form 5, getDateO() null) give true for 5L and false for 3L,
     * because A is skipped.
     */
    public boolean hasTubeType(Long tubeTypeId) {
        for (BiologicalAnalysisTubeBeans ba : getTubeList()) {
            // Relies on the tube having been loaded in full through foreignAutoRefresh. A link
            // with a null tube, or a tube with a null form id, throws a NullPointerException here.
            TubeBeans t = ba.getTube();
            // A tube whose getDateO() is not null never matches, even when its form is equal. A
            // null tubeTypeId never matches either.
            if (t.getFormId().equals(tubeTypeId) && t.getDateO() == null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Prints both child lists through their own toString methods; those methods leave out the
     * back-reference to this bean, which keeps the output from recursing.
     */
    @Override
    public String toString() {
        return "BiologyAnalysisBeans{" +
                "label='" + label + '\'' +
                ", labelUpper='" + labelUpper + '\'' +
                ", code='" + code + '\'' +
                ", chapter='" + chapter + '\'' +
                ", laboratoryPK='" + laboratoryPK + '\'' +
                ", preparationComment='" + preparationComment + '\'' +
                ", collectedVolume='" + collectedVolume + '\'' +
                ", sentVolume='" + sentVolume + '\'' +
                ", sentSampleNature='" + sentSampleNature + '\'' +
                ", synonymous='" + synonymous + '\'' +
                ", synonymousUpper='" + synonymousUpper + '\'' +
                ", storageTemperature='" + storageTemperature + '\'' +
                ", technicalDelay='" + technicalDelay + '\'' +
                ", collectedModality='" + collectedModality + '\'' +
                ", refundPK='" + refundPK + '\'' +
                ", subcontractedAnalysisPK='" + subcontractedAnalysisPK + '\'' +
                ", colorCodedTube=" + colorCodedTube +
                ", useCount=" + useCount +
                ", resultDelay='" + resultDelay + '\'' +
                ", titleId=" + titleId +
                ", subTitleId=" + subTitleId +
                ", preAnalyticAlert='" + preAnalyticAlert + '\'' +
                ", groupingId=" + groupingId +
                ", valueChoice='" + valueChoice + '\'' +
                ", documentaryUrl='" + documentaryUrl + '\'' +
                ", platform='" + platform + '\'' +
                ", tubeList=" + tubeList +
                ", price=" + price +
                ", controlList=" + controlList +
                ", loincCode='" + loincCode + '\'' +
                ", resultId=" + resultId +
                ", sendSidepId=" + sendSidepId +
                ", inputModeResultId=" + inputModeResultId +
                ", minimumWaitingTime=" + minimumWaitingTime +
                '}';
    }
}
