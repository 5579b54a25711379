/*
 * Runs a Bluetooth LE session with a LabPad device for one appointment, records its measurements
 * and hands the updated sample record back when the user leaves. The record arrives under
 * EXTRA_RECORD from the intent or from saved state, and returnAppointment sends it back as the
 * result. Connecting goes through the permission and Bluetooth-enabled checks, then a
 * LabPadManager scan, the device choice in onScanResult, and didInitialize, which checks the
 * version and fleet before it asks for the device status. Observations whose accession number
 * matches the appointment update the in-memory record. Other observations are stored through the
 * DAO and counted. reloadResult rebuilds the sorted test list from the device's LOINC codes and
 * the stored results.
 */
package fr.raldario.thuit.activities.dmdiv;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.labpad.LabPad;
import fr.raldario.labpad.LabPadManager;
import fr.raldario.labpad.LabPadManagerCallback;
import fr.raldario.labpad.command.ObservationInformation;
import fr.raldario.labpad.event.DeviceFunctioningStatus;
import fr.raldario.labpad.event.MeasureStatus;
import fr.raldario.labpad.event.Observation;
import fr.raldario.labpad.exception.LabPadErrorCode;
import fr.raldario.labpad.exception.LabPadException;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.dmdiv.adapter.LabpadResultAdapter;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.view.PatientView;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.sql.DmdivResultDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Implements three LabPad interfaces. The manager callback receives scan results, the device
 * callback receives connection, status and measure events, and the log interface forwards device
 * text to Logger. Callbacks post their view work through runOnUiThread.
 */
public class LabpadActivity extends ThuitActivity implements LabPadManagerCallback, LabPad.Callback, LabPad.Log {

	/**
	 * The same key is used for the incoming intent extras, the saved instance state and the result
	 * intent, so all three carry the record the same way.
	 */
	public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.dmdiv.LabpadActivity.record";


	private RecyclerView mResultsRecycler;
	private LabpadResultAdapter mResultsAdapter;

	private TextView mStatus;
	private TextView mObservationsText;
	private TextView mNoTest;
	private Button mConnectionBtn;
	private Button mDisconnectionBtn;

	private LabPadManager mLabPadManager;
	private LabPad mLabPad;
	/**
	 * Set in didInitialize. When a later scan finds a device whose name contains this value,
	 * onScanResult connects to it directly and skips the choice dialog.
	 */
	private String mLabPadName;
	/**
	 * Counts the observations for other appointments that createDmdiv has stored. It feeds the
	 * plural label shown under the list.
	 */
	private Integer mObservations = 0;

	private SampleRecord mSampleRecord;
	private String mDateSample;

	/**
	 * Each of these dialogs is created anew every time it is needed, and the matching device
	 * callback or didDisconnect dismisses it.
	 */
	private ProgressDialog mMeasureProgressDialog;
	private ProgressDialog mObservationProgressDialog;
	private ProgressDialog mConnectProgressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_labpad);

		Bundle extras = getIntent().getExtras();
		// On first creation the record comes from the intent extras (see newInstance). After
		// recreation it comes from the bundle written in onSaveInstanceState. Everything below
		// dereferences the record, so the activity needs one.
		mSampleRecord = (SampleRecord) (savedInstanceState == null ? extras : savedInstanceState).getSerializable(EXTRA_RECORD);
		mConnectionBtn = (Button) findViewById(R.id.labpad_connection);
		mDisconnectionBtn = (Button) findViewById(R.id.labpad_disconnection);
		mStatus = (TextView) findViewById(R.id.labpad_status);

		mResultsRecycler = (RecyclerView) findViewById(R.id.labpad_results);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mResultsRecycler.setLayoutManager(layoutManager);
		mResultsAdapter = new LabpadResultAdapter(this, mEnvironment, mSampleRecord.getAppointment());
		mResultsAdapter.setSelectedListener(mSelectedListener);

		mResultsRecycler.setAdapter(mResultsAdapter);
		ViewCompat.setNestedScrollingEnabled(mResultsRecycler, false);

		mObservationsText = (TextView) findViewById(R.id.labpad_observations);
		mNoTest = (TextView) findViewById(R.id.labpad_noTest);

		PatientView patientView = (PatientView) findViewById(R.id.labpad_patient);
		patientView.setEnabled(false);
		patientView.setEnabled(false);
		patientView.setPatient(mSampleRecord.getAppointment().getPatient());

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", getResources().getConfiguration().locale);
		mDateSample = "patpad" + format.format(mSampleRecord.getAppointment().getDateSample());

		// mLabPad is still null on every fresh instance, so this block runs on each creation.
		// Bluetooth is set up only for appointments that are not over, but the stored results are
		// listed in every case.
		if (mLabPad == null) {
			if (!mSampleRecord.getAppointment().isOver()) {
				enableBluetooth();
			}
			reloadResult();
		}
	}

	/**
	 * Shows an error and stops when the device has no adapter. Otherwise it starts the scan only
	 * when Bluetooth is on and all permissions are held. It then checks for the BLE feature on its
	 * own and, when the adapter is off, offers to switch it on.
	 */
	private void enableBluetooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter == null) {
			alertDialog(R.string.labpad_title_error, R.string.labpad_error_bluetooth_not_supported);
			return;
		}

		// Short-circuit order: requestBluetoothEnable checks permissions itself and opens the
		// system enable screen when Bluetooth is off. requestPermission is evaluated only after
		// that returns true.
		if (requestBluetoothEnable() && requestPermission()) {
			startManager();
		}

		// Use this check to determine whether BLE is supported on the device. Then
		// you can selectively disable BLE-related features.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			alertDialog(R.string.labpad_title_error, R.string.labpad_error_bluetooth_not_supported);
		} else if (bluetoothAdapter == null) {
			alertDialog(R.string.labpad_title_error, R.string.labpad_error_bluetooth_low_energy_not_supported);
		} else if (!bluetoothAdapter.isEnabled()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Yes switches the adapter on directly through enable(). No only reports the refusal
			// with an error dialog.
			builder.setMessage(R.string.labpad_label_bluetooth_alert_message)
					.setPositiveButton(android.R.string.yes, (dialog1, which) -> bluetoothAdapter.enable())
					.setNegativeButton(android.R.string.no, (dialog1, which) -> alertDialog(R.string.labpad_title_error, R.string.labpad_error_dismiss_permission))
					.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.log(LogLevel.DEBUG, this, mEnvironment, "Enter view labpad", getClass(), "onStart");
	}

	/**
	 * Releases the device connection and the scan, and clears both references, when the activity
	 * is torn down.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLabPad != null) {
			mLabPad.disconnect();
			mLabPad = null;
		}
		if (mLabPadManager != null) {
			mLabPadManager.stopScan();
			mLabPadManager = null;
		}
	}

	/**
	 * Uses the same gate as enableBluetooth. When permissions are missing, the scan is retried
	 * from onRequestPermissionsResult after the user answers.
	 */
	public void onConnectionPress(View v) {
		if (requestBluetoothEnable() && requestPermission()) {
			startManager();
		}
	}

	/**
	 * mLabPad is not cleared here. didDisconnect clears it and resets the views.
	 */
	public void onDisconnectionPress(View v) {
		if (mLabPad != null) {
			mLabPad.disconnect();
		}

		if(mLabPadManager != null) {
			mLabPadManager.stopScan();
		}
	}

	/**
	 * Shows a non-cancelable spinner whose own Cancel button resets the views, stops the scan and
	 * drops any device. Scan results arrive in onScanResult. didInitialize or didDisconnect closes
	 * the spinner.
	 */
	private void startManager() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!bluetoothAdapter.isEnabled()) {
			requestBluetoothEnable();
		}

		mConnectProgressDialog = new ProgressDialog(this);
		mConnectProgressDialog.setCancelable(false);
		mConnectProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mConnectProgressDialog.setMessage(getString(R.string.labpad_label_connecting));
		mConnectProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog, which) -> {
			mStatus.setText(null);
			mConnectionBtn.setVisibility(View.VISIBLE);
			mDisconnectionBtn.setVisibility(View.GONE);
			mLabPadManager.stopScan();
			if (mLabPad != null) {
				mLabPad.disconnect();
				mLabPad = null;
			}
		});
		// The spinner is shown only while isInForeground reports true. The scan starts either way.
		if (isInForeground()) {
			mConnectProgressDialog.show();
		}

		// The manager is created once and kept until onDestroy, so repeated connect presses reuse
		// the same instance.
		if (mLabPadManager == null) {
			mLabPadManager = new LabPadManager(this, this);
		}
		mLabPadManager.startScan();
	}
	
	/**
	 * Gathers the tests to list. With a connected device, it looks up each LOINC the device
	 * reports for the lab performer and tube form and keeps the analyses whose input mode is
	 * LabPad. It then adds the analysis of each stored result, skipping analyses marked as
	 * no-result. The HashSet merges entries that the bean's equals treats as the same. The view
	 * update is posted so device callbacks can call this method.
	 */
	private void reloadResult(){

		Set<BiologyAnalysisBeans> tests = new HashSet<>();
		if (mLabPad != null) {

			// A Greiner phone sample maps to the Greiner tube form. Any other value, including
			// null, maps to the standard form.
			Long sampleTubePk = CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK()) ? CatalogDao.TUBE_FORM_GREINER : CatalogDao.TUBE_FORM_STANDARD;
			for (String loincCode : mLabPad.getAvailableTest()) {
				BiologyAnalysisBeans analysis = new BiologyAnalysisDaoImpl(this).findByLoinc(mEnvironment, loincCode, mEnvironment.getLaboratoryPerformerPK(), sampleTubePk);
				if(analysis != null && CatalogDao.INPUT_MODE_LABPAD.equals(analysis.getInputModeResultId())) {
					tests.add(analysis);
				}
			}
		}

		for (DmdivResultBeans result : mSampleRecord.getAppointment().getDmdivResultList()) {
			// Results with no analysis id are skipped, and so are those whose id has no catalog
			// entry.
			BiologyAnalysisBeans analysis = result.getAnalysisId() == null ? null : new BiologyAnalysisDaoImpl(this).findByServerPK(mEnvironment, result.getAnalysisId().toString());
			if (analysis != null && !CatalogDao.NO_RESULT.equals(analysis.getResultId()) && CatalogDao.INPUT_MODE_LABPAD.equals(analysis.getInputModeResultId())) {
				tests.add(analysis);
			}
		}

		runOnUiThread(() -> {
			// With no device the list is shown with the stored results only.
			if (mLabPad == null) {
				mNoTest.setVisibility(View.GONE);
				mResultsRecycler.setVisibility(View.VISIBLE);
			} else {
				if (tests.isEmpty()) {
					mNoTest.setVisibility(View.VISIBLE);
					mResultsRecycler.setVisibility(View.GONE);
				} else {
					mNoTest.setVisibility(View.GONE);
					mResultsRecycler.setVisibility(View.VISIBLE);
				}
			}
			List<BiologyAnalysisBeans> availableTests = new ArrayList<>(tests);
			// Sorting by label gives the list a stable order, since iteration over the set has
			// none.
			Collections.sort(availableTests,(o1, o2) -> o1.getLabel().compareTo(o2.getLabel()));
			mResultsAdapter.setAvailableTests(availableTests);
			mResultsAdapter.notifyDataSetChanged();
		});
	}

	@Override
	public void didConnect(LabPad lbdevice) {
		Logger.log(LogLevel.DEBUG, this, mEnvironment, "Connected to " + lbdevice.getName(), getClass(), "didConnect");
	}

	/**
	 * Checks the firmware and fleet, then shows the connected state and asks for the device
	 * status, which is answered in didReceiveDeviceStatus. On either failure it shows an error and
	 * disconnects, and the connect spinner is left to didDisconnect.
	 */
	@Override
	public void didInitialize(LabPad lbdevice) {
		Logger.log(LogLevel.DEBUG, this, mEnvironment, "Connected to " + lbdevice.getName(), getClass(), "didInitalize");
		// The version is checked only for device types 0 and 1, and only when the matching
		// parameter is configured. For example, type 1 with an evolution version set and
		// checkVersionParam returning false gives the version error. Any other type skips the
		// check.
		if ((lbdevice.getDeviceType() == 0 &&
				mEnvironment.getParams().getAvalunLabpadVersion() != null && !mLabPad.checkVersionParam(mEnvironment.getParams().getAvalunLabpadVersion()))
				||
				(lbdevice.getDeviceType() == 1 &&
						mEnvironment.getParams().getAvalunLabpadEvolutionVersion() != null && !mLabPad.checkVersionParam(mEnvironment.getParams().getAvalunLabpadEvolutionVersion()))) {
			alertDialog(R.string.labpad_title_error, R.string.labpad_error_version);
			mLabPad.disconnect();
			return;
		}
		// A null fleet, or one that differs from the client ignoring case, is rejected. The check
		// is skipped when Environment.DEBUG is set.
		if(!Environment.DEBUG && (mLabPad.getFleet() == null || !mLabPad.getFleet().equalsIgnoreCase(mEnvironment.getClient()))) {
			alertDialog(R.string.labpad_title_error, R.string.labpad_error_fleet);
			mLabPad.disconnect();
			return;
		}

		// The name is kept so a later scan reconnects to the same device without asking.
		mLabPadName = lbdevice.getName();
		runOnUiThread(() -> {
			mConnectProgressDialog.dismiss();
			mStatus.setText(getResources().getString(R.string.labpad_label_connected, lbdevice.getName()));
			mConnectionBtn.setVisibility(View.GONE);
			mDisconnectionBtn.setVisibility(View.VISIBLE);
			// The status request is sent after the spinner is dismissed, on the UI thread.
			mLabPad.deviceStatus();
		});
		reloadResult();
	}

	@Override
	public void didDisconnect(LabPad lbdevice) {
		Logger.log(LogLevel.DEBUG, this, mEnvironment, "Disconnected", getClass(), "didDisconnect");
		mLabPad = null;

		runOnUiThread(() -> {
			if(mConnectProgressDialog != null && mConnectProgressDialog.isShowing()) {
				mConnectProgressDialog.dismiss();
			}
			if(mObservationProgressDialog != null && mObservationProgressDialog.isShowing()) {
				mObservationProgressDialog.dismiss();
			}
			if(mMeasureProgressDialog != null && mMeasureProgressDialog.isShowing()) {
				mMeasureProgressDialog.dismiss();
			}

			mStatus.setText(null);
			mConnectionBtn.setVisibility(View.VISIBLE);
			mDisconnectionBtn.setVisibility(View.GONE);
			// reloadResult posts its own update after this block, and that update shows the list
			// again because no device remains.
			mResultsRecycler.setVisibility(View.GONE);
		});

		reloadResult();
	}

	@Override
	public void didLock(LabPad lbdevice) {
	}

	@Override
	public void didReceiveError(LabPad lbdevice, LabPadException e) {
		if (e != null) {
			Logger.log(LogLevel.ERROR, this, mEnvironment, e.getLabPadErrorCode().toString(), getClass(), "onError");
			if(e.getLabPadErrorCode().equals(LabPadErrorCode.NO_LABPAD_DETECTED)) {
				alertDialog(R.string.labpad_title_error, R.string.labpad_error_no_labpad);
			} else if (e.getLabPadErrorCode().equals(LabPadErrorCode.BAD_DATA_RECEIVE_FROM_CHARACTERISTIC)) {
				alertDialog(R.string.labpad_title_error, R.string.labpad_error_error_get_data);
			} else if (e.getLabPadErrorCode().equals(LabPadErrorCode.SCAN_FAILED)) {
				alertDialog(R.string.labpad_title_error, R.string.labpad_error_scan_error);
			} else if (e.getLabPadErrorCode().equals(LabPadErrorCode.ERROR_BLE)) {
				alertDialog(R.string.labpad_title_error, R.string.labpad_error_error_ble);
			} else if (e.getLabPadErrorCode().equals(LabPadErrorCode.CANCEL_CONNECTION)) {
				alertDialog(R.string.labpad_title_error, R.string.labpad_error_cancel_error);
			} else if(e.getLabPadErrorCode().equals(LabPadErrorCode.WRITE_DESCRIPTOR_FAIL) || e.getLabPadErrorCode().equals(LabPadErrorCode.WRITE_COMMAND)) {
				alertDialog(R.string.labpad_title_error, R.string.labpad_error_retry);
			} else if (e.getLabPadErrorCode().equals(LabPadErrorCode.BAD_VERSION)) {
				alertDialog(R.string.labpad_title_error, R.string.labpad_error_version);
			} else if (e.getLabPadErrorCode().equals(LabPadErrorCode.NOT_READY)) {
				alertDialog(R.string.labpad_title_error, R.string.labpad_error_not_ready);
			} else if (e.getLabPadErrorCode().equals(LabPadErrorCode.NO_OBSERVATION)) {
				alertDialog(R.string.labpad_title_error, R.string.labpad_error_no_observation);
			}
		}
		lbdevice.disconnect();
	}


	@Override
	public void didReceiveDeviceStatus(LabPad lbdevice, DeviceFunctioningStatus deviceStatus) {
		// Status 0 with presence 0 shows the observation spinner and asks for unsynchronized
		// results, which arrive in didReceiveUnsynchronizeObservation. Status 1 shows the measure
		// spinner, which didReceiveMeasureResult closes. Any other combination shows the busy
		// error.
		if (deviceStatus.getFunctioningStatus() == 0 && deviceStatus.getTsmartPresence() == 0) {
			runOnUiThread(() -> {
				// The isDestroyed check stops a dialog from being built for an activity that has
				// already finished.
				if (!isDestroyed()) {
					mObservationProgressDialog = new ProgressDialog(this);
					mObservationProgressDialog.setCancelable(false);
					mObservationProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mObservationProgressDialog.setMessage(getString(R.string.labpad_label_observations));
					if (isInForeground()) {
						mObservationProgressDialog.show();
					}
				}
			});
			// Asked once the dialog is on its way, so the answer's dismissal comes after it.
			lbdevice.unsynchronizeResult();
		} else if(deviceStatus.getFunctioningStatus() == 1) {
			runOnUiThread(() -> {
				if (!isDestroyed()) {
					mMeasureProgressDialog = new ProgressDialog(this);
					mMeasureProgressDialog.setCancelable(false);
					mMeasureProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mMeasureProgressDialog.setMessage(getString(R.string.labpad_label_measure_started));
					if (isInForeground()) {
						mMeasureProgressDialog.show();
					}
				}
			});
		} else {
			alertDialog(R.string.labpad_title_error, R.string.labpad_error_busy);
		}
	}

	@Override
	public void didReceiveMeasureStatus(LabPad lbdevice, MeasureStatus status) {
	}

	@Override
	public void didReceiveMeasureResult(LabPad lbdevice, Observation mesure) {
		if(mesure != null) {
			if(mSampleRecord.getAppointment().getUuid().equals(mesure.getAccessionNumber())) {
				runOnUiThread(() -> {
					// add mesure
					updateRecord(mesure);
					reloadResult();
				});
			} else {
				runOnUiThread(() -> {
					// add mesure

					createDmdiv(mesure);
					// The count is read after createDmdiv has incremented it, so the first foreign
					// observation shows a count of 1.
					mObservationsText.setText(getResources().getQuantityString(R.plurals.labpad_label_observations_recovered, mObservations, mObservations));
					mObservationsText.setVisibility(View.VISIBLE);
				});
			}
		}
		// The measure dialog closes on any result callback, even when the observation is null. The
		// answer may come before the UI thread has shown the dialog, so it closes there too.
		runOnUiThread(() -> {
			if(mMeasureProgressDialog != null && mMeasureProgressDialog.isShowing()) {
				mMeasureProgressDialog.dismiss();
			}
		});
	}

	@Override
	public void didReceiveUnsynchronizeObservation(LabPad lbdevice, Collection<Observation> observations) {
		if (observations != null) {
			for (Observation observation : observations) {
				if (mSampleRecord.getAppointment().getUuid().equals(observation.getAccessionNumber())) {
					runOnUiThread(() -> {
						// add mesure
						updateRecord(observation);
						reloadResult();
					});
				} else {
					runOnUiThread(() -> {
						// add mesure
						createDmdiv(observation);
						mObservationsText.setText(getResources().getQuantityString(R.plurals.labpad_label_observations_recovered, mObservations, mObservations));
						mObservationsText.setVisibility(View.VISIBLE);
					});
				}
			}
		}

		runOnUiThread(() -> {
			if(mObservationProgressDialog != null && mObservationProgressDialog.isShowing()) {
				mObservationProgressDialog.dismiss();
			}
		});
	}

	/**
	 * Needs a connected device in mLabPad. Builds the measure command from the appointment, the
	 * sampler and the patient, sends it, then shows the measure spinner that
	 * didReceiveMeasureResult closes.
	 */
	private void startMeasure(String loincCode) {
		AppointmentBeans rendezVous = mSampleRecord.getAppointment();
		PatientBeans patient = rendezVous.getPatient();
		SamplerBeans utilisateur = mEnvironment.getSampler();
		ObservationInformation cmd = new ObservationInformation();
		cmd.setLoinc(loincCode);
		cmd.setAccessionNumber(rendezVous.getUuid());
		cmd.setOperatorCode(utilisateur.getExternalId());
		cmd.setOperatorLastName(utilisateur.getName());
		cmd.setOperatorFirstName(utilisateur.getFirstName());
		// The patient id prefix shows its source. An external PK gives "patpade" plus the PK. A
		// server PK alone gives "patpadi" plus the PK, so server PK 42 becomes "patpadi42".
		// Otherwise "patpadn" is followed by the birth date.
		if(patient.getExternalPk() != null) {
			cmd.setPatientId("patpade" + patient.getExternalPk());
		} else if (patient.getServerPK() != null) {
			cmd.setPatientId("patpadi" + patient.getServerPK());
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			// Format the birth date in UTC
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			cmd.setPatientId("patpadn" + formatter.format(patient.getBirthday()));
		}
		cmd.setPatientLastName(patient.getName());
		cmd.setPatientFirstName(patient.getFirstName());
		cmd.setPatientBirthDate(patient.getBirthday());
		// Only the first character is checked. A value starting with 'M' or 'F' keeps that letter,
		// and any other first character is sent as 'U'.
		char sex = String.valueOf(patient.getSex()).charAt(0);
		if(sex == 'M' || sex == 'F') {
			cmd.setPatientSex(sex);
		} else {
			cmd.setPatientSex('U');
		}
		mLabPad.startMesure(cmd);

		runOnUiThread(() -> {
			if (!isDestroyed()) {
				mMeasureProgressDialog = new ProgressDialog(this);
				mMeasureProgressDialog.setCancelable(false);
				mMeasureProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mMeasureProgressDialog.setMessage(getString(R.string.labpad_label_measure_started));
				if (isInForeground()) {
					mMeasureProgressDialog.show();
				}
			}
		});
	}

	/**
	 * Reuses the appointment's LabPad result with the same primary LOINC, or appends a new one, so
	 * a repeated measure replaces the earlier value. When the catalog gives an analysis, that
	 * analysis is added to the appointment if it is not already there.
	 */
	private DmdivResultBeans updateRecord(Observation mesure) {
		DmdivResultBeans dmdiv = getResult(mesure.getPrimaryLOINC());
		if (dmdiv == null) {
			dmdiv = new DmdivResultBeans();
			mSampleRecord.getAppointment().getDmdivResultList().add(dmdiv);
		}
		fillDmdiv(this, mEnvironment, mLabPad, dmdiv, mesure);

		if (dmdiv.getAnalysisId() != null) {
			BiologyAnalysisBeans analysis = new BiologyAnalysisDaoImpl(this).findByServerPK(mEnvironment, Long.toString(dmdiv.getAnalysisId()));
			if (analysis != null) {
				addAnalysis(analysis);
			}
		}

		Logger.log(LogLevel.DEBUG, this, mEnvironment, "Dmdiv added " + dmdiv.getResultValue1(), getClass(), "setRecord");

		return dmdiv;
	}

	/**
	 * Used for observations that belong to other appointments. fillDmdiv sets their appointment
	 * OID from the accession number. The result is marked unsynced and saved through the DAO on
	 * the UI thread. The counter goes up at once.
	 */
	private DmdivResultBeans createDmdiv(Observation mesure) {
		DmdivResultBeans dmdiv = new DmdivResultBeans();
		fillDmdiv(this, mEnvironment, mLabPad, dmdiv, mesure);
		dmdiv.setSync(false);
		runOnUiThread(()->{
			DmdivResultDaoImpl dmdivDao = new DmdivResultDaoImpl(this);
			dmdivDao.create(mEnvironment, dmdiv);
			Logger.log(LogLevel.DEBUG, this, mEnvironment, "Dmdiv added " + dmdiv.getResultValue1(), getClass(), "didReceiveEvent");
		});
		mObservations++;
		return dmdiv;
	}

	/**
	 * Copies the codes, date, batch, serial number, device software version and accession number
	 * into the result. This one LOINC is mapped to the catalog's COVID constants with result type
	 * 10. Every other code is stored as two one-decimal numbers with type 7.
	 */
	static void fillDmdiv(Context context, Environment environment, LabPad labPad, DmdivResultBeans dmdiv, Observation mesure) {
		dmdiv.setDmdivId(CatalogDao.DMDIV_LABPAD);
		dmdiv.setDmdivAnalysisCode(mesure.getPrimaryLOINC());
		dmdiv.setDmdivAnalysisSecondaryCode(mesure.getSecondaryLOINC());
		dmdiv.setResultDate(mesure.getMeasureDate());
		if(mesure.getPrimaryLOINC().equals("94558-4")) {
			// Only exactly 0 and exactly 1 are matched. Any other value, such as 0.5, is stored as
			// the indefinite result.
			if(mesure.getMeasureValue1() == 0f) {
				dmdiv.setResultValue1(String.valueOf(CatalogDao.COVID_RESULT_NEGATIVE));
			} else if(mesure.getMeasureValue1() == 1f) {
				dmdiv.setResultValue1(String.valueOf(CatalogDao.COVID_RESULT_POSITIVE));
			} else {
				dmdiv.setResultValue1(String.valueOf(CatalogDao.COVID_RESULT_INDEFINIED));
			}
			dmdiv.setResultType1(10);
		} else {
			NumberFormat format = new DecimalFormat();
			format.setMinimumFractionDigits(1);
			// Rounds to one decimal and then formats in the default locale with at least one
			// fraction digit. For example, 12.345 becomes 123.45, which rounds to 123, then 12.3,
			// then "12.3". A value of 5 is formatted as "5.0".
			dmdiv.setResultValue1(format.format(((float) Math.round(mesure.getMeasureValue1() * 10)) / 10));
			dmdiv.setResultValue2(format.format(((float) Math.round(mesure.getMeasureValue2() * 10)) / 10));
			dmdiv.setResultType1(7);
		}
		dmdiv.setBatchNumber(String.valueOf(mesure.getBatchNumber()));
		dmdiv.setSerialNumber(mesure.getLabPadSerialNumber());
		dmdiv.setVersion(labPad.getSoftwareVersionNumber());
		dmdiv.setAppointmentOid(mesure.getAccessionNumber());

		// The analysis id is left unset when the catalog has no entry for this LOINC and tube
		// form. reloadResult then skips such a result.
		Long sampleTubePk = CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(environment.getSampler().getPhoneSamplePK()) ? CatalogDao.TUBE_FORM_GREINER : CatalogDao.TUBE_FORM_STANDARD;
		BiologyAnalysisBeans analysis = new BiologyAnalysisDaoImpl(context).findByLoinc(environment, mesure.getPrimaryLOINC(), environment.getLaboratoryPerformerPK(), sampleTubePk);
		if(analysis != null) {
			dmdiv.setAnalysisId(analysis.getServerId());
		}
	}

	/**
	 * Does nothing when the appointment already lists an analysis equal to the given one.
	 * Otherwise it links a new AnalysisBeans to the appointment in both directions.
	 */
	private void addAnalysis(BiologyAnalysisBeans analysisBeans) {
		AppointmentBeans rdv = mSampleRecord.getAppointment();
		for(AnalysisBeans a : rdv.getAnalysisList()) {
			if(analysisBeans.equals(a.getAnalysis())) {
				return;
			}
		}

		AnalysisBeans analysis = new AnalysisBeans();
		analysis.setAnalysis(analysisBeans);
		analysis.setAnalysisPK(analysisBeans.getServerPK());
		analysis.setAppointment(rdv);
		rdv.getAnalysisList().add(analysis);
		Logger.log(LogLevel.DEBUG, this, mEnvironment, "Analysis added " + analysis.getAnalysis().getCode(), getClass(), "add");
	}

	@Override
	public void onScanResult(LabPadManager labPadManager, List<LabPad> devices) {
		Logger.log(LogLevel.INFO, this, mEnvironment, "Labpad detecté " + devices.toString(), getClass(), "onScanResult");
		
		if(mLabPad != null) {
			Logger.log(LogLevel.WARNING, this, mEnvironment, mLabPad.getName() + " est déjà connecté", getClass(), "onScanResult");
			return;
		}
		
		if (!devices.isEmpty() && labPadManager.isScanning()) {
			labPadManager.stopScan();


			for (LabPad device : devices) {
				Logger.log(LogLevel.INFO, this, mEnvironment, "result = " + device.getName(), getClass(), "onScanResult");
			}

			if (mLabPadName != null) {
				for (LabPad device : devices) {
					// Matching uses contains, not equals, against the name kept in didInitialize.
					if (device.getName().contains(mLabPadName)) {
						mLabPad = device;
						mLabPad.setCallback(this);
						mLabPad.setLog(this);
						mLabPad.connect(this);
						break;
					}
				}
			} else {
				if (devices.size() == 1) {
					mLabPad = devices.get(0);
					mLabPad.setCallback(this);
					mLabPad.setLog(this);
					mLabPad.connect(this);
				} else {
					ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);
					for (LabPad device : devices) {
						arrayAdapter.add(device.getName());
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.labpad_label_devices_alert);
					builder.setCancelable(false);
					builder.setAdapter(arrayAdapter, (dialog, position) -> {
						// Connects only when no device was taken while the chooser was open.
						if (mLabPad == null) {
							mLabPad = devices.get(position);
							mLabPad.setCallback(this);
							mLabPad.setLog(this);
							mLabPad.connect(this);
						}
						dialog.dismiss();
					});
					builder.show();
				}
			}
		}
	}

	/**
	 * Forwards each device log line at debug level.
	 */
	@Override
	public void log(LabPad device, String text) {
		Logger.log(LogLevel.DEBUG, this, mEnvironment, text, getClass(), "log");
	}

	@Override
	public void onScanFailed(int errorCode) {
		Logger.log(LogLevel.WARNING, this, mEnvironment, "errorCode = " + errorCode, getClass(), "onScanFailed");
	}

	/**
	 * Builds the launch intent that carries the record under EXTRA_RECORD, where onCreate reads
	 * it.
	 */
	public static Intent newInstance(Context context, SampleRecord sampleRecord) {
		Intent intent = new Intent(context, LabpadActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable(EXTRA_RECORD, sampleRecord);
		intent.putExtras(extras);
		return intent;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_labpad, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home/Up behaves like the back button
		int id = item.getItemId();

		// Home goes through onBackPressed, so the warning about missing results applies to it too.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		List<String> alertTest = new ArrayList<>();
		if (mResultsAdapter != null) {
			for (BiologyAnalysisBeans test : mResultsAdapter.getAvailableTests()) {
				DmdivResultBeans resultBeans = getResult(test.getLoincCode());
				if (resultBeans == null) {
					alertTest.add(test.getLabel());
				}
			}
		}

		if (!alertTest.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.labpad_label_back_alert_title)
					.setMessage(getResources().getString(R.string.labpad_label_back_alert_message, TextUtils.join(", ", alertTest)))
					.setPositiveButton(R.string._yes, (dialog, which) -> returnAppointment())
					.setNegativeButton(R.string._no, null);
			builder.show();
		} else {
			returnAppointment();
		}
	}

	/**
	 * Returns the record, including the results and analyses added or removed on this screen, with
	 * RESULT_OK.
	 */
	private void returnAppointment() {
		Bundle extras = new Bundle();
		extras.putSerializable(EXTRA_RECORD, mSampleRecord);

		Intent intent = new Intent();
		intent.putExtras(extras);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns the first LabPad result whose analysis code equals the given LOINC, or null when
	 * there is none. Results from other device types are ignored.
	 */
	private DmdivResultBeans getResult(String loinc) {
		for (DmdivResultBeans result : mSampleRecord.getAppointment().getDmdivResultList()) {
			if (result.getDmdivId().equals(CatalogDao.DMDIV_LABPAD) && result.getDmdivAnalysisCode().equals(loinc)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * The measure button starts a measure for the row's LOINC. The trash button asks for
	 * confirmation, then removes the result and the matching analyses and reloads the list.
	 */
	private final LabpadResultAdapter.LabPadResultSelectedListerner mSelectedListener = new LabpadResultAdapter.LabPadResultSelectedListerner() {
		@Override
		public void onSelectedItem(Context context, Environment env, View view, int position) {

		}

		@Override
		public void onSelectedMeasureItem(Context context, Environment env, View view, int position) {
			BiologyAnalysisBeans item = mResultsAdapter.getItem(position);
			startMeasure(item.getLoincCode());
		}

		@Override
		public void onSelectedTrashItem(Context context, Environment env, View view, int position) {
			final BiologyAnalysisBeans item = mResultsAdapter.getItem(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(LabpadActivity.this);
			builder.setMessage(getString(R.string.labpad_label_delete_result, item.getLabel()))
					.setPositiveButton(R.string._yes, (dialog, which) -> {
						DmdivResultBeans result = getResult(item.getLoincCode());
						mSampleRecord.getAppointment().getDmdivResultList().remove(result);

						// An explicit iterator lets entries be removed while the list is traversed
						// without a ConcurrentModificationException.
						Iterator<AnalysisBeans> iterator  = mSampleRecord.getAppointment().getAnalysisList().iterator();
						while (iterator.hasNext()) {
							AnalysisBeans analysisBeans = iterator.next();
							// Only the analysis for this item is removed, and only when it is not
							// assigned to the appointment.
							if (!CatalogDao.YES.equals(analysisBeans.getRdvAssignId()) && item.equals(analysisBeans.getAnalysis())) {
								// The analysis is also passed to the record's
								// removeAnalysisAnswered before it leaves the appointment's list.
								mSampleRecord.removeAnalysisAnswered(analysisBeans.getAnalysis());
								iterator.remove();
								Logger.log(LogLevel.DEBUG, LabpadActivity.this, mEnvironment, "Analysis deleted " + analysisBeans.getAnalysis().getCode(), getClass(), "remove");
							}
						}
						reloadResult();
					})
					.setNegativeButton(R.string._no, null);
			builder.show();
		}

		@Override
		public boolean onLongPressItem(Context context, Environment env, View view, int position) {
			return false;
		}

	};

	/**
	 * Posts the dialog to the UI thread so device callbacks can call this method, and skips it
	 * once the activity is destroyed.
	 */
	private void alertDialog(int title, int message) {
		runOnUiThread(() -> {
			if (!isDestroyed()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(LabpadActivity.this);
				builder.setTitle(title)
						.setMessage(message)
						.setNeutralButton(getResources().getString(android.R.string.ok), null);
				builder.show();
			}
		});
	}

	/**
	 * Asks only for the permissions not yet granted and returns true only when none are missing.
	 * The answer arrives in onRequestPermissionsResult.
	 */
	private boolean requestPermission() {
		String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
		// From API 31, CONNECT and SCAN are added. The four base entries are copied and the two
		// new ones fill slots 4 and 5.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			String[] s31PERMISSIONS = new String[PERMISSIONS.length + 2];

			System.arraycopy(PERMISSIONS, 0, s31PERMISSIONS, 0, 4);
			s31PERMISSIONS[4] = Manifest.permission.BLUETOOTH_CONNECT;
			s31PERMISSIONS[5] = Manifest.permission.BLUETOOTH_SCAN;

			PERMISSIONS = s31PERMISSIONS;
		}
		List<String> permissionsToRequest = new ArrayList<>();
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(permission);
			}
		}
		if (!permissionsToRequest.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_PERMISSION);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (requestBluetoothEnable()) {
					startManager();
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(LabpadActivity.this);
				builder.setTitle(getResources().getString(R.string.labpad_title_error))
						.setMessage(getResources().getString(R.string.labpad_error_permission))
						.setNeutralButton(android.R.string.ok, null);
				builder.show();
			}
		}
	}

	/**
	 * Checks permissions first. When the adapter is off, it opens the system enable screen without
	 * waiting for a result and shows the connect button, so the user starts the scan again by
	 * pressing it.
	 */
	private boolean requestBluetoothEnable() {
		if (!requestPermission()) {
			return false;
		}
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivity(enableBtIntent);
			mConnectionBtn.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_RECORD, mSampleRecord);
	}

	private static final int REQUEST_ENABLE_BLUETOOTH = 1;
	/**
	 * This request code is matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSION = 1;
}
