/*
 * Persisted barcode reading that belongs to exactly one appointment. It holds a type key, the
 * scanned number and an optional broken-glass execution id. The appointment link is required in
 * the table but hidden from JSON, so of these fields JSON carries only the type (as typeId), the
 * number and the broken-glass id.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

@DatabaseTable(tableName = BarCodeBeans.TABLE_NAME)
public class BarCodeBeans extends AbstractBeans {
    public final static String TABLE_NAME = "barcode";
	public final static String COLUMN_TYPE_PK = "typePK";
    public final static String COLUMN_NUMBER = "number";
    public final static String COLUMN_BROKEN_GLASS_EXECUTE_ID = "brokenGlassExecuteId";
    /**
     * The appointment field's annotation names no column. ORMLite then names a foreign column
     * after the field plus _id, which is the value this constant holds for queries.
     */
    public final static String COLUMN_APPOINTMENT = "appointment_id";
    /**
     * Stored under column typePK, but exchanged in JSON as typeId.
     */
    @DatabaseField(columnName = COLUMN_TYPE_PK)
    @JsonProperty("typeId")
    private String typePK;
    @DatabaseField(columnName = COLUMN_NUMBER)
    private String number;
    @DatabaseField(columnName = COLUMN_BROKEN_GLASS_EXECUTE_ID)
    private Long brokenGlassExecuteId;
    /**
     * canBeNull=false means the appointment must be set before the barcode is created. With no
     * auto-refresh, a loaded barcode's appointment carries only its id.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    @JsonIgnore
    private AppointmentBeans appointment;

    public String getTypePK() {
		return typePK;
    }

	public void setTypePK(String typePK) {
		this.typePK = typePK;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Long getBrokenGlassExecuteId() {
        return brokenGlassExecuteId;
    }

    public void setBrokenGlassExecuteId(Long brokenGlassExecuteId) {
        this.brokenGlassExecuteId = brokenGlassExecuteId;
    }

    public AppointmentBeans getAppointment() {
        return appointment;
    }

    public void setAppointment(AppointmentBeans appointment) {
        this.appointment = appointment;
    }

    /**
     * Leaves out brokenGlassExecuteId and the appointment.
     */
    @Override
    public String toString() {
        return "BarCodeBeans{"
				+ "typePK=" + typePK
                + ", number='" + number + '\''
                + '}';
    }
}
