package fr.raldario.thuit.activities.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import fr.raldario.thuit.AppStart;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.ScannerActivity;
import labserver.LabServer;

/**
 * BERNARD's rapid tests (Strep A, a deferred result, and a Biosynex one added from the catalogue), from the start and
 * the nurse's login against the laboratory server stand-in: the clinic step's row opens the analysis scanner, which
 * is given the strip's code as its camera's callback receives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalysisScannerActivityTest {

    private LabServer mServer;
    private Application mApplication;
    private Activity mRecord;
    private Activity mClinic;

    @Before
    public void openBernardsRecord() throws Exception {
        // A server is started for each test and stopped in stop().
        mServer = AppStart.startServer();
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView list = AppStart.connect(AppStart.launch(), "nurse", "nurse", "demo").findViewById(R.id.apps_list);
        // The second row of the day's list opens the record these tests use.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        mRecord = AppStart.start(shadowOf(mApplication).getNextStartedActivity());
        // its analysis has a tube of the nurse's form: no dialog closes the record
        assertNull(AppStart.describe(mRecord), AppStart.dialog());
    }

    @After
    public void stop() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void preRequestCodeIsTakenAndTheSavedRecordReachesTheServerWithIt() throws Exception {
        openClinic();
        ScannerActivity scanner = AppStart.scanRow(mClinic, R.id.clinic_trod_scan, 0, "SLCPREPAD:NMR:123456;CLT:demo;;");
        // the scanner names the analysis's input mode
        assertEquals("Pre-request PAD", ((TextView) scanner.findViewById(R.id.analysis_scanner_label)).getText().toString());
        JsonNode strip = saveAndSend().path(0);
        assertEquals("123456", strip.path("productExternalPk").asText());
        assertEquals(305, strip.path("analysisId").asInt());
    }

    @Test
    public void codeOfAnotherLaboratorysClientIsRefused() {
        openClinic();
        // The client "other" differs from the login's "demo". The scanner stays open on an error
        // dialog.
        ScannerActivity scanner = AppStart.scanRow(mClinic, R.id.clinic_trod_scan, 0, "SLCPREPAD:NMR:123456;CLT:other;;");

        assertFalse(scanner.isFinishing());
        assertEquals(mApplication.getString(R.string.barcode_error_qrcode_labo),
                ((TextView) AppStart.dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void biosynexStripIsTakenAndTheSavedRecordReachesTheServerWithItsBatchModelAndExpiry() throws Exception {
        // Adds a second rapid test, so row 1 exists in the clinic step.
        AppStart.addAnalyses(mRecord, "SARS-CoV-2 Ag Biosynex");
        openClinic();
        // the record's other rapid test takes its strip too
        AppStart.scanRow(mClinic, R.id.clinic_trod_scan, 0, "SLCPREPAD:NMR:123456;CLT:demo;;");
        // The "D:" field 20991231 reaches the server as 2099-12-31.
        ScannerActivity scanner = AppStart.scanRow(mClinic, R.id.clinic_trod_scan, 1, "BX:V:1;O:BX000777;D:20991231;LN:94558-4;L:LOT42;M:COVID-AG;//");
        assertTrue(AppStart.describe(scanner), scanner.isFinishing());

        // The second strip, in the order the server lists them.
        JsonNode strip = saveAndSend().path(1);
        assertEquals("BX000777", strip.path("productExternalPk").asText());
        assertEquals(306, strip.path("analysisId").asInt());
        assertEquals("LOT42", strip.path("batchNumber").asText());
        assertEquals("COVID-AG", strip.path("productModel").asText());
        assertEquals("2099-12-31", strip.path("productExpirationDate").asText());
    }

    @Test
    public void expiredBiosynexStripIsRefused() {
        AppStart.addAnalyses(mRecord, "SARS-CoV-2 Ag Biosynex");
        openClinic();
        // The expiry 20200101 is past, so the strip is refused and the scanner stays open.
        ScannerActivity scanner = AppStart.scanRow(mClinic, R.id.clinic_trod_scan, 1, "BX:V:1;O:BX000778;D:20200101;LN:94558-4;L:LOT41;M:COVID-AG;//");

        assertFalse(scanner.isFinishing());
        assertEquals(mApplication.getString(R.string.barcode_error_qrcode_trod_expired),
                ((TextView) AppStart.dialog().findViewById(android.R.id.message)).getText().toString());
    }

    private void openClinic() {
        shadowOf(mRecord).clickMenuItem(R.id.action_clinic);
        mClinic = AppStart.start(shadowOf(mApplication).getNextStartedActivity());
    }

    /** Saves the record from the clinic step, waits until the day's list has sent it, and answers the server's strips. */
    private JsonNode saveAndSend() throws Exception {
        // the office asks for the cold bag's and the transport box's codes
        AppStart.officeCodes(mClinic);
        shadowOf(mClinic).clickMenuItem(R.id.action_valid);
        // the day's list, which the save opens, sends the records not sent
        AppStart.start(shadowOf(mApplication).getNextStartedActivity());
        // Waits until record 201 is sent. The request below reads it back by the same key.
        AppStart.sent("201");
        HttpURLConnection sent = (HttpURLConnection) new URL(mServer.baseUrl() + "appointment/201").openConnection();
        // Basic authentication with the nurse's credentials.
        sent.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("NURSE:nurse".getBytes()));
        // path never throws: a missing field gives a missing node, so the asserts fail instead of
        // raising an error.
        return new ObjectMapper().readTree(sent.getInputStream()).path("beans").path(0).path("dmdivResultList");
    }
}
