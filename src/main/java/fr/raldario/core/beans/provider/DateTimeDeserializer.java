package fr.raldario.core.beans.provider;

/**
 * Provides json deserialization for tag value '2017-05-25T00:00:00Z'
 *
 */
public final class DateTimeDeserializer extends AbstractDateDeserializer {

    final static private String DATE_JSON_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * The 'Z' is a quoted literal, not an offset; the parent sets UTC so times match it.
     */
    protected String getFormat()
    {
        return DATE_JSON_FORMAT;
    }
}
