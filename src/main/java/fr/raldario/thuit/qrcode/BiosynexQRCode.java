package fr.raldario.thuit.qrcode;

import java.util.Date;

/**
 * A rapid-test strip code ("BX:"): strip number o, expiry date d, LOINC code ln, batch l and model m; encode
 * throws, as the app only reads these codes.
 */
public class BiosynexQRCode extends QRCode {
    private String o;
    private Date d;
    private String ln;
    private String l;
    private String m;

    /**
     * BiosynexQRCodeParser always passes o, d and ln set and non-empty; l and m are null when the
     * code lacks them. Nothing is checked here.
     */
    public BiosynexQRCode(String o, Date d, String ln, String l, String m) {
        this.o = o;
        this.d = d;
        this.ln = ln;
        this.l = l;
        this.m = m;
    }

    @Override
    public String encode() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public String getO() {
        return o;
    }

    public Date getD() {
        return d;
    }

    public String getLn() {
        return ln;
    }

    public String getL() {
        return l;
    }

    public String getM() {
        return m;
    }
}
