/*
 * Turns a JSON array of prescriptions into appointment-prescription link rows, with one row per
 * prescription in input order. Each row gets only its prescription. Its id stays 0 and its
 * appointment stays null, so the caller must set the appointment before the rows can be inserted.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

class AppointmentPrescriptionDeserializer extends JsonDeserializer<Collection<AppointmentPrescriptionBeans>> {

    /**
     * The anonymous subclass keeps the element type Collection<PrescriptionBeans> at runtime, so
     * Jackson builds PrescriptionBeans objects instead of maps.
     */
    static final TypeReference<Collection<PrescriptionBeans>> listType = new TypeReference<Collection<PrescriptionBeans>>() {
    };

    @Override
    public Collection<AppointmentPrescriptionBeans> deserialize(JsonParser jsonParser, DeserializationContext context)
            throws IOException {
        // Consumes the whole array in one call. An empty array gives an empty list.
        Collection<PrescriptionBeans> prescriptions = jsonParser.readValueAs(listType);
        Collection<AppointmentPrescriptionBeans> attachments = new ArrayList<>(prescriptions.size());
        for (PrescriptionBeans f : prescriptions) {
            AppointmentPrescriptionBeans att = new AppointmentPrescriptionBeans();
            att.setPrescription(f);
            attachments.add(att);
        }
        return attachments;
    }
}
