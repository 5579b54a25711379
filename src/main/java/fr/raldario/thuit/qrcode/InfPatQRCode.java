/*
 * Code type carrying the raw scanned text alongside a version, a date and a data string. All four
 * are set once in the constructor and have no setters.
 */
package fr.raldario.thuit.qrcode;

import java.util.Date;

public class InfPatQRCode extends QRCode {
    private String rawValue;
    private String version;
    private Date date;
    private String data;

    public InfPatQRCode(String rawValue, String version, Date date, String data) {
        // rawValue is stored as given and separately from the other three values; the constructor
        // does not check them against it.
        this.rawValue = rawValue;
        this.version = version;
        this.date = date;
        this.data = data;
    }

    @Override
    public String encode() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public String getRawValue() {
        return rawValue;
    }

    public String getVersion() {
        return version;
    }

    public Date getDate() {
        return date;
    }

    public String getData() {
        return data;
    }
}
