package fr.raldario.thuit.qrcode.result;

import fr.raldario.thuit.qrcode.BiosynexQRCode;

/**
 * Reads a rapid-test strip code, in the form AnalysisScannerActivity's check takes:
 * "BX:V:&lt;version&gt;;O:&lt;strip&gt;;D:&lt;expiry yyyyMMdd&gt;;LN:&lt;LOINC&gt;;L:&lt;batch&gt;;M:&lt;model&gt;;//" (batch and model may be missing).
 */
public class BiosynexQRCodeParser {

    private BiosynexQRCodeParser() {
    }

    public static BiosynexQRCode parseQRCode(String text) throws ResultParserException {
        // The trailing "//" goes first: left in, it would be a last field with no colon, and
        // parsing would fail.
        QRCodeFields fields = QRCodeFields.parse(text == null ? null : text.replaceFirst("//$", ""), "BX:");
        return new BiosynexQRCode(fields.require("O"), fields.requireDate("D"), fields.require("LN"), fields.get("L"),
                fields.get("M"));
    }
}
