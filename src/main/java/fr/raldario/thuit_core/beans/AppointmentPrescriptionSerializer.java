/*
 * Writes a collection of appointment-prescription links as a JSON array that holds only each
 * link's prescription, dropping the id and the appointment. Each prescription is turned into a
 * string by a fresh ObjectMapper and written as raw text. The commas between elements are
 * therefore written by hand.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

class AppointmentPrescriptionSerializer extends JsonSerializer<Collection<AppointmentPrescriptionBeans>> {

    @Override
    public void serialize(Collection<AppointmentPrescriptionBeans> atts, JsonGenerator jsonGenerator,
            SerializerProvider serializerProvider)
            throws IOException {
        jsonGenerator.writeStartArray();
        Iterator<AppointmentPrescriptionBeans> iter = atts.iterator();
        AppointmentPrescriptionBeans attachment;
        String val;
        // For three links the output is [p1,p2,p3]. A comma is written only after an element that
        // still has a successor, and an empty collection yields [].
        while (iter.hasNext()) {
            attachment = iter.next();
            // This uses a new default mapper, so the outer mapper's configuration is not applied.
            // A null prescription is written as null.
            val = new ObjectMapper().writeValueAsString(attachment.getPrescription());
            jsonGenerator.writeRaw(val);
            if (iter.hasNext()) {
                // raw output gets no automatic separator
                jsonGenerator.writeRaw(',');
            }
        }

        jsonGenerator.writeEndArray();
    }
}
