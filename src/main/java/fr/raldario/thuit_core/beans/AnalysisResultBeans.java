/*
 * Stores one line of an analysis result in the ORMLite table "analysisResult": its date,
 * biologist, value, unit, normal range, status key, and analysis code and label. Each line points
 * back to its AnalysisResultHeaderBeans, which loads the lines as an eager foreign collection. The
 * header link is hidden from JSON, so it has to be set from the parent header before a line is
 * saved.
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

/**
 * Ligne de résultat d'analyse
 */
@DatabaseTable(tableName = AnalysisResultBeans.TABLE_NAME)
public class AnalysisResultBeans extends AbstractBeans {

    /**
     * The table and column names are constants that queries can reuse; each field below takes its
     * column from one of them.
     */
    public static final String TABLE_NAME = "analysisResult";

    public static final String COLUMN_RESULT_DATE = "resultDate";

    public static final String COLUMN_BIOLOGIST_NAME = "biologistName";

    public static final String COLUMN_VALUE = "value";

    public static final String COLUMN_UNITY = "unity";

    public static final String COLUMN_NORMAL_VALUE = "normalValue";

    public static final String COLUMN_STATUS_ID = "statusId";

    public static final String COLUMN_ANALYSIS_CODE = "analysisCode";

    public static final String COLUMN_ANALYSIS_LABEL = "analysisLabel";

    /**
     * Date du résultat
     */
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @JsonSerialize(using = DateTimeSerializer.class)
    @DatabaseField(columnName = COLUMN_RESULT_DATE)
    private Date resultDate;

    @DatabaseField(columnName = COLUMN_BIOLOGIST_NAME)
    private String biologistName;

    @DatabaseField(columnName = COLUMN_VALUE)
    private String value;

    @DatabaseField(columnName = COLUMN_UNITY)
    private String unity;

    @DatabaseField(columnName = COLUMN_NORMAL_VALUE)
    private String normalValue;

    /**
     * The only renamed property: JSON and the column both use statusId, while the field and its
     * accessors use statusPK.
     */
    @JsonProperty("statusId")
    @DatabaseField(columnName = COLUMN_STATUS_ID)
    private Long statusPK;

    @DatabaseField(columnName = COLUMN_ANALYSIS_CODE)
    private String analysisCode;

    @DatabaseField(columnName = COLUMN_ANALYSIS_LABEL)
    private String analysisLabel;

    /**
     * Without foreignAutoRefresh, ORMLite fills only the id of the loaded header, and its other
     * fields stay empty until refreshed. canBeNull=false makes inserting a line without a header
     * fail.
     */
    @JsonIgnore
    @DatabaseField(canBeNull = false, foreign = true)
    private AnalysisResultHeaderBeans header;


    public Date getResultDate() {
        return resultDate;
    }

    public void setResultDate(Date resultDate) {
        this.resultDate = resultDate;
    }

    public String getBiologistName() {
        return biologistName;
    }

    public void setBiologistName(String biologistName) {
        this.biologistName = biologistName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnity() {
        return unity;
    }

    public void setUnity(String unity) {
        this.unity = unity;
    }

    public String getNormalValue() {
        return normalValue;
    }

    public void setNormalValue(String normalValue) {
        this.normalValue = normalValue;
    }

    public Long getStatusPK() {
        return statusPK;
    }

    public void setStatusPK(Long statusPK) {
        this.statusPK = statusPK;
    }

    public String getAnalysisCode() {
        return analysisCode;
    }

    public void setAnalysisCode(String analysisCode) {
        this.analysisCode = analysisCode;
    }

    public String getAnalysisLabel() {
        return analysisLabel;
    }

    public void setAnalysisLabel(String analysisLabel) {
        this.analysisLabel = analysisLabel;
    }

    public AnalysisResultHeaderBeans getHeader() {
        return header;
    }

    /**
     * Sets only this line's side of the link; the header's resultLines collection is not changed.
     */
    public void setHeader(AnalysisResultHeaderBeans header) {
        this.header = header;
    }
}
