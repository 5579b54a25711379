/*
 * Checks that deleting one measured result on the LabPad screen takes only its analysis off the
 * returned sample record. The test logs in as nurse with a pad already in fleet "demo". It opens
 * the first appointment's record and starts the LabPad screen for a result. It measures both
 * result rows, deletes the first and confirms twice, once for the delete and once when leaving. It
 * then reads the analysis codes in the record that the screen hands back.
 */
package fr.raldario.thuit.activities.dmdiv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fr.raldario.thuit.AppStart;
import fr.raldario.thuit.R;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import labpaddevice.LabPadDevice;
import labserver.LabServer;

@RunWith(RobolectricTestRunner.class)
public class LabpadActivityTest {

    /** The pad answers from its own thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppStart.idle();
            Thread.sleep(50);
        }
    }

    /**
     * A RecyclerView makes its child rows only during layout, so each call measures and lays it
     * out first. The width is exactly 480 px and the height spec 0 is unspecified. The 2000 px
     * height leaves room for both rows.
     */
    private static RecyclerView results(Activity activity) {
        RecyclerView rows = activity.findViewById(R.id.labpad_results);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 480, 2000);
        return rows;
    }

    /**
     * MARTIN's two LabPad tests are measured on the laboratory's LabPad; deleting one result takes its analysis off
     * the record, and only it.
     */
    @Test
    public void deletingAResultRemovesOnlyItsAnalysis() throws Exception {
        LabServer server = AppStart.startServer();
        try {
            ThuitApplication application = (ThuitApplication) RuntimeEnvironment.getApplication();
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN);
            // The pad is put in fleet "demo", the laboratory of the login, so the screen can use
            // it with no init step.
            LabPadDevice.install("LabPad 1", "LP2503000042A").setFleet("demo");
            RecyclerView appointments = AppStart.connect(AppStart.launch(), "nurse", "nurse", "demo").findViewById(R.id.apps_list);
            // Opens the first appointment in the nurse's list.
            appointments.findViewHolderForAdapterPosition(0).itemView.performClick();
            Activity record = AppStart.start(shadowOf(application).getNextStartedActivity());
            record.findViewById(R.id.dmdivLabPadView).performClick();
            // The record screen starts the LabPad screen for a result, so the started intent is
            // read from the for-result queue.
            Activity labpad = AppStart.start(shadowOf(record).getNextStartedActivityForResult().intent);
            // Rows show once the pad has answered from its own thread.
            waitFor(() -> results(labpad).getChildCount() == 2);
            for (int i = 0; i < 2; i++) {
                // Copies i into a final variable so the lambda below can read it.
                int row = i;
                results(labpad).getChildAt(row).findViewById(R.id.labpad_result_measure).performClick();
                // The trash button shows on a row only after its measure has come back.
                waitFor(() -> results(labpad).getChildAt(row).findViewById(R.id.labpad_result_trash).getVisibility() == View.VISIBLE);
            }
            // the rows go by label: INR LabPad, then SARS-CoV-2 Ag LabPad
            results(labpad).getChildAt(0).findViewById(R.id.labpad_result_trash).performClick();
            ((AlertDialog) AppStart.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppStart.idle();
            // Leaving asks for confirmation; the next click accepts it, and that sets the screen's
            // result.
            labpad.onBackPressed();
            ((AlertDialog) AppStart.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppStart.idle();

            // The screen hands back the whole record as a serializable extra.
            SampleRecord returned = (SampleRecord) shadowOf(labpad).getResultIntent().getSerializableExtra(LabpadActivity.EXTRA_RECORD);
            List<String> codes = new ArrayList<>();
            for (AnalysisBeans analysis : returned.getAppointment().getAnalysisList()) {
                codes.add(analysis.getAnalysis().getCode());
            }
            // Three codes are left in their saved order, so exactly one of the record's analyses
            // was removed.
            assertEquals(List.of("GLY", "NFS", "COVLP"), codes);
        } finally {
            server.stop();
        }
    }
}
