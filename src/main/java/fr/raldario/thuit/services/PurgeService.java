/*
 * A WorkManager worker deletes locally stored appointments and analysis result headers that are
 * older than a cutoff taken from the sampler's bleeding-days setting. doWork reads the Environment
 * from the application, handleActionPurge computes the cutoff date, then appointments are purged
 * before result headers. For each old appointment, its child records are deleted first, then the
 * appointment, then the patient when drive-type offices leave the patient with no appointments. A
 * DaoException on one appointment is recorded and the loop moves on, other exceptions end the run,
 * and the worker reports success either way.
 */
package fr.raldario.thuit.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.beans.AnalysisResultHeaderBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.AppointmentPrescriptionBeans;
import fr.raldario.thuit_core.beans.BarCodeBeans;
import fr.raldario.thuit_core.beans.DrugBeans;
import fr.raldario.thuit_core.beans.PatientSamplerBeans;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.beans.SentenceBeans;
import fr.raldario.thuit_core.dao.sql.AnalysisDaoImpl;
import fr.raldario.thuit_core.dao.sql.AnalysisResultHeaderDaoImpl;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.dao.sql.AppointmentPrescriptionDaoImpl;
import fr.raldario.thuit_core.dao.sql.BarCodeDaoImpl;
import fr.raldario.thuit_core.dao.sql.DrugDaoImpl;
import fr.raldario.thuit_core.dao.sql.PatientSamplerDaoImpl;
import fr.raldario.thuit_core.dao.sql.SampleDaoImpl;
import fr.raldario.thuit_core.dao.sql.SentenceDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

public class PurgeService extends Worker {

	/**
	 * Used by Services.java both as the tag and as the unique work name, so stopJobs can cancel
	 * this worker by it.
	 */
	public static final String TAG = "job_purge_tag";

	/**
	 * Create an instance of the purge worker.
	 */
    public PurgeService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

	/**
	 * Returns success on every path, including when nothing was purged or the purge threw, so
	 * WorkManager never retries this work.
	 */
	@NonNull
	@Override
	public Result doWork() {
		Log.wtf("SLC_SERVICE", "onStartJob PurgeService" );
		// Without a ThuitApplication there is no Environment to read, so the worker ends without
		// doing anything.
		if (!(getApplicationContext() instanceof ThuitApplication)) {
			return Result.success();
		}
		Environment env = ((ThuitApplication) getApplicationContext()).getEnvironment();
		if (env != null) {
			Logger.log(LogLevel.DEBUG, getApplicationContext(), env, "Purge executée", getClass(), "doWork");
			// A ResourceAccessException is dropped without any record, while every other exception
			// is sent to Crashlytics.
			try {
				this.handleActionPurge(env);
			} catch (ResourceAccessException e) {

			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
		return Result.success();
	}

	/**
	 * Handle action Purge in the provided background thread with the provided
	 * parameters.
	 * @param env l'environment
	 */
	private void handleActionPurge(Environment env) {
		// cree la date de purge des prises de sang
		if (env.getSampler().getBleedingDaysNumber() == null) {
			// With no bleeding-days setting, no cutoff can be computed, so neither appointments
			// nor results are purged.
			return;
		}

		// The null check above keeps this unboxing from throwing.
		int bleedingDaysNumber = env.getSampler().getBleedingDaysNumber();

		// The cutoff keeps the current time of day; for example, a setting of 30 gives "now minus
		// 30 days", and a negative setting would move the cutoff into the future.
		Calendar calendar = Calendar.getInstance();

		/* calcul le nombre de jours de puge au indique dans les parametre du prelevneur. */
		calendar.add(Calendar.DATE, -1 * bleedingDaysNumber);

		Date purgeDate = calendar.getTime();

		// Appointments are purged first; an exception escaping that step skips the result purge
		// for this run.
		this.purgeAppointements(env, purgeDate);

		this.purgeAnalysisResult(env, purgeDate);
	}

	/**
	 * Purge all the appointements older than purgeDate.
	 *
	 * @param env l'environment
	 * @param purgeDate the lit purge date
	 */
	private void purgeAppointements(Environment env ,Date purgeDate) {
		// Only appointments the DAO reports as older than purgeDate are returned; the loop below
		// expects a non-null list.
		List<AppointmentBeans> appointements = new AppointmentDaoImpl(this.getApplicationContext()).findOlder(env, purgeDate);

		// Each appointment is purged on its own, so one failure does not stop the rest. Child rows
		// deleted before the failure are not restored here.
		for (AppointmentBeans appointement : appointements) {
			try {
				this.purgeAppointement(env, appointement);
			} catch (DaoException ex) {
				FirebaseCrashlytics.getInstance().recordException(ex);
			}
		}
	}

	/**
	 * Purge the appointment given as parameter.
	 *
	 * @param env l'environment
	 * @param appointment the appointment
	 * @throws DaoException
	 */
	private void purgeAppointement(Environment env, AppointmentBeans appointment) throws DaoException {
		// The child collections and the patient are read from the bean before any delete, so they
		// stay available after the rows are gone.
		Collection<DrugBeans> drugList = appointment.getDrugList();
		Collection<AnalysisBeans> analysisList = appointment.getAnalysisList();
		Collection<SampleBeans> sampleList = appointment.getSampleList();
		Collection<BarCodeBeans> barcodeList = appointment.getBarcodeList();
		Collection<SentenceBeans> sentenceList = appointment.getSentenceList();
		PatientBeans patient = appointment.getPatient();

		// Children go first, in this order: drugs, analyses, samples, barcodes, sentences,
		// prescriptions. The appointment row is deleted last.
		DrugDaoImpl drugDao = new DrugDaoImpl(this.getApplicationContext());
		for (DrugBeans drug : drugList) {
			drugDao.delete(env, drug);
		}

		AnalysisDaoImpl analysisDao = new AnalysisDaoImpl(this.getApplicationContext());
		for (AnalysisBeans analysis : analysisList) {
			analysisDao.delete(env, analysis);
		}

		SampleDaoImpl sampleDao = new SampleDaoImpl(this.getApplicationContext());
		for (SampleBeans sample : sampleList) {
			sampleDao.delete(env, sample);
		}

		BarCodeDaoImpl barCodeDao = new BarCodeDaoImpl(this.getApplicationContext());
		for (BarCodeBeans barcode : barcodeList) {
			barCodeDao.delete(env, barcode);
		}

		SentenceDaoImpl sentenceDao = new SentenceDaoImpl(this.getApplicationContext());
		for (SentenceBeans sentence : sentenceList) {
			sentenceDao.delete(env, sentence);
		}

		AppointmentPrescriptionDaoImpl prescriptionDao = new AppointmentPrescriptionDaoImpl(this.getApplicationContext());
		for (AppointmentPrescriptionBeans prescription : appointment.getPrescriptionList()) {
			prescriptionDao.delete(env, prescription);
		}
		
		AppointmentDaoImpl appointmentDao = new AppointmentDaoImpl(this.getApplicationContext());
		appointmentDao.delete(env, appointment);
		// The patient check runs only for offices whose nature id equals the drive sample type,
		// and only after this appointment is deleted. For example, with two old appointments, the
		// first purge leaves a count of 1 and the patient stays, and the second leaves 0 and the
		// patient is purged.
		if (env.getOffice() != null) {
			if (CatalogDao.ESTABLISHMENT_SAMPLE_TYPE_DRIVE.equals(env.getOffice().getNatureId())) {
				long nb = new AppointmentDaoImpl(getApplicationContext()).countByPatient(env, patient.getPK());
				if (nb == 0) {
					purgePatient(env, patient);
				}
			}
		}
		// Sent once per purged appointment, so purging N appointments sends N broadcasts.
		this.sendBroadcast("fr.raldario.thuit.record.RecordSync.Synchronize");
	}

	/**
	 * Purge all the patient's samplers of the patient given as parameter, then the patient itself.
	 *
	 * @param env
	 * @param patient
	 */
	private void purgePatient(Environment env, PatientBeans patient) {
        // The patient's sampler links are deleted before the patient row, each through a newly
        // created DAO.
        List<PatientSamplerBeans> patientSamplers = new PatientSamplerDaoImpl(getApplicationContext()).findByPatient(env, patient.getPK());
        for (PatientSamplerBeans patientSampler : patientSamplers) {
            new PatientSamplerDaoImpl(getApplicationContext()).delete(env, patientSampler);
        }
        new PatientDaoImpl(getApplicationContext()).delete(env, patient);
    }

	/**
	 * Purge all the analysis results older than purgeDate.
	 *
	 * @param env l'environment
	 * @param purgeDate the lit purge date
	 */
	private void purgeAnalysisResult(Environment env ,Date purgeDate) {
		// Result headers are selected with the same cutoff as appointments and deleted one at a
		// time.
		AnalysisResultHeaderDaoImpl resultDao = new AnalysisResultHeaderDaoImpl(this.getApplicationContext());

		List<AnalysisResultHeaderBeans> findOlder = resultDao.findOlder(env, purgeDate);

		for (AnalysisResultHeaderBeans result : findOlder) {
			resultDao.delete(env, result);
		}

		// Sent even when no header was older than the cutoff.
		this.sendBroadcast("fr.raldario.thuit.BADGE");
	}

	/**
	 * Dispatch the broadcast.
	 *
	 * @param action
	 */
	public void sendBroadcast(String action) {
		// The action string also serves as the extra's key, with a value of -1.
		Intent broadcast = new Intent(action);
		broadcast.putExtra(action, -1);
		this.getApplicationContext().sendBroadcast(broadcast);
	}

}
