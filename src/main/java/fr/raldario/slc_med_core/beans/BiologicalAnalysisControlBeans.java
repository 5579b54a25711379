/*
 * Maps one row of the biologicalAnalysisControl table as a child of BiologyAnalysisBeans. Each row
 * points to its parent through the biologyAnalysis_id foreign column, and ORMLite fills the
 * parent's eager controlList from these rows. controlId and biologicalAnalysisId are plain Long
 * columns, not foreign objects, so loading a row yields only the numbers.
 */
package fr.raldario.slc_med_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

@DatabaseTable(tableName = BiologicalAnalysisControlBeans.TABLE_NAME)
public class BiologicalAnalysisControlBeans extends AbstractBeans {

    public static final String TABLE_NAME = "biologicalAnalysisControl";
    public static final String COLUMN_CONTROL_ID = "controlId";
    public static final String COLUMN_BIOLOGICAL_ANALYSIS_ID = "biologicalAnalysisId";
    public static final String COLUMN_BIOLOGY_ANALYSIS = "biologyAnalysis_id";

    /**
     * Back-reference to the owning analysis. It is hidden from JSON, getter included, because the
     * parent already nests this bean in controlList and would otherwise recurse. canBeNull=false
     * makes the column NOT NULL, so set it before saving. Without foreignAutoRefresh a loaded row
     * carries only the parent's id.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_BIOLOGY_ANALYSIS, foreign = true, canBeNull = false)
    private BiologyAnalysisBeans biologyAnalysis;

    @DatabaseField(columnName = COLUMN_CONTROL_ID)
    private Long controlId;

    @DatabaseField(columnName = COLUMN_BIOLOGICAL_ANALYSIS_ID)
    private Long biologicalAnalysisId;

    public Long getControlId() {
        return controlId;
    }

    public void setControlId(Long controlId) {
        this.controlId = controlId;
    }

    public Long getBiologicalAnalysisId() {
        return biologicalAnalysisId;
    }

    public void setBiologicalAnalysisId(Long biologicalAnalysisId) {
        this.biologicalAnalysisId = biologicalAnalysisId;
    }

    public BiologyAnalysisBeans getBiologyAnalysis() {
        return biologyAnalysis;
    }

    public void setBiologyAnalysis(BiologyAnalysisBeans biologyAnalysis) {
        this.biologyAnalysis = biologyAnalysis;
    }

    /**
     * Leaves out biologyAnalysis because the parent's toString prints controlList, and printing
     * the parent back from here would recurse without end.
     */
    @Override
    public String toString() {
        return "BiologicalAnalysisControlBeans{" +
                "controlId=" + controlId +
                ", biologicalAnalysisId=" + biologicalAnalysisId +
                '}';
    }
}
