/*
 * Checks the QR-code and barcode parsers through their static parseQRCode and parseBarcode entry
 * points. The tests cover one round trip from an encoder's output into the patient parser, one
 * sample text per prefix, and texts that must raise ResultParserException. They also cover the
 * laboratory barcode templates. Inputs are built inline, and the only shared value is BIRTH, which
 * each dated text must parse back to.
 */
package fr.raldario.thuit.qrcode.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Date;

import fr.raldario.thuit.qrcode.BiosynexQRCode;
import fr.raldario.thuit.qrcode.InfPatDrvQRCode;
import fr.raldario.thuit.qrcode.InfPatQRCode;
import fr.raldario.thuit.qrcode.LumiraDxQRCode;
import fr.raldario.thuit.qrcode.RaldarioPatientQRCode;

/** Each prefix's text parses back to its fields; a text that doesn't fit throws ResultParserException. */
public class QRCodeParsersTest {
    private static final Date BIRTH = new Date(479606400000L); // 1985-03-14 UTC

    @Test
    public void lumiraDxEncodeIsReadBackWithThePatientCodeTags() throws Exception {
        LumiraDxQRCode code = new LumiraDxQRCode();
        code.setVersion("1");
        code.setPatientLastName("DOE");
        code.setPatientFirstName("John");
        code.setPatientSex("M");
        code.setPatientBirthday(BIRTH);
        code.setIdentifier("R42");
        code.setLaboratory("LAB");
        String text = code.encode();
        // Encoding writes its tags in a fixed order, each as TAG:value followed by a semicolon,
        // with the birthday as digits only. The assertion pins that exact string.
        assertEquals("V:1;N:DOE;P:John;S:M;D:19850314;ID:R42;LBRTR:LAB;", text);

        // The patient parser needs the SLCPAT: prefix and reads the identifier under IPE, not ID.
        // The encoded text is therefore prefixed and its ID: tag renamed before parsing.
        RaldarioPatientQRCode patient = RaldarioPatientQRCodeParser.parseQRCode("SLCPAT:" + text.replace("ID:", "IPE:"));
        assertEquals("DOE", patient.getName());
        assertEquals("John", patient.getFirstname());
        assertEquals("M", patient.getSex());
        assertEquals(BIRTH, patient.getBirthDate());
        assertEquals("19850314", patient.getBirthdayString());
        assertEquals("R42", patient.getIpe());
        assertEquals("LAB", patient.getLaboratory());
    }

    @Test
    public void everyPrefixParsesItsFields() throws Exception {
        // A lower-case spatient: prefix is accepted too. A last field with no trailing semicolon
        // is still read.
        assertEquals("7", RaldarioPatientQRCodeParser.parseQRCode("spatient:N:DOE;IPE:7").getIpe());
        assertEquals("12", BarcodeQRCodeParser.parseQRCode("NMR:12;LBRTR:LAB;").getNmr());
        // A tag that is absent from the text reads back as null.
        assertNull(BarcodeQRCodeParser.parseQRCode("NMR:12;").getLbrtr());
        assertEquals("C1", PrePadQRCodeParser.parseQRCode("SLCPREPAD:NMR:99;CLT:C1;").getClt());
        assertEquals("-5", CollectorQRCodeParser.parseQRCode("SLCDPT:ID:-5;").getServerPK());
        // This format ends its field with // instead of a semicolon.
        assertEquals("SN1", MonocerosQRCodeResultParser.parseQRCode("SLCLMNCRS:ID:SN1//").getId());
        // The characters +, / and = stay inside the DATA value, so the value is not split on them.
        assertEquals("ab+/=", PatTrsChfQRCodeParser.parseQRCode("SLCPATTRSCHF:V:2;DATA:ab+/=;").getData());

        String infPat = "SLCINFPAT:V:1;D:19850314;DATA:xyz;";
        InfPatQRCode inf = InfPatQRCodeParser.parseQRCode(infPat);
        // getRawValue returns the whole text, prefix included.
        assertEquals(infPat, inf.getRawValue());
        assertEquals(BIRTH, inf.getDate());
        // Unlike the SLCINFPAT text above, this one has no semicolon after DATA.
        InfPatDrvQRCode drv = InfPatDrvQRCodeParser.parseQRCode("SLCINFPATDRV:V:1;D:19850314;DATA:xyz");
        assertEquals("xyz", drv.getData());

        BiosynexQRCode bx = BiosynexQRCodeParser.parseQRCode("BX:O:S1;D:19850314;LN:94531-1;L:B7;");
        assertEquals("S1", bx.getO());
        assertEquals(BIRTH, bx.getD());
        assertEquals("94531-1", bx.getLn());
        assertEquals("B7", bx.getL());
        // The text carries no M tag, so its getter gives null.
        assertNull(bx.getM());
    }

    @Test
    public void textsThatDontFitThrow() {
        // A patient text that carries only a name is rejected.
        assertThrows(ResultParserException.class, () -> RaldarioPatientQRCodeParser.parseQRCode("SLCPAT:N:DOE;"));
        // A well-formed body under another parser's prefix is rejected, so the prefix must match
        // the parser.
        assertThrows(ResultParserException.class, () -> PrePadQRCodeParser.parseQRCode("SLCPAT:NMR:1;CLT:2;"));
        // This text differs from the accepted one above by its dashed date and its missing final
        // semicolon.
        assertThrows(ResultParserException.class, () -> BiosynexQRCodeParser.parseQRCode("BX:O:S1;D:2020-01-01;LN:1"));
        // Bare digits with no TAG:value form are rejected.
        assertThrows(ResultParserException.class, () -> BarcodeQRCodeParser.parseQRCode("12345"));
        // A prefix with nothing after it is rejected.
        assertThrows(ResultParserException.class, () -> CollectorQRCodeParser.parseQRCode("SLCDPT:"));
    }

    @Test
    public void barcodeFollowsTheLaboratoryTemplate() throws Exception {
        // The dash that the template places between {finess} and {ipe} splits the barcode. The $
        // stays part of the IPE.
        RaldarioPatientQRCode code = RaldarioPatientQRCodeParser.parseBarcode("{finess}-{ipe}", "2A0001234-$778");
        assertEquals("2A0001234", code.getLaboratory());
        assertEquals("$778", code.getIpe());
        // A template without placeholders acts as a literal prefix, and what follows it in the
        // barcode becomes the IPE.
        assertEquals("778", RaldarioPatientQRCodeParser.parseBarcode("LAB", "LAB778").getIpe());
        // With no template, the whole barcode is the IPE.
        assertEquals("X1", RaldarioPatientQRCodeParser.parseBarcode(null, "X1").getIpe());
        // With no separator between the two placeholders, the barcode 123 is rejected.
        assertThrows(ResultParserException.class, () -> RaldarioPatientQRCodeParser.parseBarcode("{finess}{ipe}", "123"));
    }
}
