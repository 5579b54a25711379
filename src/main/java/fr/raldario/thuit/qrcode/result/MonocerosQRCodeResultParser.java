package fr.raldario.thuit.qrcode.result;

/**
 * Reads a Monoceros sensor code: "ID:&lt;serial number&gt;;" and any other fields.
 */
public class MonocerosQRCodeResultParser {
    private String id;

    private MonocerosQRCodeResultParser() {
    }

    public static MonocerosQRCodeResultParser parseQRCode(String text) throws ResultParserException {
        MonocerosQRCodeResultParser result = new MonocerosQRCodeResultParser();
        result.id = QRCodeFields.parse(text, "").require("ID");
        return result;
    }

    public String getId() {
        return id;
    }
}
