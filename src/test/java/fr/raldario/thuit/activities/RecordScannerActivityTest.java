package fr.raldario.thuit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;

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
import fr.raldario.thuit.record.SampleRecord;
import labserver.LabServer;

/**
 * A patient code scanned from the home screen after the start and login, against the laboratory server
 * stand-in. The screens draw natively, as in LoginActivityTest, which keeps the SDK's preload out of the
 * SDK's own tests' sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordScannerActivityTest {

    private LabServer mServer;

    @After
    public void stop() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void aPatientTheLaboratoryDoesNotKnowGetsARecordFromTheCode() throws Exception {
        mServer = AppStart.startServer();
        Activity home = AppStart.connect(AppStart.launch(), "nurse", "nurse", "demo");
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.apps_qrcode).performClick();
        RecordScannerActivity scanner = (RecordScannerActivity) AppStart.start(shadowOf(application).getNextStartedActivity());

        scanner.onScanSuccess(new BarcodeResult(new Result("SLCPAT:N:DOE;P:John;IPE:999;", null, null, BarcodeFormat.QR_CODE), null));
        AppStart.idle();

        AppointmentActivity appointment = (AppointmentActivity) AppStart.start(shadowOf(application).getNextStartedActivity());
        PatientBeans patient = ((SampleRecord) appointment.getIntent().getSerializableExtra(AppointmentActivity.EXTRA_RECORD))
                .getAppointment().getPatient();
        assertEquals("DOE", patient.getName());
        assertEquals("999", patient.getExternalPk());
        assertFalse(patient.isSync());
        // the code gives no sex: the header shows the neutral icon
        ImageView sex = appointment.findViewById(R.id.patient_sex);
        assertEquals(R.drawable.ic_sex_header_i, shadowOf(sex.getDrawable()).getCreatedFromResId());
    }
}
