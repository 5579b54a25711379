/*
 * Links one biology analysis to an appointment as a row of the ORMLite table "analysis", along
 * with its position, comment, assignment id and OCR coordinates. Both links are foreign fields
 * refreshed from the database on load; the appointment is hidden from JSON and required in the
 * table. clone copies only the identifying part, so the copy must be given an appointment before
 * it can be inserted.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;

@DatabaseTable(tableName = AnalysisBeans.TABLE_NAME)
public class AnalysisBeans extends AbstractBeans implements Cloneable {

    public static final String TABLE_NAME = "analysis";

    public static final String COLUMN_APPOINTMENT = "appointment_id";

    public static final String COLUMN_COMMENT = "comment";

    public static final String COLUMN_RDV_ASSIGN_ID = "rdvAssignId";

    public static final String COLUMN_OCR_COORD = "ocrCoord";

    public static final String COLUMN_ORDER = "order";


    /**
     * Named analysisId in JSON; with no columnName, the column takes the field's own name.
     */
    @JsonProperty("analysisId")
    @DatabaseField
    private String analysisPK;

    @DatabaseField(columnName = COLUMN_ORDER)
    private int order;

    /**
     * Refreshed on load, following nested foreign fields up to three levels deep.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
    private BiologyAnalysisBeans analysis;

    /**
     * Hidden from JSON, so a deserialized object has no appointment; because of canBeNull=false,
     * it must be set before the row is inserted.
     */
    @JsonIgnore
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private AppointmentBeans appointment;

    @DatabaseField(columnName = COLUMN_COMMENT)
    private String comment;

    @DatabaseField(columnName = COLUMN_RDV_ASSIGN_ID)
    private Long rdvAssignId;

    @DatabaseField(columnName = COLUMN_OCR_COORD)
    private String ocrCoord;


    public String getAnalysisPK() {
        return analysisPK;
    }

    public void setAnalysisPK(String analysisPK) {
        this.analysisPK = analysisPK;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public BiologyAnalysisBeans getAnalysis() {
        return analysis;
    }

    public void setAnalysis(BiologyAnalysisBeans analysis) {
        this.analysis = analysis;
    }

    public AppointmentBeans getAppointment() {
        return appointment;
    }

    public void setAppointment(AppointmentBeans appointment) {
        this.appointment = appointment;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getRdvAssignId() {
        return rdvAssignId;
    }

    public void setRdvAssignId(Long rdvAssignId) {
        this.rdvAssignId = rdvAssignId;
    }

    public String getOcrCoord() {
        return ocrCoord;
    }

    public void setOcrCoord(String ocrCoord) {
        this.ocrCoord = ocrCoord;
    }

    @Override
    public Object clone() {
        // Builds a fresh object instead of calling super.clone. It copies dateO, the analysis key,
        // the order, the analysis reference (shared, not duplicated) and rdvAssignId, and leaves
        // appointment, comment and ocrCoord null.
        final AnalysisBeans clone = new AnalysisBeans();
        clone.setDateO(this.dateO);
        clone.setAnalysisPK(this.analysisPK);
        clone.setOrder(this.order);
        clone.setAnalysis(this.analysis);
        clone.setRdvAssignId(this.rdvAssignId);
        return clone;
    }

    @Override
    public String toString() {
        // Prints the fields of this class except the appointment and the inherited dateO.
        return "AnalysisBeans{" +
                "analysisPK='" + analysisPK + '\'' +
                ", order=" + order +
                ", analysis=" + analysis +
                ", comment='" + comment + '\'' +
                ", rdvAssignId=" + rdvAssignId +
                ", ocrCoord='" + ocrCoord + '\'' +
                '}';
    }
}
