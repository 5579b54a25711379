package fr.raldario.core.beans.provider;

/**
 * Provides json deserialization for tag value '2017-01-01'
 *
 */
public final class DateDeserializer extends AbstractDateDeserializer {

    final static private String DATE_JSON_FORMAT = "yyyy-MM-dd";

    /**
     * Parsed in UTC by the parent class, so '2017-01-01' means midnight UTC.
     */
    protected String getFormat()
    {
        return DATE_JSON_FORMAT;
    }
}
