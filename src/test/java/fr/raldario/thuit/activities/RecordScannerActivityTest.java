/*
 * Drives the app end to end under Robolectric: each test starts the laboratory server through
 * AppStart, logs in as the nurse, grants the camera, opens the home screen's scanner and hands it
 * a code through onScanSuccess, the way the camera callback would. The first test follows an
 * unknown patient's code into a new record, adds two analyses, saves it from the clinic step and
 * polls the local database until the record is synchronized, then reads it back through the REST
 * DAO. The second saves BERNARD's record with a strip, scans that strip again from home, and
 * checks that the result entered for it reaches the server. mServer is shared with stop(), which
 * shuts the server after each test.
 */
package fr.raldario.thuit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.thuit.AppStart;
import fr.raldario.thuit.R;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;
import labserver.LabServer;

/**
 * A patient code scanned from the home screen after the start and login, against the laboratory server
 * stand-in. The screens draw natively, as in LoginActivityTest, which keeps the SDK's preload out of the
 * SDK's own tests' sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordScannerActivityTest {

    /**
     * Assigned first thing in each test, so stop() can shut the server even when a later assertion
     * fails.
     */
    private LabServer mServer;

    @After
    public void stop() {
        // Stays null when startServer throws before the assignment, and the guard keeps a
        // NullPointerException from hiding that first failure.
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void aPatientTheLaboratoryDoesNotKnowGetsARecordFromTheCodeThatReachesTheServer() throws Exception {
        // The server is started before launch and login, because connect logs in against it with
        // the user, the password and the "demo" client.
        mServer = AppStart.startServer();
        Activity home = AppStart.connect(AppStart.launch(), "nurse", "nurse", "demo");
        Application application = RuntimeEnvironment.getApplication();
        // Granted before the scan button is clicked, so the scanner starts with the camera already
        // allowed.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.apps_qrcode).performClick();
        // Robolectric does not build started activities by itself: the next started intent is
        // taken from the application's shadow and AppStart.start creates the activity from it. The
        // cast fails if a different screen was opened.
        RecordScannerActivity scanner = (RecordScannerActivity) AppStart.start(shadowOf(application).getNextStartedActivity());

        // Calls the scanner's callback directly with a QR result and skips the camera: the code's
        // text is all the test supplies, and the raw bytes and result points are null.
        scanner.onScanSuccess(new BarcodeResult(new Result("SLCPAT:N:DOE;P:John;IPE:999;", null, null, BarcodeFormat.QR_CODE), null));
        // Runs the queued main-looper work, so the record and the next activity exist before they
        // are read.
        AppStart.idle();

        // The scan opened an appointment screen that carries a new SampleRecord. Its patient comes
        // from the code, with DOE as the name and 999 as the external key, and it is not synced
        // because the laboratory did not know it.
        AppointmentActivity appointment = (AppointmentActivity) AppStart.start(shadowOf(application).getNextStartedActivity());
        PatientBeans patient = ((SampleRecord) appointment.getIntent().getSerializableExtra(AppointmentActivity.EXTRA_RECORD))
                .getAppointment().getPatient();
        assertEquals("DOE", patient.getName());
        assertEquals("999", patient.getExternalPk());
        assertFalse(patient.isSync());
        // the code gives no sex: the header shows the neutral icon
        ImageView sex = appointment.findViewById(R.id.patient_sex);
        // getCreatedFromResId gives the drawable resource the header image was made from, so the
        // neutral icon is checked by its id.
        assertEquals(R.drawable.ic_sex_header_i, shadowOf(sex.getDrawable()).getCreatedFromResId());

        // two analyses from the catalogue, which the empty analysis list opens at once
        AppStart.addAnalyses(appointment, "Glucose", "Blood count");

        // the clinic step opens and saves the record; the appointment list that the save opens sends it
        shadowOf(appointment).clickMenuItem(R.id.action_clinic);
        // The clinic screen opened from the menu item. Its intent holds the record that is used
        // below to find the stored appointment's id.
        Activity clinic = AppStart.start(shadowOf(application).getNextStartedActivity());
        // the office asks for the cold bag's and the transport box's codes
        AppStart.officeCodes(clinic);
        // Validating saves the record and opens the appointment list, and that list is the screen
        // that sends it.
        shadowOf(clinic).clickMenuItem(R.id.action_valid);
        // The list has to be built for the sending to begin.
        AppStart.start(shadowOf(application).getNextStartedActivity());
        Environment environment = ((ThuitApplication) application).getEnvironment();
        AppointmentDaoImpl appointments = new AppointmentDaoImpl(application);
        // The local id comes from the record that was passed to the clinic screen. It is an int
        // turned into the string key that find takes.
        String id = Integer.toString(((SampleRecord) clinic.getIntent().getSerializableExtra(ClinicActivity.EXTRA_RECORD)).getAppointment().getId());
        AppointmentBeans stored = appointments.find(environment, id);
        // Polls for up to ten seconds because the send runs off the test thread. Each pass sleeps
        // 50 ms, runs the main looper and reloads the row. The loop stops at SYNCHRONIZED or at
        // the deadline, and in the second case the assertion below fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!AppointmentBeans.Status.SYNCHRONIZED.equals(stored.getStatus()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            AppStart.idle();
            stored = appointments.find(environment, id);
        }
        assertEquals(AppointmentBeans.Status.SYNCHRONIZED, stored.getStatus());
        // The REST DAO reads the appointment back from the server by the server key the local row
        // got on sync. This shows the server holds the DOE patient and both analyses.
        AppointmentBeans sent = new fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl(application).find(environment, stored.getServerPK());
        assertEquals("DOE", sent.getPatient().getName());
        assertEquals(2, sent.getAnalysisList().size());
    }

    /**
     * Covers the home scanner's strip path. A strip that no record holds is refused with a
     * message. A known strip whose wait is still running asks for confirmation, then opens its
     * record on the result entry.
     */
    @Test
    public void aStripScannedAgainFromTheHomeListTakesItsDeferredResultToTheServer() throws Exception {
        mServer = AppStart.startServer();
        Activity home = AppStart.connect(AppStart.launch(), "nurse", "nurse", "demo");
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        Environment environment = ((ThuitApplication) application).getEnvironment();
        // BERNARD's record is saved with the Strep A strip from its clinic step, and sent
        ((RecyclerView) home.findViewById(R.id.apps_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity record = AppStart.start(shadowOf(application).getNextStartedActivity());
        shadowOf(record).clickMenuItem(R.id.action_clinic);
        Activity clinic = AppStart.start(shadowOf(application).getNextStartedActivity());
        // Puts the strip code into row 0 of the clinic step's rapid-test rows; the same code is
        // scanned again from home later.
        AppStart.scanRow(clinic, R.id.clinic_trod_scan, 0, "SLCPREPAD:NMR:778899;CLT:demo;;");
        AppStart.officeCodes(clinic);
        shadowOf(clinic).clickMenuItem(R.id.action_valid);
        home = AppStart.start(shadowOf(application).getNextStartedActivity());
        // The record is expected on the server under key 201, the key read back at the end.
        AppStart.sent("201");

        // the home list's scanner: a strip that no record holds, then BERNARD's while its wait runs
        home.findViewById(R.id.apps_qrcode).performClick();
        RecordScannerActivity scanner = (RecordScannerActivity) AppStart.start(shadowOf(application).getNextStartedActivity());
        scanner.onScanSuccess(new BarcodeResult(new Result("SLCPREPAD:NMR:999999;CLT:demo;;", null, null, BarcodeFormat.QR_CODE), null));
        AppStart.idle();
        assertEquals(application.getString(R.string.patient_scanner_error_qrcode_sample_unknow),
                ((TextView) AppStart.dialog().findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button; it closes the message before the next scan.
        AppStart.dialog().findViewById(android.R.id.button1).performClick();
        AppStart.idle();
        // This is the known strip. Its wait started at the record's sampling and is not over, so a
        // confirmation dialog shows the time left. The seconds are masked to 09:.. because they
        // depend on how long the test has run, so the check holds only while less than a minute
        // has passed.
        scanner.onScanSuccess(new BarcodeResult(new Result("SLCPREPAD:NMR:778899;CLT:demo;;", null, null, BarcodeFormat.QR_CODE), null));
        AppStart.idle();
        // Strep A's ten minutes, counting down from the record's sampling
        assertEquals(application.getString(R.string.patient_scanner_label_confirm_waiting_time, "09:.."),
                ((TextView) AppStart.dialog().findViewById(android.R.id.message)).getText().toString().replaceAll("09:\\d\\d", "09:.."));
        AppStart.dialog().findViewById(android.R.id.button1).performClick();
        AppStart.idle();

        // the record opens (past the reminder that it was sampled) on the strip's result
        record = AppStart.start(shadowOf(application).getNextStartedActivity());
        // The first dialog on the record is the sampling reminder, and closing it lets the strip's
        // result dialog show.
        AppStart.dialog().findViewById(android.R.id.button1).performClick();
        AppStart.idle();
        // describe renders the record's view tree as text. The strip id followed by its three
        // answer choices shows that the result entry is open, and the same text is the failure
        // message.
        assertTrue(AppStart.describe(record), AppStart.describe(record).contains("ID 778899\n  Positive\n  Negative\n  Indeterminate\n"));
        // Positive, saved, and the record saved again
        ((ViewGroup) ((ViewGroup) AppStart.dialog().findViewById(R.id.dialog_analysis_input_cat)).getChildAt(0)).getChildAt(0).performClick();
        AppStart.dialog().findViewById(R.id.dialog_analysis_save).performClick();
        shadowOf(record).clickMenuItem(R.id.action_clinic);
        clinic = AppStart.start(shadowOf(application).getNextStartedActivity());
        shadowOf(clinic).clickMenuItem(R.id.action_valid);
        AppStart.start(shadowOf(application).getNextStartedActivity());
        // Waits again for key 201, which now carries the result.
        AppStart.sent("201");
        AppointmentBeans server = new fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl(application).find(environment, "201");
        // After the Positive answer, the server's first DMDIV result must hold -70314 as its first
        // value.
        assertEquals("-70314", server.getDmdivResultList().iterator().next().getResultValue1());
    }
}
