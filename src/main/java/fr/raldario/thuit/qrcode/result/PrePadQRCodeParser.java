/*
 * Turns a pre-request text into a PrePadQRCode; NMR and CLT are both required, and an empty value
 * counts as missing.
 */
package fr.raldario.thuit.qrcode.result;

import fr.raldario.thuit.qrcode.PrePadQRCode;

/**
 * Reads a pre-request code: "SLCPREPAD:NMR:&lt;number&gt;;CLT:&lt;client&gt;;".
 */
public class PrePadQRCodeParser {

    private PrePadQRCodeParser() {
    }

    public static PrePadQRCode parseQRCode(String text) throws ResultParserException {
        QRCodeFields fields = QRCodeFields.parse(text, "SLCPREPAD:");
        return new PrePadQRCode(fields.require("NMR"), fields.require("CLT"));
    }
}
