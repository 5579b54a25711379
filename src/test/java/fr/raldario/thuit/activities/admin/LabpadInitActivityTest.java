/*
 * Checks that when the server is down at the moment an unlock must be saved, the pad ends up
 * locked to the laboratory's fleet again. The test logs in as admin against a local server and
 * installs a pad with a known serial. It locks that pad through the screen's scan, connect and
 * init steps, then scans and connects again so the unlock button shows. It stops the server and
 * presses unlock. After the error appears, it checks the pad's fleet is back to "demo". The
 * helpers poll with waitFor because the pad answers from another thread.
 */
package fr.raldario.thuit.activities.admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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

import java.util.function.BooleanSupplier;

import fr.raldario.thuit.AppStart;
import fr.raldario.thuit.R;
import labpaddevice.LabPadDevice;
import labserver.LabServer;

/**
 * The admin locks a LabPad to the laboratory's fleet from its barcode, against the laboratory server stand-in and
 * the LabPad stand-in; the scanner's callback receives the code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabpadInitActivityTest {

    /**
     * Stopped and set to null inside the test once the server is taken down, so stop() does not
     * stop it a second time.
     */
    private LabServer mServer;

    @After
    public void stop() {
        // Null when the test never started the server, or when the test already stopped it.
        if (mServer != null) {
            mServer.stop();
        }
    }

    /** Scans the pad's barcode, then connects to the pad until it shows as connected. */
    private static void scanAndConnect(LabpadInitActivity activity) throws InterruptedException {
        // Hands a decoded barcode straight to the activity's scanner callback, with no camera
        // involved; the scanned text ends with the serial that the pad was installed with.
        activity.barcodeResult(new BarcodeResult(new Result("(01)03760097080008(21)1234567890123", null, null, BarcodeFormat.CODE_128), null));
        // Runs the main-thread work queued by the scan before the connect button is pressed.
        AppStart.idle();
        activity.findViewById(R.id.labpad_init_button_connection).performClick();
        // The status text stays empty until the pad has answered the connection.
        waitFor(() -> status(activity).length() > 0);
    }

    private static TextView status(LabpadInitActivity activity) {
        return activity.findViewById(R.id.labpad_init_text_view_status_connection);
    }

    /** The pad answers from its own thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 100 rounds of 50 ms, about five seconds, without failing; the caller's
        // next assertion reports the timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppStart.idle();
            Thread.sleep(50);
        }
    }

    /** An unlock that the server doesn't save is undone on the pad: it is locked to the laboratory again. */
    @Test
    public void anUnlockThatTheServerDoesNotSaveIsUndoneOnThePad() throws Exception {
        mServer = AppStart.startServer();
        Activity admin = AppStart.connect(AppStart.launch(), "admin", "admin", "demo");
        Application application = RuntimeEnvironment.getApplication();
        // Camera, location and Bluetooth permissions are granted up front so no permission prompt
        // stops the flow.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Same serial as the one at the end of the scanned barcode, so the scan finds this pad.
        LabPadDevice pad = LabPadDevice.install("LabPad 567890123", "1234567890123");
        // the pad's logo is downloaded first
        admin.findViewById(R.id.admin_labpad_layout).performClick();
        AppStart.idle();
        // Starts the init screen that the click on the admin layout requested.
        LabpadInitActivity activity = (LabpadInitActivity) AppStart.start(shadowOf(application).getNextStartedActivity());

        // locked, the pad is saved on the server
        scanAndConnect(activity);
        activity.findViewById(R.id.labpad_init_button_init).performClick();
        // Locking is done once the pad reports fleet "demo", the laboratory given at login, and no
        // dialog is left open.
        waitFor(() -> "demo".equals(pad.getFleet()) && AppStart.dialog() == null);
        activity.findViewById(R.id.labpad_init_button_ok).performClick();
        // Pressing OK resets the screen; an empty status shows it is ready for the next scan.
        waitFor(() -> status(activity).length() == 0);

        // known to the server, it can be unlocked; the server is gone when the unlock is to be saved
        scanAndConnect(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.labpad_init_button_unlock).getVisibility());
        // From here on the unlock can reach the pad but cannot be saved on the server.
        mServer.stop();
        mServer = null;
        activity.findViewById(R.id.labpad_init_button_unlock).performClick();
        // Waits for the error text to show in the activity before reading the pad's fleet.
        waitFor(() -> AppStart.describe(activity).contains(activity.getString(R.string._error)));
        // Restoring the fleet may land after the error shows, so this waits again before
        // asserting.
        waitFor(() -> "demo".equals(pad.getFleet()));
        assertEquals("demo", pad.getFleet());
    }
}
