/*
 * Tests the admin's sensor registration screen end to end. After startServer and an admin login,
 * the admin screen opens MonocerosInitActivity, and scan() hands it codes through its
 * barcodeResult callback, then runs the looper. The single test is refused a malformed code,
 * registers the sensor, scans it again once the server reports it active, and checks that starting
 * a new scan hides the unlock button for the old sensor. mServer is shared with stop(), which
 * shuts the server afterwards.
 */
package fr.raldario.thuit.activities.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import fr.raldario.thuit.AppStart;
import fr.raldario.thuit.R;
import labserver.LabServer;

/**
 * The admin registers a Monoceros sensor from its code, from the start and login, against the laboratory server
 * stand-in; the scanner's callback receives the codes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonocerosInitActivityTest {

    /**
     * Kept in a field so stop() can shut the server after a failing assertion too.
     */
    private LabServer mServer;

    @After
    public void stop() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /**
     * Hands a QR code to the callback as the camera would, then runs pending main-thread work so
     * the screen's answer, including any server reply, shows before the assertions.
     */
    private static void scan(MonocerosInitActivity activity, String code) {
        activity.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        AppStart.idle();
    }

    @Test
    public void aSensorCodeRegistersTheSensorAndAMalformedOneIsRefused() throws Exception {
        mServer = AppStart.startServer();
        Activity admin = AppStart.connect(AppStart.launch(), "admin", "admin", "demo");
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        admin.findViewById(R.id.admin_monoceros_layout).performClick();
        MonocerosInitActivity activity = (MonocerosInitActivity) AppStart.start(shadowOf(application).getNextStartedActivity());
        // Before any scan, no unlock button shows.
        assertEquals(View.GONE, activity.findViewById(R.id.monoceros_init_button_unlock).getVisibility());

        // Without the trailing // the code is refused: the format error is shown and the
        // serial-number area stays hidden.
        scan(activity, "SLCLMNCRS:ID:MNC-0001");
        assertTrue(AppStart.describe(activity).contains(activity.getString(R.string.scanner_error_barcode_format)));
        assertEquals(View.GONE, activity.findViewById(R.id.monoceros_init_layout_serial_number).getVisibility());
        ((AlertDialog) AppStart.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();

        // the server doesn't know the sensor yet: Initialiser sends it
        scan(activity, "SLCLMNCRS:ID:MNC-0001//");
        // The serial shown is the part after ID:, without the // at the end.
        assertEquals("MNC-0001", ((TextView) activity.findViewById(R.id.monoceros_init_text_view_serial_number)).getText().toString());
        // Init sends the sensor to the server, and idle lets that finish so the next scan finds it
        // registered.
        activity.findViewById(R.id.monoceros_init_button_init).performClick();
        AppStart.idle();

        // scanned again, the server holds it active: it can only be locked
        scan(activity, "SLCLMNCRS:ID:MNC-0001//");
        // The active sensor leaves init hidden and unlock visible.
        assertEquals(View.GONE, activity.findViewById(R.id.monoceros_init_button_init).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.monoceros_init_button_unlock).getVisibility());

        // a new scan leaves no button acting on the old one
        activity.findViewById(R.id.monoceros_init_button_scan).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.monoceros_init_button_unlock).getVisibility());
    }
}
