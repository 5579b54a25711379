package fr.raldario.thuit.qrcode.result;

import fr.raldario.thuit.qrcode.BarcodeQRCode;

/**
 * Reads a barcode parameter QR code: "NMR:&lt;number&gt;;LBRTR:&lt;laboratory&gt;;" (the laboratory may be missing).
 */
public class BarcodeQRCodeParser {

    private BarcodeQRCodeParser() {
    }

    public static BarcodeQRCode parseQRCode(String text) throws ResultParserException {
        // The empty prefix matches any text, so there is no leading tag: "NMR:42;" gives 42 and no
        // laboratory.
        QRCodeFields fields = QRCodeFields.parse(text, "");
        return new BarcodeQRCode(fields.require("NMR"), fields.get("LBRTR"));
    }
}
