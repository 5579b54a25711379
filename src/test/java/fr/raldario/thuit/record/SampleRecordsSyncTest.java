/*
 * Sends one sample record through SampleRecordsSync against a LabServer started for each test.
 * logIn starts the server and logs in through the app's start. The test loads a stored
 * appointment, attaches a photographed page, saves the record, the patient and the appointment,
 * and then queues the appointment for sending. It polls the callback's outcome while idling the
 * main looper so that work posted there can run. Afterwards the stored appointment must be synced
 * and SYNCHRONIZED, and the server must return the page's bytes over HTTP Basic authentication.
 */
package fr.raldario.thuit.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.beans.FactBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.slc_med_core.dao.sql.TubeDaoImpl;
import fr.raldario.thuit.AppStart;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit_core.beans.AppointmentAttachmentBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;
import labserver.LabServer;

/**
 * A sample record saved on the phone, handed to SampleRecordsSync as ClinicActivity's save hands it,
 * after the sampler NURSE logged in from the app's start against the laboratory server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SampleRecordsSyncTest {

    /**
     * Set in logIn and stopped after each test.
     */
    private LabServer mServer;

    @Before
    public void logIn() throws Exception {
        mServer = AppStart.startServer();
        AppStart.connect(AppStart.launch(), "nurse", "nurse", "demo");
    }

    @After
    public void stop() {
        // If startServer threw in logIn, mServer is null and there is nothing to stop.
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void savedRecordWithAnAttachmentReachesTheServerAndIsSynchronized() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Environment environment = ((ThuitApplication) context).getEnvironment();
        AppointmentDaoImpl appointments = new AppointmentDaoImpl(context);
        // MARTIN's appointment: its glucose analysis came from the server as a key; it takes a grey tube
        AppointmentBeans appointment = appointments.findByServerPK(environment, "200");
        // The record is built from the appointment alone. The assertion below expects exactly one
        // sample for the tube with server key 320.
        SampleRecord record = new SampleRecordFactory(context, environment).withAppointment(appointment).build();
        assertEquals(1, record.getTheoricalSampleNumber(new TubeDaoImpl(context).findByServerPK(environment, "320")));

        // a page photographed for the record, as AttachmentActivity adds it: a fact whose enclosure is the phone's file
        Files.write(new File(context.getFilesDir(), "page.jpg").toPath(), new byte[]{1, 2, 3});
        FactBeans page = new FactBeans();
        page.setDocumentTypePk("-130");
        page.setEnclosure(new EnclosureBeans());
        page.getEnclosure().setLink("page.jpg");
        page.getEnclosure().setOriginalFileName("page.jpg");
        // The attachment joins the appointment's own list before the saves below, so it is stored
        // and sent with the appointment.
        appointment.getAttachmentList().add(new AppointmentAttachmentBeans(appointment, page));

        // dated by the record screen, then saved as ClinicActivity saves it
        appointment.setDateSample(new Date());
        // Record, patient and appointment are saved in that order. The patient the DAO returns
        // replaces the appointment's own patient, so the appointment is stored pointing at the
        // saved patient.
        record.save(context, environment);
        appointment.setPatient(new PatientDaoImpl(context).save(environment, appointment.getPatient()));
        appointments.save(environment, appointment);
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The request is keyed by the appointment's local id, which exists only because the
        // appointment was saved just above.
        SampleRecordsSync.addRequest(context, environment, appointment.getId(), new SampleRecordCallback() {
            @Override
            public void success(Context context, Environment environment, SampleRecord record) {
                // The callback stores either the record or the exception. The assertion below
                // prints whichever one arrived.
                outcome.set(record);
            }

            @Override
            public void fail(Context context, Environment environment, Exception e) {
                outcome.set(e);
            }
        });
        // Polls for at most 10 s in 50 ms steps, idling the main looper at each step. If time runs
        // out, outcome stays null and the instanceof check fails.
        long end = System.currentTimeMillis() + 10_000;
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof SampleRecord);
        // The appointment is read again from the database, so the checks see what the sync stored
        // rather than the bean in memory.
        AppointmentBeans stored = appointments.find(environment, Integer.toString(appointment.getId()));
        assertTrue(stored.isSync());
        assertEquals(AppointmentBeans.Status.SYNCHRONIZED, stored.getStatus());
        assertEquals("MARTIN", stored.getPatient().getName());
        // the server holds the attachment and serves its file back
        FactBeans sent = stored.getAttachmentList().iterator().next().getFact();
        assertTrue(sent.getEnclosure().isUploaded());
        // The fact's server key, set by the sync, addresses its file. The request authenticates
        // with HTTP Basic credentials.
        HttpURLConnection file = (HttpURLConnection) new URL(mServer.baseUrl() + "enclosure/file/fact/" + sent.getServerPK()).openConnection();
        file.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("NURSE:nurse".getBytes()));
        assertArrayEquals(new byte[]{1, 2, 3}, file.getInputStream().readAllBytes());
    }
}
