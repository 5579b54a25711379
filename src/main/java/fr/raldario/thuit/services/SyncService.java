/*
 * Runs as a WorkManager worker that pushes pending local data to the server and fetches remote
 * data in one pass, with a static flag that lets only one pass run at a time. doWork calls the
 * steps in a fixed order: the sampler queued through sampler(), analysis results with an optional
 * notification, videos, unsent orders, deposit appointment workflows queued in shared preferences
 * as '#'-separated keys, and prescriptions marked for deletion. It then uploads the log file and
 * stamps the last-sync date on the sampler. Most steps catch their own DAO errors so that the next
 * step still runs, while other exceptions end the pass early. Screens learn of changes through
 * broadcasts whose action names are the public constants.
 */
package fr.raldario.thuit.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.StaffBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.rest.VideoDaoImpl;
import fr.raldario.core.dao.rest.VideoSeenDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.thuit.R;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit_core.beans.AnalysisResultHeaderBeans;
import fr.raldario.thuit_core.beans.OrderHeaderBeans;
import fr.raldario.thuit_core.beans.PrescriptionBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.rest.AnalysisResultHeaderDaoImpl;
import fr.raldario.thuit_core.dao.rest.SamplerDaoImpl;
import fr.raldario.thuit_core.dao.rest.WorkFlowDaoImpl;
import fr.raldario.thuit_core.dao.sql.PrescriptionDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

/**
 * Tâche en arrière plan qui lance la synchronisation des données
 */
public class SyncService extends Worker {

    public static final String TAG = "job_sync_tag";

    /**
     * Broadcast action sent once after a pass that found unsent orders, whether or not each upload
     * succeeded.
     */
    public static final String SYNC_ORDER = "SYNC_ORDER";

    /**
     * Broadcast action sent after videos are fetched and after an analysis-result notification is
     * posted.
     */
    public static final String BROADCAST_BADGE = "fr.raldario.thuit.BADGE";

    private static final String NOTIFICATION_ID = "notificationId";

    /**
     * Id de la notification, pour les dossiers
     */
    private static final int ANALYSIS_RESULT_NOTIFICATION = -1;

    /**
     * Permet de savoir si un synchro est déjà en cours, et de la refuser, le cas échéant.
     */
    private static boolean mRunning;

    /**
     * Préléveur a synchroniser
     */
    private static SamplerBeans mSampler;

    public SyncService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Log.wtf("SLC_SERVICE", "onStartJob SyncService");

        // The later cast to ThuitApplication in synchronizeAnalysiseResult depends on this check
        // having passed.
        if (getApplicationContext() instanceof ThuitApplication) {
            Environment environment = ((ThuitApplication) getApplicationContext()).getEnvironment();

            // When another pass is already running, or no environment is set, this run does
            // nothing and still reports success.
            if (environment != null && !mRunning) {

                // N'autorise qu'un seul thread à aune fois
                mRunning = true;

                Logger.log(LogLevel.DEBUG, getApplicationContext(), environment, "Synchronisation data executée", getClass(), "doWork");

                try {

                    // The steps run in sequence. An exception that a step does not catch itself
                    // skips every remaining step, including updateLastSync, so the sync date only
                    // moves forward after a complete pass.
                    synchronizeSampler(environment);
                    synchronizeAnalysiseResult(environment);
                    synchronizeVideo(environment);
                    synchronizeOrder(environment);
                    syncDepositAppointment(environment);
                    syncPrescription(environment);
                    Logger.uploadLogFile(getApplicationContext(), environment);

                    // met à jour la date de synchro
                    updateLastSync(environment);

                } catch (ResourceAccessException ignore) {
                } catch (Exception ex) {
                    // Network access failures (ResourceAccessException) are dropped without
                    // logging by the previous catch; any other exception lands here and is logged
                    // and reported to Crashlytics.
                    Log.wtf("SLC_SERVICE", ex);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                } finally {
                    // Cleared in finally so that a failed pass does not block later runs.
                    mRunning = false;
                }

            }
        }

        // Success is returned in every case, including skipped or failed passes, so WorkManager
        // does not schedule a retry of this run.
        return Result.success();
    }

    /**
     * Stores the sampler to upload on the next pass. A second call before that pass replaces the
     * first, so only the latest value is sent.
     */
    public static void sampler(SamplerBeans sampler) {
        mSampler = sampler;
    }

    /**
     * Envoie au serveur le préleveur en attente de synchronisation, s'il y en a un
     *
     * @param environment
     */
    private void synchronizeSampler(Environment environment) {
        if (mSampler == null) {
            return;
        }

        try {
            SamplerDaoImpl samplerDao = new SamplerDaoImpl(getApplicationContext());
            // Sends the sampler together with the three personal contact attribute ids, mail and
            // two phone numbers.
            samplerDao.update(environment, mSampler, new long[]{StaffBeans.ATTR_MAIL_PERSO, StaffBeans.ATTR_TEL_PERSO, StaffBeans.ATTR_TEL_PORTBL});
            // Cleared only after a successful update. On DaoException the sampler stays queued and
            // the next pass tries again.
            mSampler = null;
        } catch (DaoException ignored) {
        }

    }

    /**
     * Récupère les dossiers avec résultat du préleveur et notifie, si l'appli n'est pas au premier plan,
     * qu'il reste des résultats non consultés.
     *
     * @param environment
     */
    private void synchronizeAnalysiseResult(Environment environment) {
        if (!environment.getParams().isAnalysisResultActive()) {
            return;
        }

        String codeO = null;
        // With no office set, codeO stays null and is passed to the local count as is.
        if (environment.getOffice() != null) {
            codeO = environment.getOffice().getServerPK();
        }

		/*
		 * On récupère la liste des dossiers avec resultat du serveur
		 * On notifie (si l'appli n'est pas déjà visible) qu'un nouveau dossier avec résultat est présent
		 */
        try {
            // Requires environment.getSampler() to be non-null, because its server key selects the
            // results to fetch.
            List<AnalysisResultHeaderBeans> listRemote = new AnalysisResultHeaderDaoImpl(getApplicationContext()).findBySampler(environment, environment.getSampler().getServerPK());

            for (AnalysisResultHeaderBeans analysisResultHeaderBeans : listRemote) {
                Logger.log(LogLevel.DEBUG, getApplicationContext(), environment, "Result received " + analysisResultHeaderBeans.getResultSglPk() + " (" + analysisResultHeaderBeans.getId() + ")", getClass(), "synchronizeAnalysiseResult");
            }

            // The notification number comes from this local count, not from the size of the remote
            // list. For example, 3 remote results and 5 local ones shown as unconsulted give a
            // notification reading 5.
            long count = new fr.raldario.thuit_core.dao.sql.AnalysisResultHeaderDaoImpl(getApplicationContext()).count(environment, environment.getSampler().getServerPK(), codeO, false);

            // A notification needs both a non-empty remote list and a positive local count, and is
            // skipped while the app is in the foreground.
            if (listRemote.size() > 0 && count > 0 && !((ThuitApplication) getApplicationContext()).isAppInForeground()) {
                Notification notification = createAnalysisResultNotification(count);
                NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                // Crée le canal de notification identifié par l'id de la notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel id is the string form of the notification id, "-1". It must
                    // match the id that createAnalysisResultNotification passes to the builder, or
                    // the notification has no channel on Android O and later.
                    NotificationChannel channel = new NotificationChannel(Integer.toString(ANALYSIS_RESULT_NOTIFICATION), this.getApplicationContext().getString(R.string.notification_appointment_title), NotificationManager.IMPORTANCE_HIGH);
                    manager.createNotificationChannel(channel);
                }

                // Reusing the same id replaces any earlier result notification instead of stacking
                // a new one.
                manager.notify(ANALYSIS_RESULT_NOTIFICATION, notification);

                sendBroadcast(BROADCAST_BADGE);
            }

        } catch (DaoException ignored) {
        }
    }

    private void synchronizeOrder(Environment environment) {
        List<OrderHeaderBeans> list;

        try {
            list = new fr.raldario.thuit_core.dao.sql.OrderHeaderDaoImpl(getApplicationContext()).findNotSync(environment);


        } catch (DaoException e) {
            // If the local read fails, no order is sent and no broadcast is made.
            Log.wtf(TAG, "erreur synchronizeOrder", e);
            return;
        }

        if (!list.isEmpty()) {
            for (OrderHeaderBeans orderHeaderBeans : list) {
                try {
                    // A failure on one order is logged and the loop moves on, so one bad order
                    // does not stop the others.
                    new fr.raldario.thuit_core.dao.rest.OrderHeaderDaoImpl(getApplicationContext()).create(environment, orderHeaderBeans);
                } catch (Exception e) {
                    Log.wtf(TAG, "erreur synchronizeOrder", e);
                }
            }

            sendBroadcast(SYNC_ORDER);
        }
    }

    /**
     * No exception is caught here, so a failure in either fetch ends the whole pass in doWork.
     */
    private void synchronizeVideo(Environment environment) {
        // ici on recupere les video.
        new VideoDaoImpl(getApplicationContext()).find(environment);

        // on recupère les videos marquées comme vues.
        new VideoSeenDaoImpl(getApplicationContext()).find(environment);

        // on n'affiche le badge que si les video et video seen on été synchronisé avec le serveur.
        sendBroadcast(BROADCAST_BADGE);
    }

    private void syncDepositAppointment(Environment environment) {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.app_name), Context.MODE_PRIVATE);
        // The preference holds deposit keys joined by '#', for example "12#34#56", and is also
        // read and rewritten by WorkFlowSync.
        StringBuilder depositPks = new StringBuilder(sharedPref.getString("PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW", ""));

        if (depositPks.toString().isEmpty()) return;

        ArrayList<String> depositPkList = new ArrayList<>(Arrays.asList(depositPks.toString().split("#")));
        ArrayList<String> syncedPks = new ArrayList<>();
        for (Iterator<String> iterator = depositPkList.iterator(); iterator.hasNext(); ) {
            String pk = iterator.next();
            // A key that is not a number throws NumberFormatException. This is not a DaoException,
            // so it leaves this method and ends the pass in doWork without rewriting the
            // preference.
            Long depositPk = Long.parseLong(pk);
            try {
                new WorkFlowDaoImpl(getApplicationContext()).saveForDepositAppointment(environment, depositPk);
                syncedPks.add(pk);
                iterator.remove();
            } catch (DaoException e) {
                Log.wtf(TAG, "erreur syncDepositAppointment", e);
                // Stops at the first failure and leaves the later keys queued. With "12#34#56", if
                // 34 fails, only 12 is recorded as synced and "34#56" is written back.
                break;
            }
        }

        // The preference is read again so that keys added during the sync are kept; only the
        // synchronized keys are dropped.
        depositPkList = new ArrayList<>(Arrays.asList(sharedPref.getString("PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW", "").split("#")));
        for (String pk : syncedPks) {
            // remove(Object) drops only the first equal entry, so a key that appears twice keeps
            // one copy when it was synced once.
            depositPkList.remove(pk);
        }

        //on sauvegarde la liste des appointment non synchronisées dans les préférences
        depositPks = new StringBuilder();
        for (String pk : depositPkList) {
            // The first key starts the string and every later key is added after a '#'.
            // ["34","56"] becomes "34" and then "34#56"; once every key is synced, the list is
            // [""] and an empty string is stored.
            if (depositPks.length() == 0) {
                depositPks = new StringBuilder(pk);
            } else {
                depositPks.append("#").append(pk);
            }
        }
        sharedPref.edit().putString("PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW", depositPks.toString()).apply();
    }

    private void syncPrescription(Environment environment) {
        List<PrescriptionBeans> list;

        try {
            // Requires a non-null list from the DAO. A read failure is logged, and no prescription
            // is processed.
            list = new fr.raldario.thuit_core.dao.sql.PrescriptionDaoImpl(getApplicationContext()).findNotSync(environment);


        } catch (DaoException e) {
            Log.wtf(TAG, "erreur syncPrescription", e);
            return;
        }

        if (!list.isEmpty()) {
            for (PrescriptionBeans prescritionBeans : list) {

                //on envoie les ordonnances à supprimer au serveur
                if (prescritionBeans.getDateO() != null) {
                    try {
                        new fr.raldario.thuit_core.dao.rest.PrescriptionDaoImpl(getApplicationContext()).delete(environment, prescritionBeans);
                    } catch (Exception e) {
                        Log.wtf(TAG, "erreur syncPrescription", e);
                        //si on a une erreur on va remettre l'ordonnance à sync dans l'etat initial
                        prescritionBeans.setDateO(null);
                        prescritionBeans.setSync(true);
                        try {
                            // The reset is written to the local database so that the prescription
                            // appears as a normal one that still needs syncing instead of staying
                            // marked for deletion.
                            new PrescriptionDaoImpl(getApplicationContext()).update(environment, prescritionBeans);

                        } catch (Exception e1) {
                            Log.wtf(TAG, "erreur syncPrescription", e);
                        }
                    }

                }
            }

        }

    }

    /**
     * Met à jour la date de la dernière synchronisation
     *
     * @param environment
     */
    private void updateLastSync(Environment environment) {
        // recherche de la clé contenant la dernière date de synchro
        UserKeyBeans lastDownload = null;
        // Requires the sampler and its key list to be non-null. The first key whose form field id
        // matches the last-download id is used.
        for (UserKeyBeans key : environment.getSampler().getKeys()) {
            if (key.getFormFieldId().equals(UserKeyBeans.KEY_LAST_DOWNLOAD)) {
                lastDownload = key;
                break;
            }
        }

        // Si elle n'existe pas encore on la crée
        if (lastDownload == null) {
            lastDownload = new UserKeyBeans();
            lastDownload.setUser(environment.getUser());
            lastDownload.setTypeId(UserKeyBeans.KEY_TYP_DATE);
            lastDownload.setFormFieldId(UserKeyBeans.KEY_LAST_DOWNLOAD);
            // The new key is added to the sampler's own key list, so the save below stores it with
            // the sampler.
            environment.getSampler().getKeys().add(lastDownload);
        }

        // enregistre la nouvelle date de synchro
        lastDownload.setDataDate(new Date());

        // sauvegarde locale du préleveur
        try {
            fr.raldario.thuit_core.dao.sql.SamplerDaoImpl samplerDao = new fr.raldario.thuit_core.dao.sql.SamplerDaoImpl(getApplicationContext());
            samplerDao.save(environment, environment.getSampler());
        } catch (DaoException e) {
            // A failed local save is only reported to Crashlytics. The new date stays on the
            // in-memory sampler but is not stored.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    private Notification createAnalysisResultNotification(long nb) {
        // The channel id must be the same string as the channel created in
        // synchronizeAnalysiseResult.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), Integer.toString(ANALYSIS_RESULT_NOTIFICATION));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(getApplicationContext().getString(R.string.notification_analysis_result_title));
        // The count is cast to int to pick the plural form and passed as the format argument.
        builder.setContentText(getApplicationContext().getResources().getQuantityString(R.plurals.notification_analysis_result, (int) nb, nb));
        builder.setNumber((int) nb);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        return builder.build();
    }

    public void sendBroadcast(String broadcast) {
        Intent intent = new Intent(broadcast);
        // The extra key is the action name itself and its value is always -1, whatever the action.
        intent.putExtra(broadcast, ANALYSIS_RESULT_NOTIFICATION);
        getApplicationContext().sendBroadcast(intent);
    }

}
