/*
 * Under Robolectric, builds a sample record for a named patient, launches the Greiner scan editing
 * screen with it and one scanned barcode, and checks the screen stays open.
 */
package fr.raldario.thuit.activities.sample;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.thuit.TestSession;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordFactory;
import fr.raldario.thuit_core.environment.Environment;

@RunWith(RobolectricTestRunner.class)
public class EditGreinerScanActivityTest {

    /** Opened from a list of scanned barcodes, the screen shows the record's samples. */
    @Test
    public void theScreenOpensFromScannedBarcodes() {
        Environment environment = TestSession.start();
        PatientBeans patient = new PatientBeans();
        patient.setName("DOE");
        // The record takes its sampler from the same environment the session returned, so the
        // screen sees a matching session and record.
        SampleRecord record = new SampleRecordFactory(RuntimeEnvironment.getApplication(), environment)
                .withSampler(environment.getSampler()).withPatient(patient).build();

        // setup() runs the activity through create, start and resume, so any early exit in those
        // steps shows up below.
        EditGreinerScanActivity screen = Robolectric.buildActivity(EditGreinerScanActivity.class,
                EditGreinerScanActivity.newInstance(RuntimeEnvironment.getApplication(), record,
                        Collections.singletonList("GR123456"))).setup().get();

        // Fails if the screen called finish while handling the record or barcode list during
        // setup.
        assertFalse(screen.isFinishing());
    }
}
