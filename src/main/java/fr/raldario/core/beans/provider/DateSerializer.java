package fr.raldario.core.beans.provider;

/**
 * Provides json serialization for tag value '2017-01-01'
 *
 */
public class DateSerializer extends AbstractDateSerializer {

    final static private String DATE_JSON_FORMAT = "yyyy-MM-dd";

    /**
     * Formatted in UTC by the parent class, so any time of day is dropped.
     */
    protected String getFormat()
    {
        return DATE_JSON_FORMAT;
    }
}
