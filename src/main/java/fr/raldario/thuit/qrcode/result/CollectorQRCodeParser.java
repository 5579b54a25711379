/*
 * Turns a scanned deposit point text into a CollectorQRCode holding only the value of its ID
 * field.
 */
package fr.raldario.thuit.qrcode.result;

import fr.raldario.thuit.qrcode.CollectorQRCode;

/**
 * Reads a deposit point code: "SLCDPT:ID:&lt;server id&gt;;".
 */
public class CollectorQRCodeParser {

    private CollectorQRCodeParser() {
    }

    public static CollectorQRCode parseQRCode(String text) throws ResultParserException {
        // A missing or empty ID throws ResultParserException.
        return new CollectorQRCode(QRCodeFields.parse(text, "SLCDPT:").require("ID"));
    }
}
