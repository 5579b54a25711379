/*
 * Parses a JSON string token into a Date using the pattern each subclass returns from getFormat,
 * read in UTC with US locale rules. Text that does not match the pattern ends in an unchecked
 * exception rather than a Jackson error.
 */
package fr.raldario.core.beans.provider;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides json deserialization for all implementations DateDeserializer
 *
 */
public abstract class AbstractDateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException
    {
        // A fresh formatter per call keeps calls from sharing a SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat(getFormat(), Locale.US);
        // With UTC, '2017-05-25T00:00:00Z' parses to midnight UTC whatever the device zone; the
        // quoted Z is matched as literal text.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = jsonParser.getText();
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            // The ParseException is wrapped in a RuntimeException.
            throw new RuntimeException(e);

        }
    }

    /**
     * Provides the format for deserialisation
     *
     * @return format for deserialisation
     */
    protected abstract String getFormat();
}
