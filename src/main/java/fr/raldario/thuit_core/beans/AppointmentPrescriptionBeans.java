/*
 * ORMLite-mapped link row that joins one appointment to one prescription, also used as a JSON
 * element. The generated id and the appointment link are both hidden from JSON, so only the
 * prescription is exchanged. When a row is loaded, the prescription is refreshed in full. The
 * appointment has no auto-refresh, so it comes back holding only its id.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The field annotations below use these table and column constants, so queries built on them stay
 * in step with the mapping.
 */
@DatabaseTable(tableName = AppointmentPrescriptionBeans.TABLE_NAME)
public class AppointmentPrescriptionBeans implements Serializable {

    public static final String TABLE_NAME = "appointmentPrescription";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_APPOINTMENT = "appointment";

    public static final String COLUMN_PRESCRIPTION = "prescription";

    /**
     * id -> primary key
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    protected int id;

    /**
     * relevé d'entrée linké à la prescription
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_APPOINTMENT,
                   foreign = true,
                   canBeNull = false)
    private AppointmentBeans appointment;

    /**
     * prescription linké au relevé d'entrée
     */
    @DatabaseField(columnName = COLUMN_PRESCRIPTION,
                   foreign = true,
                   foreignAutoRefresh = true,
                   canBeNull = false)
    private PrescriptionBeans prescription;

    /**
     * No-argument constructor used by ORMLite and Jackson to create empty instances.
     * AppointmentPrescriptionDeserializer calls it and then sets only the prescription.
     */
    public AppointmentPrescriptionBeans() {
    }

    /**
     * Both links are declared canBeNull=false, so an insert needs both of them set. This
     * constructor does not check either argument for null.
     */
    public AppointmentPrescriptionBeans(AppointmentBeans appointment, PrescriptionBeans prescription) {
        this.appointment = appointment;
        this.prescription = prescription;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AppointmentBeans getAppointment() {
        return appointment;
    }

    public void setAppointment(AppointmentBeans appointment) {
        this.appointment = appointment;
    }

    public PrescriptionBeans getPrescription() {
        return prescription;
    }

    public void setPrescription(PrescriptionBeans prescription) {
        this.prescription = prescription;
    }


    @Override
    public String toString() {
        // The linked appointment and prescription are printed through their own toString methods.
        return "AppointmentPrescriptionBeans{"
                + "id=" + id
                + ", appointment=" + appointment
                + ", prescription=" + prescription
                + '}';
    }
}
