/*
 * Code type holding two string values, nmr and lbrtr, given to the constructor and replaceable
 * later through setters with no checks.
 */
package fr.raldario.thuit.qrcode;

public class BarcodeQRCode extends QRCode {
    private String nmr;
    private String lbrtr;

    /**
     * Either argument may be null, and nothing here rejects it.
     */
    public BarcodeQRCode(String nmr, String lbrtr) {
        this.nmr = nmr;
        this.lbrtr = lbrtr;
    }

    @Override
    public String encode() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public String getNmr() {
        return nmr;
    }

    public void setNmr(String nmr) {
        this.nmr = nmr;
    }

    public String getLbrtr() {
        return lbrtr;
    }

    public void setLbrtr(String lbrtr) {
        this.lbrtr = lbrtr;
    }
}
