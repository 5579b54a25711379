/*
 * Code type holding two string values, nmr and clt, taken by the constructor and changeable later
 * through setters with no checks.
 */
package fr.raldario.thuit.qrcode;

public class PrePadQRCode extends QRCode {
    private String nmr;
    private String clt;

    /**
     * Both arguments are stored as given, nulls included.
     */
    public PrePadQRCode(String nmr, String clt) {
        this.nmr = nmr;
        this.clt = clt;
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

    public String getClt() {
        return clt;
    }

    public void setClt(String clt) {
        this.clt = clt;
    }
}
