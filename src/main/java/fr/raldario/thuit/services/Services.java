/*
 * Static helpers schedule and cancel the app's background workers through WorkManager. startJobs
 * enqueues two network-bound periodic workers and a one-shot purge, then refreshes
 * SampleRecordWaitingQueue. stopJobs cancels the same three workers by their tags.
 */
package fr.raldario.thuit.services;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import fr.raldario.thuit.record.SampleRecordWaitingQueue;
import fr.raldario.thuit_core.environment.Environment;

import java.util.concurrent.TimeUnit;

/**
 *
 * This class contains static call to start or stop Job
 */
public class Services {
    /**
     * Start the services.
     * @param context
     * @param env
     */
    public static void startJobs(Context context, Environment env) {
        // Runs every 15 minutes, the shortest period WorkManager allows. With a 5-minute flex,
        // each run falls in the last 5 minutes of its window, and only while a network is
        // connected.
        PeriodicWorkRequest jobPeriodicWork= new PeriodicWorkRequest.Builder(SyncService.class, 15, TimeUnit.MINUTES, 5, TimeUnit.MINUTES)
                .addTag("job_sync_tag")
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        // KEEP leaves an already scheduled job untouched, so calling startJobs again does not
        // reset the period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("job_sync_tag", ExistingPeriodicWorkPolicy.KEEP, jobPeriodicWork);

        PeriodicWorkRequest recordPeriodicWork= new PeriodicWorkRequest.Builder(RecordService.class, 15, TimeUnit.MINUTES, 5, TimeUnit.MINUTES)
                .addTag(RecordService.TAG)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(RecordService.TAG, ExistingPeriodicWorkPolicy.KEEP, recordPeriodicWork);

        // The purge runs once, with no network constraint.
        OneTimeWorkRequest purgeOneTimeWork= new OneTimeWorkRequest.Builder(PurgeService.class)
                .addTag(PurgeService.TAG)
                .build();
        // REPLACE cancels any pending purge and enqueues this one, so each startJobs call runs a
        // new purge.
        WorkManager.getInstance(context).enqueueUniqueWork(PurgeService.TAG, ExistingWorkPolicy.REPLACE, purgeOneTimeWork);

        SampleRecordWaitingQueue.getInstance().updateQueue(context, env);
    }
    /**
     * Stop the services.
     */
    public static void stopJobs(Context context) {
        // These cancel by tag, so the waiting queue refreshed in startJobs is not affected.
        WorkManager.getInstance(context).cancelAllWorkByTag("job_sync_tag");
        WorkManager.getInstance(context).cancelAllWorkByTag(RecordService.TAG);
        WorkManager.getInstance(context).cancelAllWorkByTag(PurgeService.TAG);
    }
}
