package fr.raldario.thuit;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.FirebaseApp;

/**
 * What Robolectric makes of the manifest's ThuitApplication (it takes the class named Test + the
 * application's name when there is one). On Android the manifest's content providers run before
 * Application.onCreate; Robolectric doesn't install them, so this does their work first:
 * FirebaseInitProvider's FirebaseApp.initializeApp, then androidx.startup's WorkManagerInitializer,
 * here with direct executors on an in-memory database, as WorkManager's test support sets it up.
 * WorkManager schedules nothing by itself here (it takes Robolectric's process for a secondary
 * one), so a test starts a work itself (services/WorkersTest).
 */
public class TestThuitApplication extends ThuitApplication {

    @Override
    public void onCreate() {
        // Robolectric makes a new application for each test, but FirebaseApp instances outlive it;
        // clearing them ties the default app to this test's application.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        // Work and WorkManager's bookkeeping run inline on the thread that calls them.
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Runnable::run)
                .setTaskExecutor(Runnable::run)
                .build();
        // Replaces what WorkManager.getInstance returns; the final true keeps its database in
        // memory, so no test sees another's work.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        // Last, so ThuitApplication's onCreate finds Firebase and WorkManager set up as they are
        // on a device.
        super.onCreate();
    }
}
