/*
 * Pushes one sample record's appointment to the server as a background task. doIt saves the
 * patient and the appointment locally, sends the patient, uploads attached files, sends the
 * appointment, then writes the server's answer back to local storage. The appointment is broadcast
 * locally when doIt starts, after a non-null success and after a failure. onFailExecute decides
 * from the exception whether the stored appointment gets the error flag, which later makes
 * SampleRecordsSync fail it without sending. The optional callback hears the outcome, and
 * SampleRecordsSync relies on it to go on to its next request.
 */
package fr.raldario.thuit.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.rest.EnclosureDaoImpl;
import fr.raldario.core.dao.rest.exception.HttpStatusCodeResponseException;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.AppointmentAttachmentBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.AppointmentPrescriptionBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Iterator;

import org.springframework.http.HttpStatus;

public class SampleRecordSync extends PadAsyncTask<Void, Void, AppointmentBeans> {

    /**
     * Intent action of every broadcast from sendBroadcast. Receivers find the appointment under
     * NOTIFICATION_APPOINTMENT and the code under NOTIFICATION_RESULT, which is Activity.RESULT_OK
     * even after a failure.
     */
    public final static String ACTION_SYNCHRONIZE = "fr.raldario.thuit.record.RecordSync.Synchronize";
    public static final String NOTIFICATION_APPOINTMENT = "fr.raldario.thuit.record.RecordSync.Appointment";
    public static final String NOTIFICATION_RESULT = "result";

    private static final String TAG = "fr.raldario";
    private SampleRecord mSampleRecord;
    /**
     * Null when built with the three-argument constructor; then the outcome is only broadcast and
     * logged.
     */
    private SampleRecordCallback mCallback;

    protected SampleRecordSync(Context context, Environment environment,
                               SampleRecord sampleRecord) {
        super(context, environment);
        mSampleRecord = sampleRecord;
    }

    protected SampleRecordSync(Context context, Environment environment,
                               SampleRecord sampleRecord, SampleRecordCallback callback) {
        this(context, environment, sampleRecord);
        mCallback = callback;
    }

    @Override
    protected AppointmentBeans doIt(Void... voids) {
        // Sent before the context check, with the record's appointment as it stood before syncing;
        // sendBroadcast itself does nothing without a context.
        sendBroadcast(mSampleRecord.getAppointment());
        // No DAO can be built without a context, and a null result is ignored by onSuccessExecute.
        if (getContext() == null) {
            return null;
        }
        AppointmentBeans appointment = mSampleRecord.getAppointment();

        // The patient is saved first and the saved copy is put back on the appointment, so the
        // local appointment save that follows carries the stored patient.
        appointment.setPatient(new PatientDaoImpl(getContext()).save(getEnvironment(), appointment.getPatient()));
        AppointmentBeans appointmentSQL = new AppointmentDaoImpl(getContext()).save(getEnvironment(),
                appointment);

        Logger.log(LogLevel.INFO, getContext(), getEnvironment(), "Tentative de synchro pour le dossier du patient " + appointmentSQL.getPatient().getExternalPk() + " / " + appointmentSQL.getPatient().getServerId() );

        // A patient known only by its external key is matched on the server by that key. A patient
        // with a server id, or with neither id, goes through the regular save. The server's reply
        // replaces the patient before the appointment is sent.
        if (appointmentSQL.getPatient().getServerId() == null && appointmentSQL.getPatient().getExternalPk() != null) {
            appointmentSQL.setPatient(new fr.raldario.slc_med_core.dao.rest.PatientDaoImpl(getContext()).saveByExternalPK(getEnvironment(), appointmentSQL.getPatient()));
        } else {
            appointmentSQL.setPatient(new fr.raldario.slc_med_core.dao.rest.PatientDaoImpl(getContext()).save(getEnvironment(), appointmentSQL.getPatient()));
        }

        // Prescription files are uploaded only when they have a local link and are not marked
        // uploaded, and the returned enclosure replaces the old one on the prescription.
        for (AppointmentPrescriptionBeans appointmentPrescriptionBeans : mSampleRecord.getAppointment().getPrescriptionList()) {
            if (appointmentPrescriptionBeans.getPrescription().getEnclosure().getLink() != null && !appointmentPrescriptionBeans.getPrescription().getEnclosure().isUploaded()) {
                EnclosureBeans enclosureBeans = new EnclosureDaoImpl(getContext()).upload(getEnvironment(), appointmentPrescriptionBeans.getPrescription().getEnclosure());
                appointmentPrescriptionBeans.getPrescription().setEnclosure(enclosureBeans);
            }
        }

        // Attachment files are uploaded with no link or uploaded check, and the upload's return
        // value is not kept.
        for (AppointmentAttachmentBeans appointmentAttachmentBeans : mSampleRecord.getAppointment().getAttachmentList()) {
            new EnclosureDaoImpl(getContext()).upload(getEnvironment(), appointmentAttachmentBeans.getFact().getEnclosure());
        }

        // DMDIV result files are uploaded only when an enclosure with a link is present.
        for (DmdivResultBeans dmdivResultBeans : mSampleRecord.getAppointment().getDmdivResultList()) {
            if (dmdivResultBeans.getEnclosure() != null && dmdivResultBeans.getEnclosure().getLink() != null) {
                new EnclosureDaoImpl(getContext()).upload(getEnvironment(), dmdivResultBeans.getEnclosure());
            }
        }

        appointmentSQL.setSerialPhone(getSerialNumber());
        String androidOs = Build.MANUFACTURER + " " + Build.MODEL;

        // No server id means the server will create the appointment, so the device and API
        // versions go into the create fields; otherwise they go into the modify fields. The device
        // string reads MANUFACTURER MODEL#Android RELEASE (VERSION_DISPLAY).
        if (appointmentSQL.getServerId() == null) {
            appointmentSQL.setSmartphoneVersionCreate(androidOs + "#Android " + Build.VERSION.RELEASE + " (" + Environment.VERSION_DISPLAY + ")");
            appointmentSQL.setWsVersionCreate(Environment.API_VERSION);
        } else {
            appointmentSQL.setSmartphoneVersionModify(androidOs + "#Android " + Build.VERSION.RELEASE + " (" + Environment.VERSION_DISPLAY + ")");
            appointmentSQL.setWsVersionModify(Environment.API_VERSION);
        }
        // From here on the server's copy, not the local one, is what gets edited and stored.
        AppointmentBeans appointmentServer = new fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl(getContext()).save(getEnvironment(),
                appointmentSQL);

        // Only a finished appointment becomes SYNCHRONIZED; an unfinished one gets its status
        // cleared.
        if (appointmentServer.isOver()) {
            appointmentServer.setStatus(AppointmentBeans.Status.SYNCHRONIZED);

            // For a sample, the appointment becomes printable once one result's analysis is found
            // locally with its send flag equal to CatalogDao.YES. The loop stops at that first
            // match; with no match, the print status stays as the server sent it.
            if (appointmentServer.getSection().equals(AppointmentBeans.Section.SAMPLE)) {
                for (DmdivResultBeans dmdivResultBeans : appointmentServer.getDmdivResultList()) {
                    BiologyAnalysisBeans biologyAnalysisBeans = new BiologyAnalysisDaoImpl(getContext()).findByServerPK(getEnvironment(), dmdivResultBeans.getAnalysisId().toString());
                    if (biologyAnalysisBeans != null && biologyAnalysisBeans.getSendSidepId().equals(CatalogDao.YES)) {
                        appointmentServer.setPrintStatus(AppointmentBeans.PrintStatus.PRINTABLE);
                        break;
                    }
                }
            }
        } else {
            appointmentServer.setStatus(null);
        }

        // Cleared on every successful pass, so a message left by an earlier failure does not
        // remain.
        appointmentServer.setErrorMessage(null);

        // The local update's result is returned as the task's result.
        return new AppointmentDaoImpl(getContext()).update(getEnvironment(), appointmentServer);
    }

    /**
     * Returns ANDROID_ID on Android 10 and later, where ordinary apps no longer get the telephony
     * device ID. On older versions it prefers the device ID and falls back to ANDROID_ID when that
     * is null. Needs a non-null context.
     */
    public String getSerialNumber() {
        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            serial = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getDeviceId() != null) {
                serial = telephonyManager.getDeviceId();
            } else {
                serial = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return serial;
    }

    @Override
    protected void onSuccessExecute(AppointmentBeans appointmentBeans) {
        // A null result, from doIt finding no context, leads to no callback, broadcast or log.
        if (appointmentBeans != null) {
            if (mCallback != null) {
                // The callback runs before the broadcast; for SampleRecordsSync this call is what
                // releases its thread for the next request.
                mCallback.success(getContext(), getEnvironment(), mSampleRecord);
            }

            // Carries the updated appointment returned by doIt, not the record's original.
            sendBroadcast(appointmentBeans);

            Logger.log(LogLevel.INFO, getContext(), getEnvironment(), "Synchro réussi pour le dossier du patient " + mSampleRecord.getAppointment().getPatient().getExternalPk() + " / " + mSampleRecord.getAppointment().getPatient().getServerId() );
        }
    }

    @Override
    protected void onFailExecute(Exception e) {
        super.onFailExecute(e);
        AppointmentBeans appointment = mSampleRecord.getAppointment();

        Logger.log(LogLevel.ERROR, getContext(), getEnvironment(), "Synchro échoué pour le dossier du patient " +  appointment.getPatient().getExternalPk() + " / " + appointment.getPatient().getServerId() + " / " + e.getMessage());

        // An HTTP error marks the appointment only when the server sent an error body and the
        // status is neither 400 nor 423 (LOCKED). Those two, and errors without a body, leave the
        // stored appointment as it was. Any DaoException marks it, and any other exception is only
        // logged, passed to the callback and broadcast.
        if (e instanceof HttpStatusCodeResponseException) {
            HttpStatusCodeResponseException httpException = (HttpStatusCodeResponseException) e;

            if (httpException.getErrorResponse() != null && httpException.getStatusCode() != HttpStatus.BAD_REQUEST && httpException.getStatusCode() != HttpStatus.LOCKED) {
                setAppointmentError(appointment, e);
            }
        } else if (e instanceof DaoException) {
            setAppointmentError(appointment, e);
        }

        if (mCallback != null) {
            mCallback.fail(getContext(), getEnvironment(), e);
        }

        // This appointment carries the error fields when setAppointmentError ran.
        sendBroadcast(mSampleRecord.getAppointment());
    }

    /**
     * Flags the appointment as failed, clears its over flag, reports the exception to Crashlytics
     * with the appointment's text as a custom key, and stores it locally. A DaoException from the
     * store is only reported, so it does not stop onFailExecute from reaching the callback and
     * broadcast.
     */
    private void setAppointmentError(AppointmentBeans appointment, Exception e) {
        try {
            appointment.setStatus(AppointmentBeans.Status.ERROR);
            appointment.setError(true);
            appointment.setErrorMessage(e.getMessage());
            appointment.setOver(false);
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("appointment", appointment.toString());
            crashlytics.recordException(e);
            new AppointmentDaoImpl(getContext()).update(getEnvironment(), appointment);
        } catch (DaoException daoException) {
            FirebaseCrashlytics.getInstance().recordException(daoException);
        }
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers inside this app get it; does nothing
     * without a context.
     */
    public void sendBroadcast(AppointmentBeans appointmentBeans) {
        if (getContext() != null) {
            Intent intent = new Intent(ACTION_SYNCHRONIZE);
            intent.putExtra(NOTIFICATION_RESULT, Activity.RESULT_OK);
            intent.putExtra(NOTIFICATION_APPOINTMENT, appointmentBeans);

            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }
}
