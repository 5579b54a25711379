/*
 * Writes a Date as a JSON string in the pattern the subclass returns from getFormat, formatted in
 * UTC with US locale rules.
 */
package fr.raldario.core.beans.provider;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides json serialization for all implementations of DateSerializer
 *
 */
public abstract class AbstractDateSerializer extends JsonSerializer<Date> {

    @Override
    public void serialize(Date value, JsonGenerator jgen, SerializerProvider provider) throws IOException
    {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat(getFormat(), Locale.US);
        // In UTC, a Date at midnight UTC gives '2017-05-25T00:00:00Z' under the date-time pattern,
        // the same text the matching deserializer reads.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        jgen.writeString(formatter.format(value));
    }

    /**
     * Provides the format for serialisation
     *
     * @return format for serialisation
     */
    protected abstract String getFormat();
}
