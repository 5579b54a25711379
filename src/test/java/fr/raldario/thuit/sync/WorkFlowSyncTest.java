/*
 * Checks that a collection added while the workflow sync is running is kept for the next sync and
 * not wiped when the sync ends. The pending collections sit in the app's shared preferences as one
 * '#'-separated string. The test runs WorkFlowSync, adds a collection before its end reaches the
 * main thread, then lets it finish.
 */
package fr.raldario.thuit.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.raldario.thuit.AppStart;
import fr.raldario.thuit.R;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit.activities.CollectorActivity;
import labserver.LabServer;

/**
 * The courier collections' workflows, registered and sent as CollectorActivity's save does it,
 * after the sampler NURSE logged in from the app's start against the laboratory server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkFlowSyncTest {

    private LabServer mServer;
    private ThuitApplication mApplication;

    @Before
    public void logIn() throws Exception {
        // Each test gets a fresh server and a nurse session, which set up the application's
        // environment.
        mServer = AppStart.startServer();
        mApplication = (ThuitApplication) AppStart.connect(AppStart.launch(), "nurse", "nurse", "demo").getApplication();
    }

    @After
    public void stop() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void collectionRegisteredWhileTheWorkflowsAreSentStaysPending() {
        // Uses the same preferences file as the collector screen, named after the app.
        SharedPreferences preferences = mApplication.getSharedPreferences(mApplication.getString(R.string.app_name), Context.MODE_PRIVATE);
        // the collection of the courier point 21
        preferences.edit().putString(CollectorActivity.PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW, "21").apply();
        // The task's background work runs at once, but its end stays queued on the main thread
        // until idle().
        new WorkFlowSync(mApplication, mApplication.getEnvironment()).execute();
        // the task's work is done; before its end reaches the main thread, another collection comes
        preferences.edit().putString(CollectorActivity.PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW, "21#22").apply();

        // Lets the task's end run on the main thread; that is where it takes the sent collections
        // out of the list.
        AppStart.idle();

        // Only the collection that was sent is removed: "21#22" minus the sent "21" leaves "22".
        assertEquals("22", preferences.getString(CollectorActivity.PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW, null));
    }
}
