/*
 * Code type that holds a version string, a date and a data string, all fixed by the constructor
 * and exposed only through getters.
 */
package fr.raldario.thuit.qrcode;

import java.util.Date;

public class InfPatDrvQRCode extends QRCode {
    private String version;
    private Date date;
    private String data;

    public InfPatDrvQRCode(String version, Date date, String data) {
        this.version = version;
        // The Date reference is kept as given, so the caller can still change it after
        // construction.
        this.date = date;
        this.data = data;
    }

    @Override
    public String encode() {
        throw new UnsupportedOperationException("Not yet implemented");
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
