package fr.raldario.thuit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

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

    private LabServer mServer;

    @After
    public void stop() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void aPatientTheLaboratoryDoesNotKnowGetsARecordFromTheCodeThatReachesTheServer() throws Exception {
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

        // two analyses from the catalogue, which the empty analysis list opens at once
        appointment.findViewById(R.id.appoitment_analysis).performClick();
        ShadowActivity.IntentForResult list = shadowOf(appointment).getNextStartedActivityForResult();
        Activity analyses = AppStart.start(list.intent);
        ShadowActivity.IntentForResult catalogue = shadowOf(analyses).getNextStartedActivityForResult();
        Activity pager = AppStart.start(catalogue.intent);
        RecyclerView rows = pager.findViewById(R.id.analysis_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 480, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.row_analysis_label);
            if (Arrays.asList("Glucose", "Blood count").contains(label.getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        pager.onBackPressed();
        shadowOf(analyses).receiveResult(catalogue.intent, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        analyses.onBackPressed();
        shadowOf(appointment).receiveResult(list.intent, shadowOf(analyses).getResultCode(), shadowOf(analyses).getResultIntent());

        // the clinic step opens and saves the record; the appointment list that the save opens sends it
        shadowOf(appointment).clickMenuItem(R.id.action_clinic);
        Activity clinic = AppStart.start(shadowOf(application).getNextStartedActivity());
        // the office asks for the cold bag's and the transport box's codes
        AppStart.officeCodes(clinic);
        shadowOf(clinic).clickMenuItem(R.id.action_valid);
        AppStart.start(shadowOf(application).getNextStartedActivity());
        Environment environment = ((ThuitApplication) application).getEnvironment();
        AppointmentDaoImpl appointments = new AppointmentDaoImpl(application);
        String id = Integer.toString(((SampleRecord) clinic.getIntent().getSerializableExtra(ClinicActivity.EXTRA_RECORD)).getAppointment().getId());
        AppointmentBeans stored = appointments.find(environment, id);
        long end = System.currentTimeMillis() + 10_000;
        while (!AppointmentBeans.Status.SYNCHRONIZED.equals(stored.getStatus()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            AppStart.idle();
            stored = appointments.find(environment, id);
        }
        assertEquals(AppointmentBeans.Status.SYNCHRONIZED, stored.getStatus());
        AppointmentBeans sent = new fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl(application).find(environment, stored.getServerPK());
        assertEquals("DOE", sent.getPatient().getName());
        assertEquals(2, sent.getAnalysisList().size());
    }
}
