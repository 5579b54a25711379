/*
 * Each test installs a LabPadDevice with a name and serial, scans with LabPadManager, connects to
 * the first device found and drives one job. The library reports through LabPad.Callback, and the
 * shared Recorder turns every callback into a named event on a blocking queue. The test thread
 * then waits for those events by name in the order the library sends them. Jobs run only after
 * "initialize" has arrived, except in the firmware test, which waits for the error instead.
 */
package fr.raldario.labpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import fr.raldario.labpad.command.LockInformation;
import fr.raldario.labpad.command.ObservationInformation;
import fr.raldario.labpad.event.DeviceFunctioningStatus;
import fr.raldario.labpad.event.MeasureStatus;
import fr.raldario.labpad.event.Observation;
import fr.raldario.labpad.exception.LabPadErrorCode;
import fr.raldario.labpad.exception.LabPadException;
import labpaddevice.LabPadDevice;

/** The library's jobs against the LabPad stand-in: connect (v2, else v1), measure, read, lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LabPadTest {

    private static final String SERIAL = "LP2503000042A";
    private final Recorder mRecorder = new Recorder();
    private Application mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Without these two permissions the library's scan and connection would be refused under
        // Android 12 and later.
        shadowOf(mContext).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    /**
     * Scans, connects the first device found with the shared Recorder, and runs the main looper so
     * the connection work posted there takes place.
     */
    private LabPad connect() throws InterruptedException {
        List<LabPad> found = new ArrayList<>();
        new LabPadManager(mContext, new LabPadManagerCallback() {
            @Override
            public void onScanResult(LabPadManager manager, List<LabPad> devices) {
                found.addAll(devices);
            }

            @Override
            public void onScanFailed(int errorCode) {
            }
        }).startScan();
        // The scan must have reported before startScan returns; if nothing was found, get(0)
        // throws.
        LabPad labPad = found.get(0);
        labPad.connect(mRecorder);
        shadowOf(Looper.getMainLooper()).idle();
        return labPad;
    }

    @Test
    public void measureSendsThePatientAndGetsTheObservation() throws Exception {
        // The two readings come back as the observation's first and second measure values.
        LabPadDevice.install("LabPad 42", SERIAL).setReading(2.4f, 28.5f);
        LabPad labPad = connect();
        mRecorder.await("initialize");
        assertEquals(SERIAL, labPad.getSerialNumber());
        assertEquals("25.03-17", labPad.getSoftwareVersionNumber());

        ObservationInformation information = new ObservationInformation();
        information.setLoinc("46418-0");
        information.setAccessionNumber("rdv-1234");
        information.setOperatorCode("N7");
        information.setOperatorLastName("MARTIN");
        information.setOperatorFirstName("Anne");
        information.setPatientId("patpadi42");
        information.setPatientLastName("DOE");
        information.setPatientFirstName("Jane");
        Date birth = new Date(479606400000L); // 1985-03-14 UTC
        information.setPatientBirthDate(birth);
        information.setPatientSex('F');
        // The device is expected to echo every field sent here in the observation it returns.
        labPad.startMesure(information);

        Observation observation = (Observation) mRecorder.await("measure");
        assertEquals("46418-0", observation.getPrimaryLOINC());
        assertEquals(2.4f, observation.getMeasureValue1(), 0f);
        assertEquals(28.5f, observation.getMeasureValue2(), 0f);
        assertEquals("rdv-1234", observation.getAccessionNumber());
        assertEquals("MARTIN", observation.getOperatorLastName());
        assertEquals("Anne", observation.getOperatorFirstName());
        assertEquals("patpadi42", observation.getPatientId());
        assertEquals("DOE", observation.getPatientLastName());
        assertEquals("Jane", observation.getPatientFirstName());
        assertEquals(birth, observation.getPatientBirthDate());
        assertEquals('F', observation.getPatientSex());
        assertEquals(SERIAL, observation.getLabPadSerialNumber());
        // The measure date is set when the measure is taken, within a minute of now.
        assertTrue(Math.abs(observation.getMeasureDate().getTime() - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void unsynchronizedObservationsAreRead() throws Exception {
        LabPadDevice device = LabPadDevice.install("LabPad 42", SERIAL);
        LabPad labPad = connect();
        mRecorder.await("initialize");
        labPad.deviceStatus();
        DeviceFunctioningStatus status = (DeviceFunctioningStatus) mRecorder.await("deviceStatus");
        // A device in working order reports functioning status 0.
        assertEquals(0, status.getFunctioningStatus());

        // none held: an empty collection
        labPad.unsynchronizeResult();
        assertTrue(((Collection<?>) mRecorder.await("observations")).isEmpty());

        // measureStandalone records a measure on the device without the app, so it waits there as
        // an unsynchronized observation.
        device.setReading(1f, 0f);
        device.measureStandalone("94558-4");
        labPad.unsynchronizeResult();
        Collection<?> observations = (Collection<?>) mRecorder.await("observations");
        // Exactly the one standalone measure, carrying its LOINC code and reading.
        assertEquals(1, observations.size());
        Observation observation = (Observation) observations.iterator().next();
        assertEquals("94558-4", observation.getPrimaryLOINC());
        assertEquals(1f, observation.getMeasureValue1(), 0f);
    }

    @Test
    public void lockWritesTheFleet() throws Exception {
        LabPadDevice device = LabPadDevice.install("LabPad 42", SERIAL);
        LabPad labPad = connect();
        mRecorder.await("initialize");
        // No fleet before the device has been locked.
        assertEquals(null, labPad.getFleet());

        File logo = File.createTempFile("logo", ".jpg");
        // The logo only has to exist as a file; its three bytes are never checked.
        Files.write(logo.toPath(), new byte[]{1, 2, 3});
        LockInformation information = new LockInformation();
        information.setFlee("LABO1");
        information.setLogo(logo);
        labPad.lock(information);
        mRecorder.await("lock");
        // The fleet is written to the device and is also what the library then reports.
        assertEquals("LABO1", device.getFleet());
        assertEquals("LABO1", labPad.getFleet());
    }

    @Test
    public void v1DeviceIsReadAfterV2Fails() throws Exception {
        LabPadDevice.install("LabPad 7", SERIAL, false, true); // found by an LE scan
        LabPad labPad = connect();
        mRecorder.await("initialize");
        assertEquals(SERIAL, labPad.getSerialNumber());
        // v1 devices don't send their tests: the v1 VersionEvent's fixed list
        assertArrayEquals(new Object[]{"46418-0"}, labPad.getAvailableTest().toArray());
    }

    @Test
    public void oldFirmwareIsRefused() throws Exception {
        // A device reporting version "0.9" is refused; the test waits for the error, not for
        // "initialize".
        LabPadDevice.install("LabPad 42", SERIAL).setSoftwareVersion("0.9");
        connect();
        LabPadException e = (LabPadException) mRecorder.await("error");
        assertEquals(LabPadErrorCode.BAD_VERSION, e.getLabPadErrorCode());
    }

    /** Queues what the library reports, by name, for the test thread. */
    private static final class Recorder implements LabPad.Callback {
        /**
         * Unbounded, so callbacks from any thread add without blocking.
         */
        private final BlockingQueue<Object[]> mEvents = new LinkedBlockingQueue<>();

        /**
         * Waits up to ten seconds for each event and fails with "no <name>" on a timeout. Events
         * with other names are taken off the queue and dropped while searching, so every test
         * waits for events in the order they are sent.
         */
        Object await(String name) throws InterruptedException {
            while (true) {
                Object[] event = mEvents.poll(10, TimeUnit.SECONDS);
                assertNotNull("no " + name, event);
                // Slot 0 holds the name and slot 1 the value, which is null for "initialize" and
                // "lock".
                if (event[0].equals(name)) {
                    return event[1];
                }
            }
        }

        private void add(String name, Object value) {
            mEvents.add(new Object[]{name, value});
        }

        /**
         * Connection, disconnection and measure status are not queued; the tests wait for
         * initialize, the result or the error instead.
         */
        @Override
        public void didConnect(LabPad labPad) {
        }

        @Override
        public void didDisconnect(LabPad labPad) {
        }

        @Override
        public void didReceiveMeasureResult(LabPad labPad, Observation observation) {
            add("measure", observation);
        }

        @Override
        public void didLock(LabPad labpad) {
            add("lock", null);
        }

        @Override
        public void didInitialize(LabPad labPad) {
            add("initialize", null);
        }

        @Override
        public void didReceiveDeviceStatus(LabPad labPad, DeviceFunctioningStatus deviceStatus) {
            add("deviceStatus", deviceStatus);
        }

        @Override
        public void didReceiveUnsynchronizeObservation(LabPad labpad, Collection<Observation> observations) {
            // kept as delivered, read by the test thread later
            add("observations", observations);
        }

        @Override
        public void didReceiveMeasureStatus(LabPad labpad, MeasureStatus measureStatus) {
        }

        @Override
        public void didReceiveError(LabPad labpad, LabPadException e) {
            add("error", e);
        }
    }
}
