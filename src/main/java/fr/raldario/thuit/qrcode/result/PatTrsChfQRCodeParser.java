/*
 * Turns a patient transfer text into a PatTrsChfQRCode; the prefix is matched ignoring case, and V
 * and DATA must both be present and non-empty.
 */
package fr.raldario.thuit.qrcode.result;

import fr.raldario.thuit.qrcode.PatTrsChfQRCode;

/**
 * Reads a patient transfer code: "SLCPATTRSCHF:V:&lt;version&gt;;DATA:&lt;data&gt;;".
 */
public class PatTrsChfQRCodeParser {

    private PatTrsChfQRCodeParser() {
    }

    public static PatTrsChfQRCode parseQRCode(String text) throws ResultParserException {
        QRCodeFields fields = QRCodeFields.parse(text, "SLCPATTRSCHF:");
        return new PatTrsChfQRCode(fields.require("V"), fields.require("DATA"));
    }
}
