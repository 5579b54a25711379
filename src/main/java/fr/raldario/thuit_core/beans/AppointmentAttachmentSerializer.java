/*
 * Writes a collection of appointment attachments as a JSON array that holds only each attachment's
 * fact, so the wrapper object never appears in the output. Each fact is turned into a string by
 * its own ObjectMapper and written as raw text. This is why the separators between elements are
 * written by hand.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

class AppointmentAttachmentSerializer extends JsonSerializer<Collection<AppointmentAttachmentBeans>> {

    @Override
    public void serialize(Collection<AppointmentAttachmentBeans> atts, JsonGenerator jsonGenerator,
            SerializerProvider serializerProvider)
            throws IOException {
        jsonGenerator.writeStartArray();
        Iterator<AppointmentAttachmentBeans> iter = atts.iterator();
        AppointmentAttachmentBeans attachment;
        String val;
        // For two attachments the output is [fact1,fact2]. The comma is written only while hasNext
        // is still true after an element, so none follows the last one and an empty collection
        // gives [].
        while (iter.hasNext()) {
            attachment = iter.next();
            // The fact goes through a new default mapper, not through serializerProvider, so the
            // outer mapper's settings do not apply to it. A null fact becomes the text null.
            val = new ObjectMapper().writeValueAsString(attachment.getFact());
            jsonGenerator.writeRaw(val);
            if (iter.hasNext()) {
                // raw output gets no automatic separator
                jsonGenerator.writeRaw(',');
            }
        }

        jsonGenerator.writeEndArray();
    }
}
