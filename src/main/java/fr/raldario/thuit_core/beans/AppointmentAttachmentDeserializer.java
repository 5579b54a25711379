/*
 * Turns a JSON array of fact objects into a collection of appointment attachments, with one
 * attachment per fact in input order. Jackson reads the whole array through the generic type
 * token. Each fact is then wrapped in a new attachment that holds only that fact. It reads back
 * the same array shape that AppointmentAttachmentSerializer writes.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import fr.raldario.core.beans.FactBeans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

class AppointmentAttachmentDeserializer extends JsonDeserializer<Collection<AppointmentAttachmentBeans>> {

    /**
     * The anonymous subclass keeps the element type Collection<FactBeans> at runtime, so Jackson
     * builds FactBeans objects instead of plain maps.
     */
    static final TypeReference<Collection<FactBeans>> listType = new TypeReference<Collection<FactBeans>>() {
    };

    @Override
    public Collection<AppointmentAttachmentBeans> deserialize(JsonParser jsonParser, DeserializationContext context)
            throws IOException {
        // Consumes the whole array in one call. With an empty array the loop never runs and an
        // empty list is returned.
        Collection<FactBeans> facts = jsonParser.readValueAs(listType);
        Collection<AppointmentAttachmentBeans> attachments = new ArrayList<>(facts.size());
        for (FactBeans f : facts) {
            AppointmentAttachmentBeans att = new AppointmentAttachmentBeans();
            att.setFact(f);
            attachments.add(att);
        }
        return attachments;
    }
}
