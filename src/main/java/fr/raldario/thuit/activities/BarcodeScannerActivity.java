/*
 * Scans the barcode for one barcode parameter and stores the number in the sample record's
 * appointment. A QR code is first parsed, and its laboratory is checked against the environment's
 * QR code setting. The number then goes through the uniqueness check chosen by the parameter's
 * unicity bits. These are a server lookup plus a local count run in a background task, a local
 * count only, or none. An accepted number replaces this type's barcode entry, and the record is
 * returned to the caller with RESULT_OK. An optional checkbox lets the user mark the barcode as
 * not mandatory, which stores a placeholder entry flagged YES.
 */
package fr.raldario.thuit.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeResult;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.ErrorResponse;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.rest.exception.HttpStatusCodeResponseException;
import fr.raldario.core.dao.sql.EnterpriseDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.thuit.R;
import fr.raldario.thuit.qrcode.BarcodeQRCode;
import fr.raldario.thuit.qrcode.result.BarcodeQRCodeParser;
import fr.raldario.thuit.qrcode.result.ResultParserException;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.BarCodeBeans;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;
import fr.raldario.thuit_core.dao.sql.BarCodeDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

public class BarcodeScannerActivity extends ScannerActivity {

	public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.BarcodeScannerActivity.record";

	public static final String EXTRA_BAR_CODE_PARAM = "fr.raldario.thuit.activities.BarcodeScannerActivity.barCodeParam";

	public static final String EXTRA_DISPLAY_MANDATORY = "fr.raldario.thuit.activities.BarcodeScannerActivity.displayMandatory";

	private SampleRecord mSampleRecord;

	private BarCodeParamBeans mBarCodeParam;

	private CheckBox mMandatoryCheckBox;

	private boolean mDisplayMandatory = false;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so ScannerActivity's onCreate already runs with
		// this layout in place.
		setContentView(R.layout.activity_barcode_scanner);
		super.onCreate(savedInstanceState);
		
		final Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		mBarCodeParam = (BarCodeParamBeans) bundle.getSerializable(EXTRA_BAR_CODE_PARAM);
		// The regex comes from the barcode parameter and is handed to ScannerActivity through
		// mRegex.
		mRegex = mBarCodeParam.getRegEx();

		mDisplayMandatory = bundle.getBoolean(EXTRA_DISPLAY_MANDATORY);
		mSampleRecord = (SampleRecord) bundle.getSerializable(EXTRA_RECORD);
		
		TextView barcodeScanTypeText = (TextView) findViewById(R.id.barcode_scan_type);
		mMandatoryCheckBox = (CheckBox) findViewById(R.id.barcode_scan_required_checkbox);
		Button barcodeScanReturnButton = (Button) findViewById(R.id.barcode_scan_return);

		// The box starts checked unless this type already holds an entry flagged YES. These
		// setChecked calls run before the listener is attached, so they do not touch the barcode
		// list.
		if (mDisplayMandatory){
			// Show checkbox
			mMandatoryCheckBox.setChecked(true);
			BarCodeBeans barCode = mSampleRecord.getBarCode(mBarCodeParam);
			if(barCode != null && CatalogDao.YES.equals(barCode.getBrokenGlassExecuteId())){
				mMandatoryCheckBox.setChecked(false);
			}
		}else{
			mMandatoryCheckBox.setVisibility(View.GONE);
		}
		barcodeScanTypeText.setText(mBarCodeParam.getLabel());
		// Initialize checkbox
		mMandatoryCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// Any existing entry of this type is removed first. Unchecking then adds a placeholder
			// flagged YES with no number, while checking leaves no entry until a scan succeeds.
			BarCodeBeans barCode = mSampleRecord.getBarCode(mBarCodeParam);
			if(barCode != null){
				// Remove existing barcode
				mSampleRecord.getAppointment().getBarcodeList().remove(barCode);
			}
			if (!isChecked) {
				barCode =  new BarCodeBeans();
				barCode.setTypePK(mBarCodeParam.getServerPK());
				barCode.setBrokenGlassExecuteId(CatalogDao.YES);
				mSampleRecord.getAppointment().getBarcodeList().add(barCode);
			}
		});

		barcodeScanReturnButton.setOnClickListener(v -> returnClinic());

		// Values read by ScannerActivity: mEdtiable enabled and mAttemptBeforeEdit set to 3.
		mEdtiable = true;
		mAttemptBeforeEdit = 3;
		
	}
	
	@Override
	protected void onScanSuccess(BarcodeResult rawResult) {				
		String scanned;
		// QR codes are decoded into their number field, and other formats are taken as their raw
		// trimmed text.
		if (rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE){
			scanned = this.onQrCodeActivityResult(rawResult.getText().trim());
		} else {
			scanned = rawResult.getText().trim();
		}
		// A null result means the QR code was rejected (an alert is already shown), so scanning
		// restarts. Otherwise the unicity bits pick the check, and bit 2 is tested first: unicity
		// 3 goes to the server task, 1 to the local count only, and 0 stores the number directly.
		if (scanned == null){
			startScan();
		} else if ((mBarCodeParam.getUnicity() & 2) != 0) {
			// Uniqueness checked on the server
			showProgressDialog();
			new BarcodeTask(this, mEnvironment, scanned).execute();
		} else if ((mBarCodeParam.getUnicity() & 1) != 0) {
			// Uniqueness checked in the application
			BarCodeDaoImpl barCodeDao = new BarCodeDaoImpl(this);
			long countBarCodes = barCodeDao.count(mEnvironment, scanned, mBarCodeParam.getServerPK());
			// A count of 1 or more means the number is already used for this barcode type, so it
			// is rejected and the activity stays open.
			if (countBarCodes >= 1) {
				showAlertDialog(getString(R.string.barcode_error_code_already_use, scanned));
			} else {
				updateBarCode(scanned);
				returnClinic();
			}
		} else {
			updateBarCode(scanned);
			returnClinic();
		}
	}
	
	public String onQrCodeActivityResult(String qrCode) {
		return decodeBarCodeQrCode(qrCode);
	}
	
	/**
	 * Returns the QR code's number only when a laboratory is present and accepted; every other
	 * outcome shows an alert and returns null. With no setting configured any laboratory passes. A
	 * setting containing "{finess}" is checked by isFinessValid, and any other setting must equal
	 * the laboratory exactly.
	 */
	private String decodeBarCodeQrCode(String qrCode){
		try {
			BarcodeQRCode qrCodeResult = BarcodeQRCodeParser.parseQRCode(qrCode);
			String laboratory = qrCodeResult.getLbrtr();
			String qrcodeRegex = mEnvironment.getParams().getQrcodeLaboratoryContent();			
			if (laboratory != null){
				if (qrcodeRegex != null &&
					((!qrcodeRegex.contains("{finess}") && !qrcodeRegex.equals(laboratory)) ||
					(qrcodeRegex.contains("{finess}") && !this.isFinessValid(laboratory)))){
					showAlertDialog(R.string.barcode_error_qrcode_laboratory);
				} else {
					return qrCodeResult.getNmr();
				}
			} else {
				showAlertDialog(R.string.barcode_error_qrcode_format);
			}
		}
		catch (ResultParserException e) {
			showAlertDialog(R.string.barcode_error_qrcode_format);
		}
		return null;
	}

	/**
	 * Compares the code with the local performer's finess, where a null local finess counts as "".
	 * On DaoException the error goes to Crashlytics and the code is accepted.
	 */
	private boolean isFinessValid(String finessCode){
		try {
			// Get finess
			EnterpriseDaoImpl edao = new EnterpriseDaoImpl(this);
			EnterpriseBeans currentEntity = edao.findByServerPK(mEnvironment, mEnvironment.getLaboratoryPerformerPK(), EnterpriseBeans.class);
			String localFiness = currentEntity.getFiness() != null ? currentEntity.getFiness() : "";
			if (finessCode != null && !finessCode.equals(localFiness)){
				Logger.log(LogLevel.INFO, this, mEnvironment, "Mauvais finess " + finessCode, getClass(), "onQrCodeActivityResult");
				return false;
			}
		} catch (DaoException e1) {
			FirebaseCrashlytics.getInstance().recordException(e1);
		}
		return true;
	}	
	
	@Override
	public void onBackPressed() {
		returnClinic();
	}
	
	private void returnClinic(){
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_RECORD, mSampleRecord);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		
		finish();
		
	}	
	
	/**
	 * Replaces the entry returned by getBarCode with a new one of this type, holding the number
	 * and flagged NO.
	 */
	private void updateBarCode(String number){
		BarCodeBeans barCode = mSampleRecord.getBarCode(mBarCodeParam);
		if (barCode != null){
			// Remove item
			mSampleRecord.getAppointment().getBarcodeList().remove(barCode);
		}
		barCode = new BarCodeBeans();
		barCode.setTypePK(mBarCodeParam.getServerPK());
		barCode.setNumber(number);
		barCode.setBrokenGlassExecuteId(CatalogDao.NO);
		
		mSampleRecord.getAppointment().getBarcodeList().add(barCode);
	}

	/**
	 * Runs the server uniqueness check off the main thread. The server's answer comes first, and
	 * the local count is consulted only when the server has no match. Results arrive in
	 * onSuccessExecute or onFailExecute.
	 */
	private class BarcodeTask extends PadAsyncTask<Void, Void, Boolean> {
		private String mNumber;
		
		BarcodeTask(Context context, Environment environment, String number){
			super(context, environment);
			mNumber = number;
		}
		
		@Override
		protected Boolean doIt(Void... params) {
			// Exist in server ?
			fr.raldario.thuit_core.dao.rest.BarCodeDaoImpl dao = new fr.raldario.thuit_core.dao.rest.BarCodeDaoImpl(getContext());
			BarCodeBeans result = dao.find(getEnvironment(), mBarCodeParam.getServerId(), mNumber);
			boolean exists = result != null;
			// Exist in application
			if (!exists){
				BarCodeDaoImpl barCodeDao = new BarCodeDaoImpl(getContext());
				// Uses the outer activity's environment; it is the same object passed to this
				// task's constructor.
				long count = barCodeDao.count(BarcodeScannerActivity.this.mEnvironment, mNumber, mBarCodeParam.getServerPK());
				if (count >= 1){
					exists = true;
				}
			}
			return exists;
		}
		
		@Override
		protected void onSuccessExecute(Boolean exists) {
			// The duplicate alert is shown and the spinner hidden, so the user can scan again.
			if (exists){
				
				showAlertDialog(getString(R.string.barcode_error_code_already_use, mNumber));
				((BarcodeScannerActivity)getContext()).hideProgressDialog();

			} else {
				// Update barcode
				updateBarCode(mNumber);
				returnClinic();
			}
		}
		
		/**
		 * @see fr.raldario.thuit.utils.PadAsyncTask#onFailExecute(java.lang.Exception)
		 */
		@Override
		protected void onFailExecute(Exception e) {
			// Récupération du message d'erreur
			String errorMessage = getContext().getResources().getString(R.string._error);
			// A server error response carries its own message; when it has none the generic
			// message stays. Any other exception is reported as a missing network.
			if (e instanceof HttpStatusCodeResponseException) {
				HttpStatusCodeResponseException er = (HttpStatusCodeResponseException) e;
				ErrorResponse errorResponse = er.getErrorResponse();
				if (errorResponse != null) {
					errorMessage = errorResponse.getMessage();
				} 
			} else {
				// On suppose qu'il n'y a pas de réseau
				errorMessage = getContext().getResources().getString(R.string.barcode_error_qrcode_nonetwork);
			}
			
			showAlertDialog(errorMessage);

			// hide progress bar
			((BarcodeScannerActivity)getContext()).hideProgressDialog();
			super.onFailExecute(e);
		}
	}

	/**
	 * A non-cancellable spinner is created each time but shown only when the activity is in the
	 * foreground.
	 */
	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.barcode_scanner_label_checking_barcode));
		// Make progress dialog indefinite
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (isInForeground()) {
			mProgressDialog.show();
		}

	}

	private void hideProgressDialog() {
		// The field is cleared only when the dialog was showing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Any open alert is dismissed before the activity is torn down.
		dismissAlertDialog();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putSerializable(EXTRA_RECORD, mSampleRecord);
		outState.putSerializable(EXTRA_BAR_CODE_PARAM, mBarCodeParam);
		// Stores the flag as a Serializable Boolean, which onCreate reads back with getBoolean.
		outState.putSerializable(EXTRA_DISPLAY_MANDATORY, mDisplayMandatory);
	}

	public static Intent newInstance(Context context, SampleRecord sampleRecord, BarCodeParamBeans barCodeParam, boolean displayMandatory) {
		Intent intent = new Intent(context, BarcodeScannerActivity.class);

		// On donne le record à la nouvelle activité
		intent.putExtra(BarcodeScannerActivity.EXTRA_RECORD, sampleRecord);
		intent.putExtra(BarcodeScannerActivity.EXTRA_BAR_CODE_PARAM, barCodeParam);
		// The parameter's format id travels under this literal key so the scanner setup can read
		// it from the intent.
		intent.putExtra("fr.raldario.thuit.activities.ScannerActivity.typeCat", barCodeParam.getFormatId());
		intent.putExtra(BarcodeScannerActivity.EXTRA_DISPLAY_MANDATORY, displayMandatory);
		
		return intent;
	}
	
}
