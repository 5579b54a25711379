/*
 * Maps one row of the "sentence" table with ORMLite: a catalog key, sent in JSON as "catalogId",
 * tied to a required parent appointment that JSON leaves out.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

@DatabaseTable(tableName = SentenceBeans.TABLE_NAME)
public class SentenceBeans extends AbstractBeans {

    public static final String TABLE_NAME = "sentence";

    public static final String COLUMN_CATALOG_PK = "catalogPK";
    public static final String COLUMN_APPOINTMENT = "appointment_id";

    @DatabaseField(columnName = COLUMN_CATALOG_PK)
    @JsonProperty("catalogId")
    protected String catalogPK;

    /**
     * With no columnName given, ORMLite names the foreign column after the field plus "_id",
     * giving "appointment_id", which matches COLUMN_APPOINTMENT. canBeNull = false makes that
     * column NOT NULL in tables ORMLite creates.
     */
    @JsonIgnore
    @DatabaseField(foreign = true, canBeNull = false)
    private AppointmentBeans appointment;

    public String getCatalogPK() {
        return catalogPK;
    }

    public void setCatalogPK(String catalogPK) {
        this.catalogPK = catalogPK;
    }

    public AppointmentBeans getAppointment() {
        return appointment;
    }

    public void setAppointment(AppointmentBeans appointment) {
        this.appointment = appointment;
    }

    /**
     * Prints only the appointment's id, or "null" when none is set, rather than the whole
     * appointment.
     */
    @Override
    public String toString() {
        return "SentenceBeans{" +
                "catalogPK=" + catalogPK +
                ", appointment='" + (appointment != null ? appointment.getId() : "null") + '\'' +
                '}';
    }

}
