/*
 * A WorkManager worker sends every appointment record not yet synchronized to the server through
 * SampleRecordsSync, then counts the outcomes in a callback. The number of unsynchronized
 * appointments is read first. Each success or fail callback adds to its counter and compares the
 * sum with that number. When the sum equals that number and the app is not in the foreground, a
 * notification shows how many records succeeded. The worker reports success whatever happens.
 */
package fr.raldario.thuit.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.thuit.R;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordCallback;
import fr.raldario.thuit.record.SampleRecordsSync;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.web.client.ResourceAccessException;

public class RecordService extends Worker {
    /**
     * Serves both as the notification id and, as the string "-2", as the channel id, so each new
     * post replaces the previous notification.
     */
    private static final int RECORD_NOTIFICATION = -2;

    public static final String TAG = "job_record_tag";

    public RecordService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * A ResourceAccessException is dropped without any record, other exceptions go to Crashlytics,
     * and success is returned in every case, so WorkManager never retries.
     */
    @NonNull
    @Override
    public Result doWork() {
        Log.wtf("SLC_SERVICE", "onStartJob RecordService" );
        if (!(getApplicationContext() instanceof ThuitApplication)) {
            return Result.success();
        }
        Environment env = ((ThuitApplication) getApplicationContext()).getEnvironment();
        if (env != null) {
            Logger.log(LogLevel.DEBUG, getApplicationContext(), env, "Synchronisation automatique executée");
            try {
                this.synchronizeRecords(env);
            } catch (ResourceAccessException ex) {

            }catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return Result.success();
    }

    /**
     * Synchronise all the Records (Appointment) unsynchronized with the server.
     * @param env the environment use for the synchro
     */
    private void synchronizeRecords(Environment env) {
        // The counters live in AtomicInteger holders because the anonymous callback needs final
        // references it can update.
        final AtomicInteger success = new AtomicInteger(0);
        final AtomicInteger fail = new AtomicInteger(0);

        // The count is fixed before any request is made. The notification fires only when the
        // callbacks add up to exactly this number; for example, with a count of 3, two successes
        // and one failure trigger it on the third callback, showing 2.
        final long appointmentCount = (new AppointmentDaoImpl(getApplicationContext())).countNotSync(env);

        SampleRecordsSync.addUnsyncRequests(getApplicationContext(), env, new SampleRecordCallback() {
            @Override
            public void success(Context context, Environment env, SampleRecord record) {
                Logger.log(LogLevel.INFO,context,env, "Synchro auto réussi pour le dossier du patient "+record.getAppointment().getPatient().getExternalPk() +" / "+ record.getAppointment().getPatient().getServerId());
                success.incrementAndGet();
                // Unlike the fail path, this path also requires at least one success before it
                // notifies.
                if ((success.get() + fail.get() == appointmentCount)&&success.get()>0 && !((ThuitApplication) getApplicationContext()).isAppInForeground()) {
                    // Si l'application n'est pas active en foreground, on passe une notification.
                    Notification notification = createAppointmentSyncNotification(success.get());
                    NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Notification channels exist only from API 26, and the channel id matches the
                    // one the builder uses.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        NotificationChannel mChannel = new NotificationChannel(
                                Integer.toString(RECORD_NOTIFICATION), getApplicationContext().getString(R.string.notification_analysis_result_title), NotificationManager.IMPORTANCE_HIGH);
                        mNotificationManager.createNotificationChannel(mChannel);
                    }
                    mNotificationManager.notify(RECORD_NOTIFICATION, notification);
                }
            }

            @Override
            public void fail(Context context, Environment env, Exception e) {
                // Used when no exception is passed. getMessage() itself may still return null.
                String errorMessage = "no message";
                if(e!=null){
                    errorMessage = e.getMessage();
                }
                Logger.log(LogLevel.INFO,context,env, "Synchro auto échoué "+errorMessage, this.getClass(), "save");
                fail.incrementAndGet();

                // No success is required here, so a run where every record failed still posts a
                // notification, with a number of 0.
                if ((success.get() + fail.get() == appointmentCount) && !((ThuitApplication) getApplicationContext()).isAppInForeground()) {
                    Notification notification = RecordService.this.createAppointmentSyncNotification(success.get());
                    NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        NotificationChannel mChannel = new NotificationChannel(
                                Integer.toString(RECORD_NOTIFICATION), getApplicationContext().getString(R.string.notification_appointment_title), NotificationManager.IMPORTANCE_HIGH);
                        mNotificationManager.createNotificationChannel(mChannel);
                    }
                    if (mNotificationManager != null) {
                        mNotificationManager.notify(RECORD_NOTIFICATION, notification);
                    }
                }
            }
        });
    }

    /**
     * Create a notification when Appointment are synchronized.
     * @param nb le nombre de rdv synchronisés
     * @return notification
     */
    private Notification createAppointmentSyncNotification(int nb) {
        // The channel id string matches the channel created in the callbacks.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),Integer.toString(RECORD_NOTIFICATION));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(getApplicationContext().getString(R.string.notification_appointment_title));
        builder.setContentText(getApplicationContext().getString(R.string.notification_label_appointment));
        // Shows the number of records that synchronized successfully, not the total attempted.
        builder.setNumber(nb);
        return builder.build();
    }
    /**
     * Dispatch the broadcast.
     * @param action
     */
    private void sendBroadcast(String action) {
        // The action string also serves as the extra's key, with a value of -1.
        Intent broadcast = new Intent(action);
        broadcast.putExtra(action, -1);
        this.getApplicationContext().sendBroadcast(broadcast);
    }

}
