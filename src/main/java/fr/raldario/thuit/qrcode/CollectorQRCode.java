package fr.raldario.thuit.qrcode;

/**
 * A deposit point's code ("SLCDPT:"), holding the server id of the establishment or enterprise; encode throws.
 */
public class CollectorQRCode extends QRCode {
    private String serverPK;

    /**
     * The parser passes the ID field as read, never empty; no check is made here.
     */
    public CollectorQRCode(String serverPK) {
        this.serverPK = serverPK;
    }

    @Override
    public String encode() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public String getServerPK() {
        return serverPK;
    }
}
