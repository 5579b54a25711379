/*
 * Scans the QR code of a deferred rapid-test strip for one analysis of a sample record and returns
 * the updated record to the caller. onCreate reads the record and analysis from the launch intent
 * or from saved state, then shows the supplier, analysis label and LOINC code. Each scan passes
 * control, which is a regex check on the text, then the QR_CODE format check.
 * onQrCodeActivityResult then routes the code to the PrePad or Biosynex decoder, chosen by prefix
 * and input mode. A decoder checks the code against the record, then starts a task that looks for
 * the strip number locally and on the server. If the number is unused, updateRecord stores a
 * result in the record and returnAnalysis finishes with RESULT_OK. Back and the return button
 * finish with RESULT_CANCELED.
 */
package fr.raldario.thuit.activities.analysis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeResult;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.ErrorResponse;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.rest.exception.HttpStatusCodeResponseException;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.ScannerActivity;
import fr.raldario.thuit.qrcode.BiosynexQRCode;
import fr.raldario.thuit.qrcode.PrePadQRCode;
import fr.raldario.thuit.qrcode.result.BiosynexQRCodeParser;
import fr.raldario.thuit.qrcode.result.PrePadQRCodeParser;
import fr.raldario.thuit.qrcode.result.ResultParserException;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.dao.sql.DmdivResultDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Pattern;

public class AnalysisScannerActivity extends ScannerActivity {

	/**
	 * These keys are shared by the launch intent, the saved instance state and the result intent.
	 */
	public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.analysis.AnalysisScannerActivity.record";
	public static final String EXTRA_ANALYSIS = "fr.raldario.thuit.activities.analysis.AnalysisScannerActivity.analysis";
	
	/**
	 * updateRecord changes this record, and returnAnalysis hands it back to the caller.
	 */
	private SampleRecord mSampleRecord;

	private BiologyAnalysisBeans mBiologyAnalysis;

	private TextView mSupplier;

	private TextView mAnalysisLabel;

	private TextView mLoinc;

	private Button mReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the parent onCreate, so the view hierarchy already exists when
		// ScannerActivity's setup runs.
		setContentView(R.layout.activity_analysis_scanner);
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		// After recreation, the values written by onSaveInstanceState replace those of the launch
		// intent.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		}
		
		mBiologyAnalysis = (BiologyAnalysisBeans) bundle.getSerializable(EXTRA_ANALYSIS);
		mSampleRecord = (SampleRecord) bundle.getSerializable(EXTRA_RECORD);

		mSupplier = (TextView) findViewById(R.id.analysis_scanner_label);
		mAnalysisLabel = (TextView) findViewById(R.id.analysis_scanner_analysis_label);
		mLoinc = (TextView) findViewById(R.id.analysis_scanner_loinc);
		mReturn = (Button) findViewById(R.id.analysis_scanner_return);
		
		CatalogDaoImpl catalogDao = new CatalogDaoImpl(this);
		// The catalog entry whose server key is the analysis' input mode id gives the supplier
		// label.
		CatalogBeans model = catalogDao.findByServerPK(mEnvironment, mBiologyAnalysis.getInputModeResultId().toString());
		mSupplier.setText(model.getLabel());
		mAnalysisLabel.setText(mBiologyAnalysis.getLabel());
		// A code such as 1234-5 is shown as "(1234-5)". With no code, the view keeps its layout
		// text.
		if (mBiologyAnalysis.getLoincCode() != null) {
			mLoinc.setText(String.format("(%s)", mBiologyAnalysis.getLoincCode()));
		}

        mReturn.setOnClickListener(view -> returnAnalysis(Activity.RESULT_CANCELED));
	}
	
	/**
	 * Only one scan type is passed, as a one-element list under the ScannerActivity types key.
	 */
	public static Intent newInstance(Context ctx, SampleRecord sampleRecord, BiologyAnalysisBeans analysis, String qrcodeType) {
		Intent intent = new Intent(ctx, AnalysisScannerActivity.class);
		intent.putExtra(EXTRA_RECORD, sampleRecord);
		intent.putExtra("fr.raldario.thuit.activities.ScannerActivity.types", new ArrayList<String>(Collections.singleton(qrcodeType)));
		intent.putExtra(EXTRA_ANALYSIS, analysis);
		return intent;
	}
	
	@Override
	protected void onScanSuccess(BarcodeResult result) {
		// control already shows its own alert when the text fails both patterns. The QR_CODE check
		// applies only to text that passed.
		if (control(result)) {
			if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
				onQrCodeActivityResult(result.getText().trim());
			} else {
				showAlertDialog(getString(R.string.barcode_error_barcode_format));
			}
		}
	}

	/**
	 * Appelé lorsque l'activité scanner code barre est finie
	 *
	 * 1. controle le format du code barre
	 * 2. contrôle le code PRE PAD saisi (clt, nmr)
	 * 3. met à jour l'objet Serializable record avec le numéro de série de la bandelette
	 * 4. retourne la saisie de la bandelette PAD
	 * @param qrcodeValue
	 */
	public void onQrCodeActivityResult(String qrcodeValue) {
		// Both the prefix and the analysis' input mode must agree. For example, a "BX:" code
		// scanned for a PAD analysis falls through to the format alert.
		if (qrcodeValue.toUpperCase().startsWith("SLCPREPAD:") && (CatalogDao.INPUT_MODE_DEFFERED_PAD.equals(mBiologyAnalysis.getInputModeResultId()) || CatalogDao.INPUT_MODE_DEFFERED_PAD_PHOTO.equals(mBiologyAnalysis.getInputModeResultId())) ) {
			decodePrePadQrCode(qrcodeValue);
		} else if (qrcodeValue.toUpperCase().startsWith("BX:") && (CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX.equals(mBiologyAnalysis.getInputModeResultId()) || CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX_PHOTO.equals(mBiologyAnalysis.getInputModeResultId())) ) {
			decodeBiosynexQrCode(qrcodeValue);
		} else {
			showAlertDialog(getString(R.string.barcode_error_barcode_format));
		}
	}

	/**
	 * The code's client must match the environment client, ignoring case. Its NMR must also not
	 * match the external key of any result already in the appointment. If both checks fail, the
	 * already-used error wins because it is set last. A parse failure shows an alert and restarts
	 * scanning.
	 */
	private void decodePrePadQrCode(String qrcodeValue) {
		try {
			PrePadQRCode qrcode = PrePadQRCodeParser.parseQRCode(qrcodeValue);
			Integer errorCode = null;
			if (!qrcode.getClt().equalsIgnoreCase(mEnvironment.getClient())) {
				errorCode = R.string.barcode_error_qrcode_labo;
			}
			// This loop compares the NMR with productExternalPk, the same field updateRecord
			// fills, so a strip stored earlier in this record is rejected here.
			for (DmdivResultBeans dmdiv : mSampleRecord.getAppointment().getDmdivResultList()) {
				if (qrcode.getNmr().equals(dmdiv.getProductExternalPk())) {
					errorCode = R.string.barcode_error_qrcode_already_used;
					break;
				}
			}
			if (errorCode == null) {
				showProgressDialog();
				new QrcodePrePadTask(this, mEnvironment).execute(qrcode);
			} else {
				showAlertDialog(errorCode);
			}
		} catch (ResultParserException e) {
			showAlertDialog(R.string.barcode_error_qrcode_format);
			startScan();
		}
	}

	/**
	 * Three checks run in order: reuse within the appointment, expiry against the sample date,
	 * then the LOINC code. Each later failure overwrites the earlier error. For example, a reused
	 * strip with the wrong LOINC code shows only the LOINC error. A parse failure shows a toast
	 * rather than a dialog, then restarts scanning.
	 */
	private void decodeBiosynexQrCode(String qrcodeValue) {
		try {
			BiosynexQRCode qrcode = BiosynexQRCodeParser.parseQRCode(qrcodeValue);

			Integer errorCode = null;
			for (DmdivResultBeans dmdiv : mSampleRecord.getAppointment().getDmdivResultList()) {
				if (qrcode.getO().equals(dmdiv.getProductExternalPk())) {
					errorCode = R.string.barcode_error_qrcode_already_used;
					break;
				}
			}
			// The check uses a strict before, so a date equal to the sample date passes.
			if (qrcode.getD().before(mSampleRecord.getAppointment().getDateSample())) {
				errorCode = R.string.barcode_error_qrcode_trod_expired;
			}
			// If the analysis has no LOINC code, this equals is false and the code is always
			// rejected.
			if (!qrcode.getLn().equals(mBiologyAnalysis.getLoincCode())) {
				errorCode = R.string.barcode_error_qrcode_loinc;
			}
			if (errorCode == null) {
				showProgressDialog();
				new QrcodeBiosynexTask(this, mEnvironment).execute(qrcode);
			} else {
				showAlertDialog(errorCode);
			}
		} catch (ResultParserException e) {
			Toast.makeText(this, R.string.barcode_error_qrcode_format, Toast.LENGTH_LONG).show();
			startScan();
		}
	}

	@Override
	public void onBackPressed() {
		returnAnalysis(Activity.RESULT_CANCELED);
	}

	/**
	 * The cancel paths and the success path all return the current record and analysis. On cancel,
	 * the record is unchanged unless updateRecord already ran.
	 */
	private void returnAnalysis(int resultCode) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_RECORD, mSampleRecord);
		bundle.putSerializable(EXTRA_ANALYSIS, mBiologyAnalysis);
		Intent resultActivityIntent = new Intent();
 		resultActivityIntent.putExtras(bundle);
		setResult(resultCode, resultActivityIntent);
		finish();
	}

	/**
	 * The result already linked to this analysis is reused, so scanning again overwrites it. Only
	 * when none exists is a new result appended to the appointment's list. The dmdiv id is set
	 * only for the PAD and Biosynex input modes; any other mode leaves it unchanged. The PrePad
	 * path passes null batch, model and expiry.
	 */
	private void updateRecord(String nmr, String batchNumber, String model, Date expirationDatePad) {
		DmdivResultBeans dmdivResultBeans = mSampleRecord.getDmdivResult(mBiologyAnalysis);
		if (dmdivResultBeans == null) {
			dmdivResultBeans = new DmdivResultBeans();
			mSampleRecord.getAppointment().getDmdivResultList().add(dmdivResultBeans);
		}

		if (mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_PAD) || mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_PAD_PHOTO)) {
			dmdivResultBeans.setDmdivId(CatalogDao.DMDIV_TROD_PAD);
		} else if (mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX) || mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX_PHOTO)) {
			dmdivResultBeans.setDmdivId(CatalogDao.DMDIV_TROD_BIOSYNEX);
		}

		dmdivResultBeans.setDmdivAnalysisCode(mBiologyAnalysis.getLoincCode());
		dmdivResultBeans.setAppointmentOid(mSampleRecord.getAppointment().getUuid());
		dmdivResultBeans.setAnalysisId(mBiologyAnalysis.getServerId());
		dmdivResultBeans.setResultDate(new Date());
		dmdivResultBeans.setBatchNumber(batchNumber);
		dmdivResultBeans.setProductModel(model);
		dmdivResultBeans.setProductExpirationDate(expirationDatePad);
		// The strip number goes into productExternalPk, which the decoders' reuse loops compare
		// against.
		dmdivResultBeans.setProductExternalPk(nmr);
	}

	private boolean control(BarcodeResult rawResult) {
		String str = rawResult.getText().trim();
		// Both patterns must match the whole trimmed text. "SLCPREPAD:NMR:42;CLT:X;;" passes the
		// first. A Biosynex code needs "BX:V:", a digit, at least one more character, and a final
		// "//". The match is case-sensitive.
		if (Pattern.compile("SLCPREPAD:NMR:[0-9]+;CLT:.+;;").matcher(str).matches() || Pattern.compile("BX:V:[0-9].+//").matcher(str).matches()) {
			return true;
		} else {
			showAlertDialog(getString(R.string.barcode_error_barcode_format));
			return false;
		}
	}
	
	/**
	 * This spinner cannot be cancelled. It stays up while a strip-number check task runs, until
	 * hideProgressDialog dismisses it and clears the field.
	 */
	private ProgressDialog mProgressDialog;
	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.barcode_scanner_label_checking_qrcode));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();
	}

	private void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		dismissAlertDialog();
		super.onDestroy();
	}

	/**
	 * doIt looks up the NMR as a PAD result in the local store first, then on the server through
	 * the REST DAO. It returns null if either lookup finds one, or the code itself if neither
	 * does. The local lookup comes first, so a strip already stored here needs no network call.
	 */
	private class QrcodePrePadTask extends PadAsyncTask<PrePadQRCode, Void, PrePadQRCode> {

		QrcodePrePadTask(Context context, Environment environment) {
			super(context, environment);
		}

		@Override
		protected PrePadQRCode doIt(PrePadQRCode... params) {
			PrePadQRCode qrcode = params[0];
			DmdivResultDaoImpl dmdivResultDaoLocal = new DmdivResultDaoImpl(getContext());
			DmdivResultBeans dmdiv = dmdivResultDaoLocal.find(getEnvironment(), CatalogDao.DMDIV_TROD_PAD, qrcode.getNmr());
			if (dmdiv != null) {//existe en local
				return null;
			}
			fr.raldario.thuit_core.dao.rest.DmdivResultDaoImpl dmdivResultDaoRemote = new fr.raldario.thuit_core.dao.rest.DmdivResultDaoImpl(getContext());
			dmdiv = dmdivResultDaoRemote.findByPreRequest(getEnvironment(), CatalogDao.DMDIV_TROD_PAD, qrcode.getNmr());
			if (dmdiv != null) {//existe sur le serveur
				return null;
			}
			return qrcode;
		}

		@Override
		protected void onSuccessExecute(PrePadQRCode result) {
			// The context is the activity that created the task, so the cast reaches its progress
			// dialog.
			AnalysisScannerActivity parent = (AnalysisScannerActivity) getContext();
			parent.hideProgressDialog();
			if (result == null) {//ce code PAD existe déjà
				showAlertDialog(R.string.barcode_error_qrcode_already_used);
			} else {
				// Only the NMR is stored, since a PrePad code carries no batch, model or expiry.
				updateRecord(result.getNmr(), null, null, null);
				//on redirige vers la fiche patient
				returnAnalysis(Activity.RESULT_OK);
			}
		}

		@Override
		protected void onFailExecute(Exception e) {
			// The message depends on the exception. An HTTP status exception with an error body
			// shows the server's message. One without a body keeps the generic error. Any other
			// exception shows the no-network message. Scanning then restarts and the spinner is
			// hidden.
			String errorMessage = getContext().getResources().getString(R.string._error);
			if (e instanceof HttpStatusCodeResponseException) {
				ErrorResponse errorResponse = ((HttpStatusCodeResponseException)e).getErrorResponse();
				if (errorResponse != null) {
					errorMessage = errorResponse.getMessage();
				}
			} else {
				errorMessage = getContext().getResources().getString(R.string.barcode_error_qrcode_nonetwork);
			}
			Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
			startScan();
			AnalysisScannerActivity parent = (AnalysisScannerActivity) getContext();
			parent.hideProgressDialog();
			super.onFailExecute(e);
		}
	}

	/**
	 * This task matches the PrePad task but is keyed on the Biosynex dmdiv id and the code's O
	 * value.
	 */
	private class QrcodeBiosynexTask extends PadAsyncTask<BiosynexQRCode, Void, BiosynexQRCode> {

		QrcodeBiosynexTask(Context context, Environment environment) {
			super(context, environment);
		}

		@Override
		protected BiosynexQRCode doIt(BiosynexQRCode... params) {
			BiosynexQRCode qrcode = params[0];
			DmdivResultDaoImpl dmdivResultDaoLocal = new DmdivResultDaoImpl(getContext());
			DmdivResultBeans dmdiv = dmdivResultDaoLocal.find(getEnvironment(), CatalogDao.DMDIV_TROD_BIOSYNEX, qrcode.getO());
			if (dmdiv != null) {//existe en local
				return null;
			}
			fr.raldario.thuit_core.dao.rest.DmdivResultDaoImpl dmdivResultDaoRemote = new fr.raldario.thuit_core.dao.rest.DmdivResultDaoImpl(getContext());
			dmdiv = dmdivResultDaoRemote.findByPreRequest(getEnvironment(), CatalogDao.DMDIV_TROD_BIOSYNEX, qrcode.getO());
			if (dmdiv != null) {//existe sur le serveur
				return null;
			}
			return qrcode;
		}

		@Override
		protected void onSuccessExecute(BiosynexQRCode result) {
			if (result == null) {//ce code existe déjà
				showAlertDialog(R.string.barcode_error_qrcode_already_used);
				AnalysisScannerActivity parent = (AnalysisScannerActivity) getContext();
				parent.hideProgressDialog();
			} else {
				// O becomes the external key, and L, M and D become the batch, the model and the
				// expiry date.
				updateRecord(result.getO(), result.getL(), result.getM(), result.getD());
				//on redirige vers la fiche patient
				returnAnalysis(Activity.RESULT_OK);
			}
		}

		@Override
		protected void onFailExecute(Exception e) {
			// The message follows the same choice as the PrePad task: the server message, the
			// generic error, or the no-network text.
			String errorMessage = getContext().getResources().getString(R.string._error);
			if (e instanceof HttpStatusCodeResponseException) {
				ErrorResponse errorResponse = ((HttpStatusCodeResponseException)e).getErrorResponse();
				if (errorResponse != null) {
					errorMessage = errorResponse.getMessage();
				}
			} else {
				errorMessage = getContext().getResources().getString(R.string.barcode_error_qrcode_nonetwork);
			}
			Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
			startScan();
			AnalysisScannerActivity parent = (AnalysisScannerActivity) getContext();
			parent.hideProgressDialog();
			super.onFailExecute(e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_RECORD, mSampleRecord);
		outState.putSerializable(EXTRA_ANALYSIS, mBiologyAnalysis);
	}
}
