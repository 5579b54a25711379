/*
 * Holds back the sync of appointments in the waiting-sample section, using WorkManager jobs.
 * updateQueue looks up the current sampler's waiting appointments, runs all but the last at once,
 * and schedules the last after the sampler's waiting time. Each job is a
 * SampleRecordWaitingQueueWorker that reloads its appointment by id, moves it to the sample
 * section and hands it to SampleRecordsSync. One shared instance holds a running flag; while it is
 * cleared, jobs that fire leave their appointment waiting.
 */
package fr.raldario.thuit.record;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.core.utils.DateUtils;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.web.client.ResourceAccessException;

public class SampleRecordWaitingQueue {

    /**
     * Prefix of unique work names, one per appointment, formed as TAG plus the appointment id.
     * updateQueue and add use the same name, so one can cancel or replace the other's job.
     */
    public static final String TAG = "job_waiting_queue_";

    private static final String DATA_APPOINTMENT_ID = "appointmentId";

    private static final SampleRecordWaitingQueue instance = new SampleRecordWaitingQueue();

    /**
     * Read by each worker when it runs, not when a job is scheduled, so stopping also holds back
     * jobs already queued.
     */
    private boolean running = true;

    public static SampleRecordWaitingQueue getInstance() {
        return instance;
    }

    public void startQueue() {
        this.running = true;
    }

    public void stopQueue() {
        this.running = false;
    }

    /**
     * Returns without a sampler; a null office passes a null officeId to findBySampler. Each call
     * re-runs the earlier waiting appointments and reschedules the last one.
     */
    public void updateQueue(Context context, Environment environment) {
        SamplerBeans samplerBeans = environment.getSampler();

        if (samplerBeans == null) {
            return;
        }

        String officeId = null;
        if (environment.getOffice() != null) {
            officeId = environment.getOffice().getServerPK();
        }

        AppointmentDaoImpl.AppointmentFilter filter = new AppointmentDaoImpl.AppointmentFilter();
        filter.sections.add(AppointmentBeans.Section.WAITING_SAMPLE);

        AppointmentDaoImpl appointmentDao = new AppointmentDaoImpl(context);
        List<AppointmentBeans> appointmentBeansList = appointmentDao.findBySampler(environment, samplerBeans.getServerPK(), officeId, filter);

        // Uses the order findBySampler returns: with waiting appointments A, B and C, A and B are
        // queued to run now and only C is delayed.
        if (appointmentBeansList.size() > 0) {
            // every appointment but the last: cancel its delayed job and run it right away
            for (int i = 0; i < appointmentBeansList.size() - 1; i++) {
                AppointmentBeans appointmentBeans = appointmentBeansList.get(i);
                // Cancelling the delayed unique job first keeps the appointment from also firing
                // later from add. The immediate job is not unique, so a second call can queue it
                // again; the worker's section check then skips it once it has left WAITING_SAMPLE.
                WorkManager.getInstance(context).cancelUniqueWork(TAG + appointmentBeans.getId());

                // Create data
                Data data = new Data.Builder()
                        .putInt(DATA_APPOINTMENT_ID, appointmentBeans.getId())
                        .build();

                // Add work request
                OneTimeWorkRequest syncWorkRequest = new OneTimeWorkRequest.Builder(SampleRecordWaitingQueueWorker.class)
                        .setInputData(data)
                        .build();

                WorkManager.getInstance(context).enqueue(syncWorkRequest);
            }

            // Only the last appointment goes through add, which applies the waiting delay.
            add(context, environment, appointmentBeansList.get(appointmentBeansList.size() - 1));
        }
    }

    private void add(Context context, Environment environment, AppointmentBeans appointmentBeans) {
        // A missing waiting time counts as zero minutes, so the delay runs only up to the
        // validation date.
        Integer sendPadWaitingTime = environment.getSampler().getSendPadWaitingTime();
        if (sendPadWaitingTime == null) {
            sendPadWaitingTime = 0;
        }

        // The delay is validation date plus waiting time minus now, floored at zero. For a
        // validation at 10:00 with 15 minutes, at 10:05 the delay is 600000 ms; at 10:20 it is 0
        // and the job runs at once.
        long timeOffset = Math.max(DateUtils.addMinute(appointmentBeans.getDateValidation(), sendPadWaitingTime)
                .getTime() - System.currentTimeMillis(), 0);

        // Create data
        Data data = new Data.Builder()
                .putInt(DATA_APPOINTMENT_ID, appointmentBeans.getId())
                .build();

        // Add work request
        OneTimeWorkRequest syncWorkRequest = new OneTimeWorkRequest.Builder(SampleRecordWaitingQueueWorker.class)
                .setInitialDelay(timeOffset, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .setConstraints(Constraints.NONE)
                .build();

        // REPLACE drops any pending job for the same appointment, so calling add again restarts
        // its timer with the new delay.
        WorkManager.getInstance(context)
                .enqueueUniqueWork(TAG + appointmentBeans.getId(), ExistingWorkPolicy.REPLACE, syncWorkRequest);
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Runs one queued appointment. WorkManager builds it from its class, so everything it needs
     * comes from the input data and the application's environment.
     */
    public static class SampleRecordWaitingQueueWorker extends Worker {

        public SampleRecordWaitingQueueWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            // Without this app's Application class or its environment there is nothing to sync,
            // and the job still ends as a success.
            if (getApplicationContext() instanceof ThuitApplication) {
                Environment environment = ((ThuitApplication) getApplicationContext()).getEnvironment();

                if (environment != null) {
                    Logger.log(LogLevel.DEBUG, getApplicationContext(), environment, "SampleRecordWaitingQueueWorker exécutée");

                    // A ResourceAccessException from handleAction is dropped and any other
                    // exception is reported. Both fall through to success, so WorkManager does not
                    // retry the job.
                    try {
                        return handleAction(environment);
                    } catch (ResourceAccessException e) {
                        // do nothing
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }

            return Result.success();
        }

        private Result handleAction(Environment environment) {
            // An id of 0 means the input held no appointment id, since 0 is the default passed to
            // getInt.
            int appointmentId = getInputData().getInt(DATA_APPOINTMENT_ID, 0);

            if (appointmentId == 0) {
                return Result.failure();
            }

            Logger.log(LogLevel.DEBUG, getApplicationContext(), environment, "SampleRecordWaitingQueueWorker exécutée pour " + appointmentId, getClass(), "doWork");

            AppointmentDaoImpl appointmentDao = new AppointmentDaoImpl(getApplicationContext());
            AppointmentBeans appointmentBeans = appointmentDao.find(environment, Integer.toString(appointmentId));

            // Acts only while the queue runs and the appointment is still waiting. One already
            // moved to another section, for example by an earlier job, is left alone and the job
            // still succeeds.
            if (SampleRecordWaitingQueue.getInstance().isRunning() && AppointmentBeans.Section.WAITING_SAMPLE.equals(appointmentBeans.getSection())) {

                // The new section and over flag are saved before the request is queued, because
                // SampleRecordsSync reloads the appointment from local storage by id.
                appointmentBeans.setSection(AppointmentBeans.Section.SAMPLE);
                appointmentBeans.setOver(true);

                appointmentDao.save(environment, appointmentBeans);

                Logger.log(LogLevel.INFO, getApplicationContext(), environment, "Tentative de synchro après attente pour le dossier du patient " + appointmentBeans.getPatient().getExternalPk() + " / " + appointmentBeans.getPatient().getServerId());

                SampleRecordsSync.addRequest(getApplicationContext(), environment, appointmentBeans.getId(), new SampleRecordCallback() {
                    @Override
                    public void success(Context context, Environment environment, SampleRecord sampleRecord) {
                        Logger.log(LogLevel.INFO, context, environment, "Synchro après attente réussi pour le dossier du patient " + appointmentBeans.getPatient().getExternalPk() + " / " + appointmentBeans.getPatient().getServerId());

                        // After a successful delayed sync, every other unsynced appointment is
                        // queued too, with no callback.
                        SampleRecordsSync.addUnsyncRequests(context, environment, null);
                    }

                    @Override
                    public void fail(Context context, Environment environment, Exception e) {
                        // e can be null, because SampleRecordsSync fails an appointment already in
                        // error without an exception.
                        String messageError = e != null ? e.getMessage() : "no message";

                        Logger.log(LogLevel.ERROR, context, environment, "Synchro après attente échoué pour le dossier du patient " + appointmentBeans.getPatient().getExternalPk() + " / " + appointmentBeans.getPatient().getServerId() + " / " + messageError);
                    }
                });
            }

            return Result.success();
        }
    }
}
