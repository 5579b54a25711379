package fr.raldario.core.beans.provider;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Provides json deserialization for attrs JSON tag
 *
 */
public class AttrsDeserializer extends JsonDeserializer<long[]> {
    /**
     * Every "attrs" value read with this deserializer becomes null, whatever the JSON holds; the
     * value (an array, as AttrsSerializer writes it) is passed over, so the fields after it are read.
     */
    @Override
    public long[] deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        jsonParser.skipChildren();
        return null;
    }
}
