/*
 * Maps one row of the biologicalAnalysisTube table, which links a BiologyAnalysisBeans parent to a
 * TubeBeans. ORMLite gathers these rows into the parent's eager tubeList, and
 * BiologyAnalysisBeans.hasTubeType walks that list. coordinationId is a plain Long column.
 */
package fr.raldario.slc_med_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

@DatabaseTable(tableName = BiologicalAnalysisTubeBeans.TABLE_NAME)
public class BiologicalAnalysisTubeBeans extends AbstractBeans {

    public static final String TABLE_NAME = "biologicalAnalysisTube";
    public static final String COLUMN_TUBE = "tube";
    public static final String COLUMN_COORDINATION_ID = "coordinationId";
    public static final String COLUMN_BIOLOGY_ANALYSIS = "biologyAnalysis_id";

    /**
     * Hidden from JSON and left out of toString because the parent already nests this bean in
     * tubeList. The column is NOT NULL, so set it before saving.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_BIOLOGY_ANALYSIS, foreign = true, canBeNull = false)
    private BiologyAnalysisBeans biologyAnalysis;

    @DatabaseField(columnName = COLUMN_COORDINATION_ID)
    private Long coordinationId;

    /**
     * foreignAutoRefresh makes ORMLite load the full tube whenever this row is loaded, so
     * hasTubeType can read its form id and getDateO(); without it only the tube's id would be
     * filled. This column may be null.
     */
    @DatabaseField(columnName = COLUMN_TUBE, foreign = true, foreignAutoRefresh = true)
    private TubeBeans tube;

    public Long getCoordinationId() {
        return coordinationId;
    }

    public void setCoordinationId(Long coordinationId) {
        this.coordinationId = coordinationId;
    }

    public TubeBeans getTube() {
        return tube;
    }

    public void setTube(TubeBeans tube) {
        this.tube = tube;
    }

    public BiologyAnalysisBeans getBiologyAnalysis() {
        return biologyAnalysis;
    }

    public void setBiologyAnalysis(BiologyAnalysisBeans biologyAnalysis) {
        this.biologyAnalysis = biologyAnalysis;
    }

    @Override
    public String toString() {
        // Prints coordinationId under the label coordinationPK, and the tube through its own
        // toString.
        return "BiologicalAnalysisTubeBeans{" +
                "coordinationPK='" + coordinationId + '\'' +
                ", tube=" + tube +
                '}';
    }
}
