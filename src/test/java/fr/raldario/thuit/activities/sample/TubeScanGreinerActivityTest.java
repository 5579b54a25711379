/*
 * Checks that the Greiner tube scan screen survives being rebuilt from its saved state, with the
 * barcode rule it was given still in place. The test builds a sample record for a patient and a
 * rule, starts the screen through its intent factory, then recreates it.
 */
package fr.raldario.thuit.activities.sample;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.thuit.TestSession;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordFactory;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;
import fr.raldario.thuit_core.environment.Environment;

@RunWith(RobolectricTestRunner.class)
public class TubeScanGreinerActivityTest {

    /** Turned while it scans, the screen is made again from its saved state, barcode rule included. */
    @Test
    public void theScreenTurnsWithItsBarcodeRule() {
        // Starts a session and returns the environment that supplies the sampler for the record.
        Environment environment = TestSession.start();
        PatientBeans patient = new PatientBeans();
        patient.setName("DOE");
        SampleRecord record = new SampleRecordFactory(RuntimeEnvironment.getApplication(), environment)
                .withSampler(environment.getSampler()).withPatient(patient).build();
        BarCodeParamBeans greiner = new BarCodeParamBeans();
        // Matches a G, then R or V, then six digits, for example "GR123456".
        greiner.setRegEx("G[RV][0-9]{6}");

        ActivityController<TubeScanGreinerActivity> screen = Robolectric.buildActivity(TubeScanGreinerActivity.class,
                TubeScanGreinerActivity.newInstance(RuntimeEnvironment.getApplication(), record, greiner)).setup();
        // Destroys the activity and builds it again with its saved instance state, as a screen
        // rotation does.
        screen.recreate();

        // If the rebuilt screen lacked the record or the rule it would close itself, so it must
        // still be running.
        assertFalse(screen.get().isFinishing());
    }
}
