package fr.raldario.thuit.qrcode.result;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.raldario.thuit.qrcode.RaldarioPatientQRCode;

/**
 * Reads the laboratory's patient codes.
 */
public class RaldarioPatientQRCodeParser {
    private static final String FINESS = "{finess}";
    private static final String IPE = "{ipe}";

    private RaldarioPatientQRCodeParser() {
    }

    /**
     * A patient QR code: "SLCPAT:" (or "SPATIENT:") then N (name), P (first name), NN (birth name), D (birth date,
     * yyyyMMdd), S (sex), IPE and LBRTR (laboratory) fields, e.g. "SLCPAT:N:DOE;P:John;D:19850314;S:M;IPE:123;".
     * The name and the IPE are required; the birth date is kept both as read and as a date.
     */
    public static RaldarioPatientQRCode parseQRCode(String text) throws ResultParserException {
        QRCodeFields fields = QRCodeFields.parse(text, "SLCPAT:", "SPATIENT:");
        // D is optional, but when it is present and not a date the whole code is rejected.
        return new RaldarioPatientQRCode(fields.require("N"), fields.get("P"), fields.get("NN"),
                fields.getDate("D"), fields.get("D"), fields.get("S"), fields.require("IPE"), fields.get("LBRTR"));
    }

    /**
     * A patient barcode, read with the laboratory's template: "{finess}" stands for the laboratory's 9-character
     * FINESS number, "{ipe}" for the patient's IPE (at the end when the template doesn't place it), the rest is
     * literal. With no template, the whole barcode is the IPE.
     */
    public static RaldarioPatientQRCode parseBarcode(String template, String content) throws ResultParserException {
        if (content == null || content.trim().isEmpty()) {
            throw new ResultParserException("Empty barcode");
        }
        // E.g. "LAB{finess}" becomes "LAB{finess}{ipe}"; with no template the pattern is just the
        // IPE.
        if (template == null || template.isEmpty()) {
            template = IPE;
        } else if (!template.contains(IPE)) {
            template = template + IPE;
        }
        StringBuilder regex = new StringBuilder();
        int start = 0;
        Matcher placeholders = Pattern.compile(Pattern.quote(FINESS) + "|" + Pattern.quote(IPE)).matcher(template);
        while (placeholders.find()) {
            // Literal parts are quoted, so '.' or '-' in a template match only themselves.
            regex.append(Pattern.quote(template.substring(start, placeholders.start())));
            // FINESS is exactly 9 letters or digits. The IPE takes what the literals around it
            // leave, since matches() covers the whole text: "{finess}-{ipe}" on "123456789-42"
            // gives 123456789 and 42. Each placeholder may appear once: a repeated group name
            // makes compile throw.
            regex.append(FINESS.equals(placeholders.group()) ? "(?<finess>[0-9A-Za-z]{9})" : "(?<ipe>.+?)");
            start = placeholders.end();
        }
        regex.append(Pattern.quote(template.substring(start)));
        Matcher matcher = Pattern.compile(regex.toString()).matcher(content.trim());
        if (!matcher.matches()) {
            throw new ResultParserException("Barcode " + content + " doesn't match " + template);
        }
        RaldarioPatientQRCode code = new RaldarioPatientQRCode();
        code.setIpe(matcher.group("ipe"));
        if (template.contains(FINESS)) {
            code.setLaboratory(matcher.group("finess"));
        }
        return code;
    }
}
