/*
 * Checks the standard tube scanner on a local session with one saved tube. Three Code 128 reads,
 * T0001 twice and X0002 once, go to onScanSuccess, and the back press returns the record as the
 * activity's result. The returned record must hold a single sample numbered T0001, linked to the
 * saved tube's server key, so neither the repeat nor X0002 adds a sample.
 */
package fr.raldario.thuit.activities.sample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.thuit.TestSession;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordFactory;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.environment.Environment;

@RunWith(RobolectricTestRunner.class)
public class TubeScanStandardActivityTest {

    /** A barcode that starts with a tube's code becomes a sample of that tube; others are refused. */
    @Test
    public void scannedBarcodesBecomeSamplesOfTheirTube() {
        Environment environment = TestSession.start();
        TubeBeans tube = TestSession.saveBarcodeTube(environment);
        PatientBeans patient = new PatientBeans();
        patient.setName("DOE");
        // The record is built by the factory with the session's sampler and a named patient, then
        // given to the activity through newInstance's intent.
        SampleRecord record = new SampleRecordFactory(RuntimeEnvironment.getApplication(), environment)
                .withSampler(environment.getSampler()).withPatient(patient).build();

        TubeScanStandardActivity activity = Robolectric.buildActivity(TubeScanStandardActivity.class,
                TubeScanStandardActivity.newInstance(RuntimeEnvironment.getApplication(), record)).setup().get();
        // Each call stands for one read by the camera.
        activity.onScanSuccess(new BarcodeResult(new Result("T0001", null, null, BarcodeFormat.CODE_128), null));
        // X0002 must not become a sample.
        activity.onScanSuccess(new BarcodeResult(new Result("X0002", null, null, BarcodeFormat.CODE_128), null));
        // The same code a second time must not add another sample.
        activity.onScanSuccess(new BarcodeResult(new Result("T0001", null, null, BarcodeFormat.CODE_128), null));
        // The back press puts the record in the result intent.
        activity.onBackPressed();

        SampleRecord back = (SampleRecord) shadowOf(activity).getResultIntent()
                .getSerializableExtra(TubeScanStandardActivity.EXTRA_RECORD);
        assertEquals(1, back.getAppointment().getSampleList().size());
        SampleBeans sample = back.getAppointment().getSampleList().iterator().next();
        assertEquals("T0001", sample.getSampleNumber());
        // The sample's colorPK holds the server key of the tube it belongs to.
        assertEquals(tube.getServerPK(), sample.getColorPK());
    }
}
