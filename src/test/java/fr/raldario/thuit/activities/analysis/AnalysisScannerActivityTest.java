package fr.raldario.thuit.activities.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import fr.raldario.thuit.AppStart;
import fr.raldario.thuit.R;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit.activities.ScannerActivity;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import labserver.LabServer;

/**
 * BERNARD's rapid test (Strep A, a deferred result), from the start and the nurse's login against the laboratory
 * server stand-in: the clinic step's row opens the analysis scanner, which is given the strip's pre-request code
 * as its camera's callback receives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalysisScannerActivityTest {

    private LabServer mServer;
    private Application mApplication;
    private Activity mClinic;

    @Before
    public void openBernardsClinicStep() throws Exception {
        mServer = AppStart.startServer();
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView list = AppStart.connect(AppStart.launch(), "nurse", "nurse", "demo").findViewById(R.id.apps_list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity record = AppStart.start(shadowOf(mApplication).getNextStartedActivity());
        // its analysis has a tube of the nurse's form: no dialog closes the record
        assertNull(AppStart.describe(record), AppStart.dialog());
        shadowOf(record).clickMenuItem(R.id.action_clinic);
        mClinic = AppStart.start(shadowOf(mApplication).getNextStartedActivity());
    }

    @After
    public void stop() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void preRequestCodeIsTakenAndTheSavedRecordReachesTheServerWithIt() throws Exception {
        ScannerActivity scanner = scan(R.id.clinic_trod_scan, 0, "SLCPREPAD:NMR:123456;CLT:demo;;");
        // the scanner names the analysis's input mode
        assertEquals("Pre-request PAD", ((TextView) scanner.findViewById(R.id.analysis_scanner_label)).getText().toString());
        // the office asks for the cold bag's and the transport box's codes
        AppStart.officeCodes(mClinic);
        shadowOf(mClinic).clickMenuItem(R.id.action_valid);
        // the day's list, which the save opens, sends the records not sent
        AppStart.start(shadowOf(mApplication).getNextStartedActivity());

        AppointmentDaoImpl appointments = new AppointmentDaoImpl(mApplication);
        AppointmentBeans saved = appointments.findByServerPK(((ThuitApplication) mApplication).getEnvironment(), "201");
        for (long end = System.currentTimeMillis() + 10_000; !saved.isSync() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            AppStart.idle();
            saved = appointments.findByServerPK(((ThuitApplication) mApplication).getEnvironment(), "201");
        }
        assertTrue("sent", saved.isSync());
        HttpURLConnection sent = (HttpURLConnection) new URL(mServer.baseUrl() + "appointment/201").openConnection();
        sent.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("NURSE:nurse".getBytes()));
        JsonNode strip = new ObjectMapper().readTree(sent.getInputStream()).path("beans").path(0).path("dmdivResultList").path(0);
        assertEquals("123456", strip.path("productExternalPk").asText());
        assertEquals(305, strip.path("analysisId").asInt());
    }

    @Test
    public void codeOfAnotherLaboratorysClientIsRefused() {
        ScannerActivity scanner = scan(R.id.clinic_trod_scan, 0, "SLCPREPAD:NMR:123456;CLT:other;;");

        assertFalse(scanner.isFinishing());
        assertEquals(mApplication.getString(R.string.barcode_error_qrcode_labo),
                ((TextView) AppStart.dialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Taps a row of the clinic step's list and gives the scanner it opens the code; a scanner that closes answers the step. */
    private ScannerActivity scan(int list, int row, String code) {
        RecyclerView rows = mClinic.findViewById(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 480, 2000);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(mClinic).getNextStartedActivityForResult();
        ScannerActivity scanner = (ScannerActivity) AppStart.start(started.intent);
        scanner.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        AppStart.idle();
        if (scanner.isFinishing()) {
            shadowOf(mClinic).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            AppStart.idle();
        }
        return scanner;
    }
}
