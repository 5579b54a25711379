package fr.raldario.thuit.qrcode.result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the text that {@code QRCode.maybeAppend} writes: an optional prefix such as "SLCPAT:", then "TAG:value;"
 * fields (the last ';' may be missing). Tags are read in upper case; a value keeps its case.
 */
final class QRCodeFields {
    /** Dates in the codes: day only, in UTC, so that a birth date doesn't move a day with the time zone. */
    static final String DATE_PATTERN = "yyyyMMdd";

    /**
     * Keeps read order; a repeated tag keeps its last value.
     */
    private final Map<String, String> mFields = new LinkedHashMap<>();
    private final String mText;

    private QRCodeFields(String text) {
        mText = text;
    }

    /**
     * Splits the text into its fields, after the first of the prefixes that it starts with (case ignored).
     *
     * @throws ResultParserException when the text starts with none of them or a field has no tag
     */
    static QRCodeFields parse(String text, String... prefixes) throws ResultParserException {
        if (text == null) {
            throw new ResultParserException("No text");
        }
        String body = null;
        // The first matching prefix wins: when one prefix starts another, list the longer one
        // first.
        for (String prefix : prefixes) {
            if (text.regionMatches(true, 0, prefix, 0, prefix.length())) {
                body = text.substring(prefix.length());
                break;
            }
        }
        if (body == null) {
            throw new ResultParserException("Unknown code: " + text);
        }
        QRCodeFields fields = new QRCodeFields(text);
        // split drops trailing empty pieces, so a final ';' is optional; empty pieces from ";;"
        // are skipped.
        for (String field : body.trim().split(";")) {
            if (field.trim().isEmpty()) {
                continue;
            }
            // Only the first colon splits: "T:12:30" gives tag T and value "12:30". -1 means no
            // colon, 0 an empty tag.
            int colon = field.indexOf(':');
            if (colon <= 0) {
                throw new ResultParserException("Field without tag in " + text);
            }
            // Tags are trimmed and upper-cased in the root locale; values are not trimmed.
            fields.mFields.put(field.substring(0, colon).trim().toUpperCase(Locale.ROOT), field.substring(colon + 1));
        }
        return fields;
    }

    /** The value of the tag, or null when the code has none. */
    String get(String tag) {
        // Look tags up in upper case, as they are stored. An empty value counts as absent.
        String value = mFields.get(tag);
        return value == null || value.isEmpty() ? null : value;
    }

    /** The value of a tag the code can't do without. */
    String require(String tag) throws ResultParserException {
        String value = get(tag);
        if (value == null) {
            throw new ResultParserException("Field " + tag + " missing in " + mText);
        }
        return value;
    }

    /** The tag's date (yyyyMMdd), or null when the code has none. */
    Date getDate(String tag) throws ResultParserException {
        String value = get(tag);
        if (value == null) {
            return null;
        }
        try {
            SimpleDateFormat format = dateFormat();
            // Strict: "19850230" throws instead of rolling into March.
            format.setLenient(false);
            return format.parse(value);
        } catch (ParseException e) {
            throw new ResultParserException("Field " + tag + " is not a date in " + mText, e);
        }
    }

    Date requireDate(String tag) throws ResultParserException {
        // Checked first, so a missing tag throws rather than yielding null.
        require(tag);
        return getDate(tag);
    }

    static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
