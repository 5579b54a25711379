package fr.raldario.thuit.qrcode;

/**
 * A patient transfer code ("SLCPATTRSCHF:"): a version and the data the server resolves to a patient; encode
 * throws.
 */
public class PatTrsChfQRCode extends QRCode {
    private String version;
    private String data;

    /**
     * PatTrsChfQRCodeParser always passes both values non-empty; nothing is checked here.
     */
    public PatTrsChfQRCode(String version, String data) {
        this.version = version;
        this.data = data;
    }

    @Override
    public String encode() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public String getVersion() {
        return version;
    }

    public String getData() {
        return data;
    }
}
