/*
 * Checks a scanned sensor text against the whole SLCLMNCRS:ID:…// form and keeps the serial
 * number, which getId returns.
 */
package fr.raldario.thuit.qrcode.result;

/**
 * Reads a Monoceros sensor code, the one MonocerosInitActivity's scanner takes: "SLCLMNCRS:ID:&lt;serial number&gt;//".
 */
public class MonocerosQRCodeResultParser {
    private String id;

    private MonocerosQRCodeResultParser() {
    }

    public static MonocerosQRCodeResultParser parseQRCode(String text) throws ResultParserException {
        // The match is case-sensitive and covers the whole text, so an empty serial number is
        // refused.
        if (text == null || !text.matches("SLCLMNCRS:ID:.+//")) {
            throw new ResultParserException("Unknown code: " + text);
        }
        MonocerosQRCodeResultParser result = new MonocerosQRCodeResultParser();
        // Drops the 13-character prefix and the two closing slashes, so SLCLMNCRS:ID:AB12// gives
        // AB12.
        result.id = text.substring("SLCLMNCRS:ID:".length(), text.length() - 2);
        return result;
    }

    public String getId() {
        return id;
    }
}
