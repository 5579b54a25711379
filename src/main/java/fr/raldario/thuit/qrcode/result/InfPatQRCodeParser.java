package fr.raldario.thuit.qrcode.result;

import fr.raldario.thuit.qrcode.InfPatQRCode;

/**
 * Reads a patient information code: "SLCINFPAT:V:&lt;version&gt;;D:&lt;date yyyyMMdd&gt;;DATA:&lt;data&gt;;"; the code keeps the whole text too.
 */
public class InfPatQRCodeParser {

    private InfPatQRCodeParser() {
    }

    public static InfPatQRCode parseQRCode(String text) throws ResultParserException {
        QRCodeFields fields = QRCodeFields.parse(text, "SLCINFPAT:");
        // The whole scanned text goes first, unchanged, prefix included; the fields follow as
        // parsed.
        return new InfPatQRCode(text, fields.require("V"), fields.requireDate("D"), fields.require("DATA"));
    }
}
