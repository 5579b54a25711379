/*
 * Turns a drive patient information text into an InfPatDrvQRCode from its V, D and DATA fields,
 * all three required.
 */
package fr.raldario.thuit.qrcode.result;

import fr.raldario.thuit.qrcode.InfPatDrvQRCode;

/**
 * Reads a drive patient information code: "SLCINFPATDRV:V:&lt;version&gt;;D:&lt;date yyyyMMdd&gt;;DATA:&lt;Base64 data&gt;;".
 */
public class InfPatDrvQRCodeParser {

    private InfPatDrvQRCodeParser() {
    }

    public static InfPatDrvQRCode parseQRCode(String text) throws ResultParserException {
        QRCodeFields fields = QRCodeFields.parse(text, "SLCINFPATDRV:");
        // D must be a real yyyyMMdd day; it is read strictly, in UTC.
        return new InfPatDrvQRCode(fields.require("V"), fields.requireDate("D"), fields.require("DATA"));
    }
}
