package fr.raldario.core.beans.provider;

/**
 * Provides json serialization for tag value '2017-05-25T00:00:00Z'
 *
 */
public final class DateTimeSerializer extends AbstractDateSerializer {

    final static private String DATE_JSON_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * The 'Z' is a quoted literal; the parent formats in UTC so it is accurate.
     */
    protected String getFormat()
    {
        return DATE_JSON_FORMAT;
    }
}
