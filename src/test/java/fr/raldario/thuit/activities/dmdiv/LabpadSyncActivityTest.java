/*
 * Tests the LabPad sync screen in two ways. The first fills the local database with three LabPad
 * results, two of them unsent, and checks that the screen counts only those two and shows the send
 * button. The second installs a simulated LabPad holding two measures, logs a nurse in against the
 * laboratory server, connects from the sync screen, and waits for both measures to be counted. It
 * then sends them and reads the server's results back, expecting both test codes and a count of
 * zero left. With no @After in the class, a finally block stops the server.
 */
package fr.raldario.thuit.activities.dmdiv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Set;
import java.util.TreeSet;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.thuit.AppStart;
import fr.raldario.thuit.R;
import fr.raldario.thuit.TestSession;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.dao.sql.DmdivResultDaoImpl;
import fr.raldario.thuit_core.environment.Environment;
import labpaddevice.LabPadDevice;
import labserver.LabServer;

@RunWith(RobolectricTestRunner.class)
public class LabpadSyncActivityTest {

    /** The LabPad results not sent yet are counted, and only they, with the button to send them. */
    @Test
    public void showsTheLabpadResultsWaitingToBeSent() {
        // Three results, one of them synced: the expected count of two equals the false entries in
        // the array.
        Environment environment = TestSession.start();
        DmdivResultDaoImpl dao = new DmdivResultDaoImpl(RuntimeEnvironment.getApplication());
        for (boolean sync : new boolean[]{false, false, true}) {
            DmdivResultBeans result = new DmdivResultBeans();
            // Each result is tagged with CatalogDao.DMDIV_LABPAD as its device.
            result.setDmdivId(CatalogDao.DMDIV_LABPAD);
            result.setSync(sync);
            dao.create(environment, result);
        }

        Activity activity = Robolectric.buildActivity(LabpadSyncActivity.class,
                LabpadSyncActivity.newInstance(RuntimeEnvironment.getApplication())).setup().get();

        // getQuantityString picks the plural form for 2 and formats 2 into it, so the check
        // follows the app's wording in any locale.
        assertEquals(activity.getResources().getQuantityString(R.plurals.labpad_sync_label_not_sync, 2, 2),
                ((TextView) activity.findViewById(R.id.labpad_sync_text_view_not_sync)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.synchronize_sync).getVisibility());
    }

    /**
     * A sampler connects to the laboratory's LabPad from the menu: the two measures it holds are listed, and the
     * button sends them to the laboratory.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readsTheLabpadsMeasuresAndSendsThem() throws Exception {
        LabServer server = AppStart.startServer();
        try {
            Application application = RuntimeEnvironment.getApplication();
            // Granted before the screen opens, because Android's Bluetooth discovery asks for
            // these permissions.
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
            // The device and its fleet are set up before login, with fleet "demo" matching the
            // client used at login.
            LabPadDevice device = LabPadDevice.install("LabPad 1", "LP2503000042A");
            device.setFleet("demo");
            device.measureStandalone("46418-0");
            device.measureStandalone("94558-4");
            Activity appointments = AppStart.connect(AppStart.launch(), "nurse", "nurse", "demo");
            shadowOf(appointments).clickMenuItem(R.id.action_apps_sync_labpad);
            Activity sync = AppStart.start(shadowOf(application).getNextStartedActivity());

            sync.findViewById(R.id.labpad_sync_connection).performClick();
            TextView notSync = sync.findViewById(R.id.labpad_sync_text_view_not_sync);
            String two = sync.getResources().getQuantityString(R.plurals.labpad_sync_label_not_sync, 2, 2);
            // the device answers from its own thread
            for (int i = 0; i < 100 && !two.contentEquals(notSync.getText()); i++) {
                AppStart.idle();
                Thread.sleep(50);
            }
            // Fails here if the polling ran out before both measures were counted.
            assertEquals(two, notSync.getText().toString());
            sync.findViewById(R.id.synchronize_sync).performClick();
            AppStart.idle();

            // Reads the server's results with the nurse's basic-auth credentials. A TreeSet of the
            // analysis codes makes the check ignore order, and a duplicate code would collapse
            // into one entry.
            URLConnection stored = new URL(server.baseUrl() + "dmdivResult").openConnection();
            stored.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("NURSE:nurse".getBytes()));
            Set<String> tests = new TreeSet<>();
            for (JsonNode result : new ObjectMapper().readTree(stored.getInputStream()).path("beans")) {
                tests.add(result.path("dmdivAnalysisCode").asText());
            }
            assertEquals(Set.of("46418-0", "94558-4"), tests);
            // After sending, the label drops to the plural form for zero.
            assertEquals(sync.getResources().getQuantityString(R.plurals.labpad_sync_label_not_sync, 0, 0), notSync.getText().toString());
        } finally {
            // Stops the server even when an assertion above fails.
            server.stop();
        }
    }
}
