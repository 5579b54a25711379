/*
 * Turns a scanned QR code, another barcode format or a typed identifier into a sample record and
 * opens the appointment screen with it. onScanSuccess sends QR codes to a decoder chosen by
 * prefix, and other formats, either bare or as "finess#payload", to onBarCodeActivityResult. Each
 * decoder either builds a SampleRecordFactory at once, or shows a spinner and starts a
 * PadAsyncTask that fetches a patient or appointment in the background. Task successes lead to
 * checkPatient, buildRecordFromInfPat or startRecordActivity, which always finishes this activity.
 * Failures show an alert and hide the spinner. All paths share the single mProgressDialog field.
 */
package fr.raldario.thuit.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeResult;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.ErrorResponse;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.rest.exception.HttpClientErrorResponseException;
import fr.raldario.core.dao.rest.exception.HttpStatusCodeResponseException;
import fr.raldario.core.dao.sql.EnterpriseDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.encryption.AES256;
import fr.raldario.core.encryption.EncryptionException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.rest.PatientDaoImpl;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.AlertDialogFactory;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.infpat.FastCovid;
import fr.raldario.thuit.qrcode.BiosynexQRCode;
import fr.raldario.thuit.qrcode.InfPatDrvQRCode;
import fr.raldario.thuit.qrcode.InfPatQRCode;
import fr.raldario.thuit.qrcode.PatTrsChfQRCode;
import fr.raldario.thuit.qrcode.PrePadQRCode;
import fr.raldario.thuit.qrcode.RaldarioPatientQRCode;
import fr.raldario.thuit.qrcode.result.BiosynexQRCodeParser;
import fr.raldario.thuit.qrcode.result.InfPatDrvQRCodeParser;
import fr.raldario.thuit.qrcode.result.InfPatQRCodeParser;
import fr.raldario.thuit.qrcode.result.PatTrsChfQRCodeParser;
import fr.raldario.thuit.qrcode.result.PrePadQRCodeParser;
import fr.raldario.thuit.qrcode.result.ResultParserException;
import fr.raldario.thuit.qrcode.result.RaldarioPatientQRCodeParser;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordFactory;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit.utils.PatientUtils;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.dao.rest.ThuitPatientDaoImpl;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

/**
 * Members such as mEnvironment, showAlertDialog, startScan and isInForeground are used here
 * without being declared, so they come from the class hierarchy. Every flow ends in one of three
 * ways: an alert, a return to scanning, or a finished activity.
 */
public class RecordScannerActivity extends ScannerActivity {

    private static final String TAG = "fr.raldario";

    /**
     * Each show call replaces this with a new dialog. hideProgressDialog dismisses only the dialog
     * currently referenced, and only if it is showing, then sets the field to null.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Typed search field. Its search action runs the same patient lookup as a barcode, but asks
     * the user to confirm the patient first.
     */
    private TextView mSearchbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the parent's setup already runs against this
        // activity's views.
        setContentView(R.layout.activity_patient_scanner);
        super.onCreate(savedInstanceState);

        mSearchbar = findViewById(R.id.patient_scanner_searchbar);
        // Raises the search bar above its sibling views so it stays visible and usable over the
        // rest of the layout.
        mSearchbar.bringToFront();
        mSearchbar.setOnEditorActionListener(searchAction);
    }

    /**
     * Only QR codes go through prefix dispatch. Every other format is read as "finess#payload"
     * when it contains a "#". Example: "111#0042" splits into finess "111" and payload "0042".
     * Only the first two parts are ever used, so "a#b#c" forwards "b".
     */
    @Override
    protected void onScanSuccess(BarcodeResult pResult) {
        if (pResult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
            onQrCodeActivityResult(pResult.getText().trim());
        } else {
            String content = pResult.getText().trim();
            String[] parts = content.split("#");
            // split drops trailing empty strings. So "0042#" yields one part and the whole text
            // "0042#" is forwarded unchanged, while "#0042" yields an empty finess that is
            // compared like any other value.
            if (parts.length > 1) {
                String finess = parts[0];
                try {
                    EnterpriseBeans laboratoryPerformerEnterprise =
                            new EnterpriseDaoImpl(this).findByServerPK(mEnvironment,
                                    mEnvironment.getLaboratoryPerformerPK(), EnterpriseBeans.class);
                    // A finess that differs from the performing laboratory's stops here with an
                    // alert, and no lookup is started.
                    if (!finess.equals(laboratoryPerformerEnterprise.getFiness())) {
                        Logger.log(LogLevel.INFO, this, mEnvironment, "Mauvais finess " + finess, RecordScannerActivity.class, "barcodeResult");
                        showAlertDialog(R.string.patient_scanner_error_barcode_laboratory);
                        return;
                    }
                } catch (DaoException e) {
                    // A failed enterprise lookup is only reported to Crashlytics. The finess check
                    // is then skipped and the payload is still processed.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Only the part after "#" reaches the barcode parser; the finess has already been
                // checked above.
                onBarCodeActivityResult(parts[1]);
            } else {
                onBarCodeActivityResult(content);
            }
        }
    }

    /**
     * Prefixes are compared on an upper-cased copy, so "slcpat:" matches too, but each parser
     * receives the text in its scanned case. The order of the tests does not matter:
     * "SLCINFPATDRV:" cannot match "SLCINFPAT:" because its tenth character is "D", not ":".
     */
    private void onQrCodeActivityResult(String content) {
        Logger.log(LogLevel.DEBUG, this, mEnvironment, "Contenu du QRCode scanné " + content, RecordScannerActivity.class,
                "onQrCodeActivityResult");
        if (content.toUpperCase().startsWith("SLCPAT:") || content.toUpperCase().startsWith("SPATIENT:")) {
            decodePatientQrCode(content);
        } else if (content.toUpperCase().startsWith("SLCINFPAT:")) {
            decodeInfPatQrcode(content);
        } else if (content.toUpperCase().startsWith("SLCINFPATDRV:")) {
            decodeInfPatDrvQrcode(content);
        } else if (content.toUpperCase().startsWith("SLCPATTRSCHF:")) {
            decodePatTrsChfQrcode(content);
        } else if (content.toUpperCase().startsWith("SLCPREPAD:")) {
            decodePrePadQrCode(content);
        } else if (content.toUpperCase().startsWith("BX:")) {
            decodeBiosynexQrCode(content);
        } else {
            showAlertDialog(R.string.patient_scanner_error_qrcode_unknow);
        }
    }

    /**
     * qrcodeLaboratoryContent is either a literal laboratory value or a template containing
     * "{finess}". For a template, the code's laboratory must equal the performer's finess. For a
     * literal, it must equal the literal. When the setting is null, any laboratory passes. The
     * QrcodePatientLbrtr flag only decides whether a code with no laboratory is rejected as badly
     * formatted or accepted.
     */
    private void decodePatientQrCode(String content) {
        try {
            RaldarioPatientQRCode raldarioPatientQRCode = RaldarioPatientQRCodeParser.parseQRCode(content);
            String laboratory = raldarioPatientQRCode.getLaboratory();
            ThuitParamsBeans thuitParams = mEnvironment.getParams();
            String qrcodeLaboratoryContent = thuitParams.getQrcodeLaboratoryContent();
            // A null flag is treated like false.
            if (thuitParams.getQrcodePatientLbrtr() != null && thuitParams.getQrcodePatientLbrtr()) {
                if (laboratory != null) {
                    // Written in a different form from the check in the else branch, but
                    // equivalent. With a template, it rejects only when isFinessValid fails. With
                    // a literal, it rejects only on inequality.
                    if (qrcodeLaboratoryContent != null && (qrcodeLaboratoryContent.contains("{finess}") || !qrcodeLaboratoryContent.equals(laboratory)) &&
                            (!qrcodeLaboratoryContent.contains("{finess}") || !isFinessValid(laboratory))) {
                        showAlertDialog(R.string.patient_scanner_error_qrcode_laboratory);
                    } else {
                        showProgressDialog();
                        // The task fills in the patient from the server or local store, then hands
                        // it to checkPatient.
                        new QrcodePatientTask(this, mEnvironment).execute(raldarioPatientQRCode);
                    }
                } else {
                    showAlertDialog(R.string.patient_scanner_error_qrcode_format);
                }
            } else {
                if (laboratory != null) {
                    if (qrcodeLaboratoryContent != null && ((!qrcodeLaboratoryContent.contains("{finess}") && !qrcodeLaboratoryContent.equals(laboratory)) || (qrcodeLaboratoryContent.contains("{finess}") && !isFinessValid(laboratory)))) {
                        showAlertDialog(R.string.patient_scanner_error_qrcode_laboratory);
                    } else {
                        showProgressDialog();
                        new QrcodePatientTask(this, mEnvironment).execute(raldarioPatientQRCode);
                    }
                } else {
                    showProgressDialog();
                    new QrcodePatientTask(this, mEnvironment).execute(raldarioPatientQRCode);
                }
            }
        } catch (ResultParserException e) {
            showAlertDialog(R.string.patient_scanner_error_qrcode_format);
        }
    }

    private void decodeInfPatQrcode(String content) {
        // These decoders accept codes only when the sampler's phone analysis PK is the string "0".
        // Any other value, null included, shows the analysis-disabled alert.
        if (!"0".equals(mEnvironment.getSampler().getPhoneAnalysisPK())) {
            showAlertDialog(R.string.patient_scanner_error_qrcode_infpat_analysis_disable);
            return;
        }
        try {
            InfPatQRCode infPatQRCode = InfPatQRCodeParser.parseQRCode(content);
            // Whole days are truncated, so a code dated 32 days and 23 hours ago still passes,
            // while one dated 33 days ago gives 33 > 32 and is rejected. A future date gives a
            // negative count and passes.
            if (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - infPatQRCode.getDate().getTime()) > 32) {
                showAlertDialog(R.string.patient_scanner_error_qrcode_infpat_too_old);
                return;
            }

            showProgressDialog();
            new QrcodeInfPatTask(this, mEnvironment).execute(infPatQRCode);
        } catch (ResultParserException e) {
            showAlertDialog(R.string.patient_scanner_error_qrcode_format);
        }
    }

    private void decodeInfPatDrvQrcode(String content) {
        if (!"0".equals(mEnvironment.getSampler().getPhoneAnalysisPK())) {
            showAlertDialog(R.string.patient_scanner_error_qrcode_infpat_analysis_disable);
            return;
        }

        InfPatDrvQRCode infPatDrvQRCode;
        try {
            // Parsing happens before any check on the date, because the date comes out of the
            // parsed code.
            infPatDrvQRCode = InfPatDrvQRCodeParser.parseQRCode(content);
        } catch (ResultParserException e) {
            showAlertDialog(R.string.patient_scanner_error_qrcode_format);
            return;
        }
        if (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - infPatDrvQRCode.getDate().getTime()) > 32) {
            showAlertDialog(R.string.patient_scanner_error_qrcode_infpat_too_old);
            return;
        }

        FastCovid fastcovid;
        try {
            // The data field is Base64-decoded, decrypted with AES256, and the bytes are turned
            // into a String with the platform default charset. That String is then read as JSON
            // into a FastCovid object.
            String plainText = new String(AES256.decode(Base64.decode(infPatDrvQRCode.getData(), Base64.DEFAULT),
                    "<AES256_KEY_PLACEHOLDER>", "<AES256_IV_PLACEHOLDER>"));
            ObjectMapper mapper = new ObjectMapper();
            fastcovid = mapper.readValue(plainText, FastCovid.class);
        } catch (IOException | EncryptionException e) {
            showAlertDialog(R.string._error);
            return;
        }

        SampleRecordFactory factory = new SampleRecordFactory(this, mEnvironment);
        // The factory carries the decoded payload and the sampler into buildRecordFromInfPat,
        // which adds the chosen test.
        factory.withInfPatDrv(fastcovid).withSampler(mEnvironment.getSampler());

        // The break stops after the first matching exam, so a repeated code does not open the test
        // picker twice.
        for (String exam : fastcovid.getExm()) {
            if (exam.equals("94531-1")) {
                buildRecordFromInfPat(factory);
                break;
            }
        }
    }

    /**
     * Offers the COVID-result analyses that have a LOINC code, for the performing laboratory and
     * the sampler's tube form. No match shows an error. Exactly one match is used without asking.
     * Several matches open a picker whose choice becomes the record's single test.
     */
    private void buildRecordFromInfPat(SampleRecordFactory factory) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.patient_scanner_label_test_picker);

        List<BiologyAnalysisBeans> availableTests = new ArrayList<>();
        List<String> list = new ArrayList<>();
        Long tubeForm = CatalogDao.TUBE_FORM_STANDARD;
        // The Greiner tube form is used only when the sampler's phone sample PK equals the Greiner
        // constant. Anything else, null included, keeps the standard form.
        if (CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK())) {
            tubeForm = CatalogDao.TUBE_FORM_GREINER;
        }
        for (BiologyAnalysisBeans analysis : new BiologyAnalysisDaoImpl(this)
                .findByResultType(mEnvironment, CatalogDao.RESULT_COVID,
                        mEnvironment.getLaboratoryPerformerPK(), tubeForm)) {
            if (analysis.getLoincCode() != null) {
                availableTests.add(analysis);
                list.add(analysis.getLabel());
            }
        }
        // Called from QrcodeInfPatTask with a spinner showing, so the error path must hide it. The
        // other branches reach startRecordActivity, which hides it.
        if (list.isEmpty()) {
            hideProgressDialog();
            showAlertDialog(R.string.patient_scanner_error_qrcode_infpat_loinc_not_found);
            return;
        } else if (list.size() == 1) {
            // Only one candidate exists, so no dialog is built and the activity moves straight on.
            factory.withTests(Collections.singleton(availableTests.get(0)));
            startRecordActivity(factory.build());
            return;
        } else {
            // list and availableTests are filled in the same loop and order, so the picked index
            // selects the matching analysis.
            builder.setItems(list.toArray(new String[list.size()]), (dialog, which) -> {
                Set<BiologyAnalysisBeans> tests = Collections.singleton(availableTests.get(which));
                factory.withTests(tests);
                startRecordActivity(factory.build());
            });
        }
        // Not cancelable, so the only way out is to choose a test. The dialog is shown only while
        // the activity is in the foreground.
        builder.setCancelable(false);
        if (isInForeground()) {
            builder.create().show();
        }
    }

    /**
     * Unlike the other result codes, this one has no phone-analysis or age check. The server
     * lookup in QrcodePatTrsChfTask decides.
     */
    private void decodePatTrsChfQrcode(String content) {
        try {
            PatTrsChfQRCode patTrsChfQRCode = PatTrsChfQRCodeParser.parseQRCode(content);
            showProgressDialog();
            new QrcodePatTrsChfTask(this, mEnvironment).execute(patTrsChfQRCode);
        } catch (ResultParserException e) {
            showAlertDialog(R.string.patient_scanner_error_qrcode_format);
        }
    }

    private void decodePrePadQrCode(String content) {
        if (!"0".equals(mEnvironment.getSampler().getPhoneAnalysisPK())) {
            showAlertDialog(R.string.patient_scanner_error_qrcode_infpat_analysis_disable);
            return;
        }
        try {
            PrePadQRCode preAppointmentQRCode = PrePadQRCodeParser.parseQRCode(content);

            // The code's NMR value serves as the product external PK when searching for a local
            // appointment that already holds a result.
            AppointmentBeans appointment = getAppointmentWithResult(CatalogDao.DMDIV_TROD_PAD, preAppointmentQRCode.getNmr());
            // A local appointment with a result opens straight away, without a spinner or network
            // call. Otherwise the remote pre-request task fetches it.
            if (appointment != null) {
                SampleRecordFactory factory = new SampleRecordFactory(this, mEnvironment);
                factory.withAppointment(appointment);
                factory.withTrod(preAppointmentQRCode.getNmr());
                startRecordActivity(factory.build());
            } else {
                showPrePadProgressDialog();
                new QrcodePreRequestTask(this, mEnvironment, CatalogDao.DMDIV_TROD_PAD, preAppointmentQRCode.getNmr()).execute();
            }
        } catch (ResultParserException e) {
            showAlertDialog(R.string.patient_scanner_error_qrcode_format);
        }
    }

    private void decodeBiosynexQrCode(String content) {
        if (!"0".equals(mEnvironment.getSampler().getPhoneAnalysisPK())) {
            showAlertDialog(R.string.patient_scanner_error_qrcode_infpat_analysis_disable);
            return;
        }
        try {
            BiosynexQRCode biosynexQRCode = BiosynexQRCodeParser.parseQRCode(content);
            // Same flow as decodePrePadQrCode. Here the code's O value is the product external PK,
            // under the other DMDIV id.
            AppointmentBeans appointment = getAppointmentWithResult(CatalogDao.DMDIV_TROD_BIOSYNEX, biosynexQRCode.getO());
            if (appointment != null) {
                SampleRecordFactory factory = new SampleRecordFactory(this, mEnvironment);
                factory.withAppointment(appointment);
                factory.withTrod(biosynexQRCode.getO());
                startRecordActivity(factory.build());
            } else {
                showPrePadProgressDialog();
                new QrcodePreRequestTask(this, mEnvironment, CatalogDao.DMDIV_TROD_BIOSYNEX, biosynexQRCode.getO()).execute();
            }
        } catch (ResultParserException e) {
            showAlertDialog(R.string.patient_scanner_error_qrcode_format);
        }
    }

    /**
     * Returns the local appointment only when one of its DMDIV results matches both the DMDIV id
     * and the product PK and already has a first result value. Example: a match whose value1 is
     * null returns null, so the caller falls back to the remote task. productExternalPk must not
     * be null, because equals is called on it.
     */
    private AppointmentBeans getAppointmentWithResult(Long dmdivId, String productExternalPk) {
        AppointmentBeans appointment = new AppointmentDaoImpl(this).findByDmdivResult(mEnvironment, dmdivId, productExternalPk);
        if (appointment != null) {
            for (DmdivResultBeans result : appointment.getDmdivResultList()) {
                // Long ids are compared with equals, by value; == on boxed Longs would compare
                // references.
                if (dmdivId.equals(result.getDmdivId()) && productExternalPk.equals(result.getProductExternalPk()) && result.getResultValue1() != null) {
                    return appointment;
                }
            }
        }
        return null;
    }

    /**
     * Parses the payload against the configured IPE barcode template, which may also carry a
     * laboratory value. A laboratory check applies only when that template contains "{finess}". In
     * that case a missing laboratory is rejected just like a wrong one.
     */
    public void onBarCodeActivityResult(String content) {
        Logger.log(LogLevel.DEBUG, this, mEnvironment, "Contenu du code barre scanné " + content, RecordScannerActivity.class,
                "onQrCodeActivityResult");
        try {
            String barcodeContent = mEnvironment.getParams().getIpeBarcodeLaboratoryContent();
            RaldarioPatientQRCode raldarioPatientBarcode = RaldarioPatientQRCodeParser.parseBarcode(barcodeContent, content);
            // le préfixe $ éventuel de l'IPE n'est pas pris en compte ici
            String ipe = raldarioPatientBarcode.getIpe().replace("$", "");
            String laboratory = raldarioPatientBarcode.getLaboratory();
            if (barcodeContent != null && barcodeContent.contains("{finess}") && (laboratory == null || !isFinessValid(laboratory))) {
                showAlertDialog(R.string.patient_scanner_error_barcode_laboratory);
            } else {
                showProgressDialog();
                // verify is false, so a barcode scan skips the name confirmation that the typed
                // search shows.
                new BarcodeTask(this, mEnvironment, false).execute(ipe);
            }
        } catch (ResultParserException e) {
            showAlertDialog(R.string.patient_scanner_error_barcode_format);
        }
    }

    /**
     * Returns false only when laboratory is non-null and differs from the performing laboratory's
     * finess. A null finess is compared as an empty string, so laboratory "123" fails. A null
     * laboratory, or a failed enterprise lookup, returns true.
     */
    private boolean isFinessValid(String laboratory) {
        try {
            EnterpriseBeans laboratoryPerformerEnterprise =
                    new EnterpriseDaoImpl(this).findByServerPK(mEnvironment,
                            mEnvironment.getLaboratoryPerformerPK(), EnterpriseBeans.class);
            String finess = "";
            if (laboratoryPerformerEnterprise.getFiness() != null) {
                finess = laboratoryPerformerEnterprise.getFiness();
            }
            if (laboratory != null && !laboratory.equals(finess)) {
                Logger.log(LogLevel.INFO, this, mEnvironment, "Mauvais finess " + laboratory, RecordScannerActivity.class, "onQrCodeActivityResult");
                return false;
            }
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Builds a fresh non-cancelable spinner with the patient-search message. If the activity is in
     * the background, the dialog is still stored but not shown, and hideProgressDialog then leaves
     * it alone because it is not showing.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.patient_scanner_label_search_patient));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (isInForeground()) {
            mProgressDialog.show();
        }
    }

    /**
     * Same as showProgressDialog, but with the sample-search message used by the TROD lookups.
     */
    private void showPrePadProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.patient_scanner_label_search_sample));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (isInForeground()) {
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * The birthdate prompt appears only when the patient has some birthday, either as a Date or as
     * a string, and the sampler's filter control is one of the two birthday modes. Patients
     * without a birthday go straight through, even in mandatory mode. The constants are compared
     * as strings because the PK is held as a String.
     */
    private void checkPatient(PatientBeans patient) {
        if ((patient.getBirthday() != null || patient.getBirthdayString() != null) &&
                (CatalogDao.BIRTHDAY_MANDATORY.toString().equals(mEnvironment.getSampler().getPatientFilterControlPK()) ||
                        CatalogDao.BIRTHDAY_MANDATORY_SKIP.toString().equals(mEnvironment.getSampler().getPatientFilterControlPK()))) {
            checkBirthdate(patient);
        } else {
            startRecordActivity(patient);
        }
    }

    /**
     * The skip button is offered only in BIRTHDAY_MANDATORY_SKIP mode. The record opens on a
     * matching date or on a skip. A mismatch shows an alert, and a cancel goes back to scanning.
     */
    private void checkBirthdate(final PatientBeans pPatient) {
        AlertDialogFactory.createBirthdate(this,
                CatalogDao.BIRTHDAY_MANDATORY_SKIP.toString().equals(mEnvironment.getSampler().getPatientFilterControlPK()),
                new AlertDialogFactory.OnBirthdateListener() {
                    @Override
                    public void onDate(DialogInterface dialog, Date date) {
                        // Both dates are formatted as yyyyMMdd in UTC and the strings compared, so
                        // the time of day is ignored. For example, 1980-05-02T00:00Z and
                        // 1980-05-02T15:30Z both give "19800502".
                        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        Date patientBirthdate = null;
                        // The string birthday is preferred when both forms are present, and it
                        // must be in yyyyMMdd form to parse.
                        if (pPatient.getBirthdayString() != null) {
                            try {
                                patientBirthdate = dateFormat.parse(pPatient.getBirthdayString());
                            } catch (ParseException e) {
                                // date illisible : patientBirthdate reste null
                            }
                        } else {
                            patientBirthdate = pPatient.getBirthday();
                        }
                        if (date != null && patientBirthdate != null && (dateFormat.format(patientBirthdate).equals(dateFormat.format(date)))) {
                            startRecordActivity(pPatient);
                        } else {
                            showAlertDialog(R.string.patient_scanner_error_birthdate_no_match);
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface pDialog) {
                        // Cancel closes the prompt and its spinner, then restarts the camera so
                        // the next code can be scanned.
                        pDialog.dismiss();
                        hideProgressDialog();
                        startScan();
                    }

                    @Override
                    public void onSkip(DialogInterface pDialog) {
                        startRecordActivity(pPatient);
                    }
                }).show();
    }

    private void startRecordActivity(PatientBeans patient) {
        SampleRecordFactory factory = new SampleRecordFactory(this, mEnvironment);
        // Used for patient-only flows: the record holds the sampler and the patient, with no
        // appointment.
        factory.withSampler(mEnvironment.getSampler()).withPatient(patient);
        startRecordActivity(factory.build());
    }

    /**
     * Every successful flow ends here. The activity is finished, and the spinner is hidden while
     * the window still exists, before the activity is torn down.
     */
    private void startRecordActivity(SampleRecord sampleRecord) {
        startActivity(AppointmentActivity.newInstance(this, sampleRecord));
        finish();
        hideProgressDialog();
    }

    /**
     * Static, so it reaches the activity only by casting the context, which must be a
     * RecordScannerActivity. It starts from a patient built from the QR fields, which is replaced
     * by the server record. On a connection failure or client error it tries the local store. If
     * the local store has no match either, the QR-built patient is kept and marked unsynced.
     */
    private static class QrcodePatientTask extends PadAsyncTask<RaldarioPatientQRCode, Void, PatientBeans> {

        QrcodePatientTask(Context pContext, Environment pEnvironment) {
            super(pContext, pEnvironment);
        }

        @Override
        protected PatientBeans doIt(RaldarioPatientQRCode... params) {
            RaldarioPatientQRCode raldarioPatientQRCode = params[0];
            PatientBeans patient = new PatientBeans();
            patient.setName(raldarioPatientQRCode.getName());
            patient.setFirstName(raldarioPatientQRCode.getFirstname());
            patient.setBirthName(raldarioPatientQRCode.getBirthname());
            patient.setSex(raldarioPatientQRCode.getSex());
            patient.setBirthday(raldarioPatientQRCode.getBirthDate());
            patient.setBirthdayString(raldarioPatientQRCode.getBirthdayString());
            patient.setExternalPk(raldarioPatientQRCode.getIpe());
            Logger.log(LogLevel.INFO, getContext(), getEnvironment(), "Scan du QRCode pour le patient " + patient.getExternalPk(),
                    getClass(), "doIt");
            try {
                patient = new PatientDaoImpl(getContext()).findByExternalPK(getEnvironment(), patient.getExternalPk());
            } catch (ResourceAccessException | HttpClientErrorResponseException e) {
                PatientBeans patientBeans = new fr.raldario.slc_med_core.dao.sql.PatientDaoImpl(getContext())
                        .findByExternalPK(getEnvironment(), patient.getExternalPk());
                if (patientBeans == null) {
                    patient.setSync(false);
                } else {
                    patient = patientBeans;
                }
            }
            return patient;
        }

        @Override
        protected void onSuccessExecute(PatientBeans pResult) {
            ((RecordScannerActivity) getContext()).checkPatient(pResult);
        }

        @Override
        protected void onFailExecute(Exception e) {
            String message = getContext().getResources().getString(R.string._error);

            if (e instanceof DaoException) {
                message = e.getMessage();
            }
            ((RecordScannerActivity) getContext()).showAlertDialog(message);
            ((RecordScannerActivity) getContext()).hideProgressDialog();
            // The superclass handler runs last, after the alert is shown and the spinner hidden.
            super.onFailExecute(e);
        }
    }

    /**
     * An inner class, so it can call activity methods through RecordScannerActivity.this. A local
     * appointment found by the raw QR value is reused only if it already has a sample date.
     * Otherwise the server resolves the code from its version and data.
     */
    private class QrcodeInfPatTask extends PadAsyncTask<InfPatQRCode, Void, AppointmentBeans> {

        QrcodeInfPatTask(Context pContext, Environment pEnvironment) {
            super(pContext, pEnvironment);
        }

        @Override
        protected AppointmentBeans doIt(InfPatQRCode... params) {
            InfPatQRCode infPatQRCode = params[0];
            AppointmentBeans appointment = new AppointmentDaoImpl(getContext())
                    .findByFastcovidHash(getEnvironment(), infPatQRCode.getRawValue());
            // if a local appointment with a sample date already exists, use it
            if (appointment != null && appointment.getDateSample() != null) {
                return appointment;
            }

            appointment = new fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl(getContext())
                    .findByInfPat(getEnvironment(), infPatQRCode.getVersion(), infPatQRCode.getData());
            // Stores the raw QR value as the appointment's origin, the same value the local lookup
            // above searches by.
            appointment.setQrcodeOrigin(infPatQRCode.getRawValue());
            appointment.setFoodConsumptionId(CatalogDao.UNFASTING);
            return appointment;
        }

        @Override
        protected void onSuccessExecute(AppointmentBeans appointment) {
            SampleRecordFactory factory = new SampleRecordFactory(getContext(), getEnvironment());
            factory.withAppointment(appointment);
            // Three outcomes. An appointment that is over or waiting for a sample opens at once.
            // The fast status -70196 leads to the test picker. Any other status quietly returns to
            // scanning.
            if (appointment.isOver() || appointment.getSection() == AppointmentBeans.Section.WAITING_SAMPLE) {
                RecordScannerActivity.this.startRecordActivity(factory.build());
            } else if (appointment.getFastStatusId().equals(-70196L)) {
                RecordScannerActivity.this.buildRecordFromInfPat(factory);
            } else {
                RecordScannerActivity.this.hideProgressDialog();
                RecordScannerActivity.this.startScan();
            }
        }

        /**
         * An HTTP status error shows the server's message, or the unknown-code text when the
         * response has no error body. Every other exception, whatever its cause, shows the
         * no-network text.
         */
        @Override
        protected void onFailExecute(Exception e) {
            String message;
            if (e instanceof HttpStatusCodeResponseException) {
                ErrorResponse error = ((HttpStatusCodeResponseException) e).getErrorResponse();
                if (error != null) {
                    message = error.getMessage();
                } else {
                    message = getContext().getResources().getString(R.string.patient_scanner_error_qrcode_infpat_unknow);
                }
            } else {
                message = getContext().getResources().getString(R.string.patient_scanner_error_qrcode_infpat_nonetwork);
            }
            ((RecordScannerActivity) getContext()).showAlertDialog(message);
            ((RecordScannerActivity) getContext()).hideProgressDialog();
            super.onFailExecute(e);
        }
    }

    /**
     * Resolves the patient from the server only, using the code's version and data, with no local
     * fallback. The result then goes through the same birthdate check as the other patient codes.
     */
    private class QrcodePatTrsChfTask extends PadAsyncTask<PatTrsChfQRCode, Void, PatientBeans> {

        QrcodePatTrsChfTask(Context pContext, Environment pEnvironment) {
            super(pContext, pEnvironment);
        }

        @Override
        protected PatientBeans doIt(PatTrsChfQRCode... params) {
            PatTrsChfQRCode patTrsChfQRCode = params[0];
            PatientBeans patient = new ThuitPatientDaoImpl(getContext())
                    .findByTrsChf(getEnvironment(), patTrsChfQRCode.getVersion(), patTrsChfQRCode.getData());
            return patient;
        }

        @Override
        protected void onSuccessExecute(PatientBeans pResult) {
            ((RecordScannerActivity) getContext()).checkPatient(pResult);
        }

        /**
         * Same message mapping as QrcodeInfPatTask, using this code type's own strings.
         */
        @Override
        protected void onFailExecute(Exception e) {
            String message;
            if (e instanceof HttpStatusCodeResponseException) {
                ErrorResponse error = ((HttpStatusCodeResponseException) e).getErrorResponse();
                if (error != null) {
                    message = error.getMessage();
                } else {
                    message = getContext().getResources().getString(R.string.patient_scanner_error_qrcode_pattrschf_unknow);
                }
            } else {
                message = getContext().getResources().getString(R.string.patient_scanner_error_qrcode_pattrschf_nonetwork);
            }
            ((RecordScannerActivity) getContext()).showAlertDialog(message);
            ((RecordScannerActivity) getContext()).hideProgressDialog();
            super.onFailExecute(e);
        }
    }

    /**
     * Used when no local appointment with a result exists for a TROD code. It fetches the
     * appointment, then opens it once the test's minimum waiting time has passed, or earlier if
     * the user confirms.
     */
    private class QrcodePreRequestTask extends PadAsyncTask<Void, Void, AppointmentBeans> {
        private Long mDmdivId;
        private String mExternalPk;
        /**
         * Drives the once-a-second countdown refresh of the confirmation dialog.
         */
        private Handler mHandler;

        QrcodePreRequestTask(Context pContext, Environment pEnvironment, Long dmdivId, String externalPk) {
            super(pContext, pEnvironment);
            mDmdivId = dmdivId;
            mExternalPk = externalPk;
        }

        @Override
        protected AppointmentBeans doIt(Void... params) {
            // The remote call runs first. The appointment returned is always the local read that
            // follows it.
            new fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl(getContext()).findByDmdivResult(getEnvironment(), mDmdivId, mExternalPk);
            return new AppointmentDaoImpl(getContext()).findByDmdivResult(getEnvironment(), mDmdivId, mExternalPk);
        }

        @Override
        protected void onSuccessExecute(final AppointmentBeans pAppointment) {
            ((RecordScannerActivity) getContext()).hideProgressDialog();
            SampleRecordFactory factory = new SampleRecordFactory(getContext(), getEnvironment());
            // noinspection ConstantConditions
            for (DmdivResultBeans result : pAppointment.getDmdivResultList()) {
                // If the result for this TROD still has no value, the appointment is marked not
                // over before the record is built.
                if (mDmdivId.equals(result.getDmdivId()) && mExternalPk.equals(result.getProductExternalPk()) && result.getResultValue1() == null) {
                    pAppointment.setOver(false);
                    break;
                }
            }
            // Every analysis on the appointment is set to YES for RdvAssignId before the factory
            // takes it.
            for (AnalysisBeans analysis : pAppointment.getAnalysisList()) {
                analysis.setRdvAssignId(CatalogDao.YES);
            }
            factory.withAppointment(pAppointment);
            factory.withTrod(mExternalPk);

            // Seconds remaining before the test may be read. Example: sample at 10:00, minimum
            // wait 15 minutes, now 10:05 gives 600 seconds, which is shown as "10:00".
            long waitingTime = getWaitingTime(pAppointment, mExternalPk);
            if (waitingTime <= 0) {
                startRecordActivity(factory.build());
            } else {
                String text = DateUtils.formatElapsedTime(waitingTime);

                // Yes opens the record even before the time is up. No returns to scanning. The
                // dialog cannot be dismissed otherwise.
                final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setMessage(getContext().getString(R.string.patient_scanner_label_confirm_waiting_time, text))
                        .setPositiveButton(R.string._yes, (dialog, whichButton) -> {
                            startRecordActivity(factory.build());
                        }).setNegativeButton(R.string._no, (dialog, whichButton) -> {
                            ((RecordScannerActivity) getContext()).startScan();
                        }).setCancelable(false)
                        .create();

                // Dialog buttons exist only once the dialog is shown, so the positive button is
                // coloured from the show listener.
                alertDialog.setOnShowListener(dialogInterface -> alertDialog
                        .getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(Color.RED));
                if (((ThuitActivity) getContext()).isInForeground()) {
                    alertDialog.show();
                }

                // Created without a looper argument, so it posts to the thread running
                // onSuccessExecute. The runnable recomputes the time and reposts itself every 1000
                // ms, and stops rescheduling once the time is no longer positive.
                mHandler = new Handler();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        long waitingTime = getWaitingTime(pAppointment, mExternalPk);
                        String text = DateUtils.formatElapsedTime(waitingTime);
                        alertDialog.setMessage(getContext().getString(R.string.patient_scanner_label_confirm_waiting_time, text));
                        if (waitingTime > 0) {
                            mHandler.postDelayed(this, 1000);
                        }
                    }
                });
            }
        }

        /**
         * Uses the first DMDIV result whose product PK matches, whatever its DMDIV id, and loads
         * that result's analysis. It adds the analysis's minimum waiting time in minutes to the
         * sample date. It returns the seconds left, truncated toward zero: 500 ms left gives 0, so
         * the record opens without asking.
         */
        private long getWaitingTime(AppointmentBeans pAppointment, String pPrePadExternalPk) {
            BiologyAnalysisBeans analysis = null;
            // noinspection ConstantConditions
            for (DmdivResultBeans result : pAppointment.getDmdivResultList()) {
                if (pPrePadExternalPk.equals(result.getProductExternalPk())) {
                    analysis = new BiologyAnalysisDaoImpl(RecordScannerActivity.this)
                            .findByServerPK(RecordScannerActivity.this.mEnvironment, Long.toString(result.getAnalysisId()));
                    break;
                }
            }

            Date endTrodDate = fr.raldario.core.utils.DateUtils.addMinute(pAppointment.getDateSample(), analysis.getMinimumWaitingTime());
            long runningTime = (endTrodDate.getTime() - System.currentTimeMillis()) / 1_000L;
            return runningTime;
        }

        /**
         * Same mapping as the other tasks, with the sample-lookup messages.
         */
        @Override
        protected void onFailExecute(Exception e) {
            String message;
            if (e instanceof HttpStatusCodeResponseException) {
                ErrorResponse error = ((HttpStatusCodeResponseException) e).getErrorResponse();
                if (error != null) {
                    message = error.getMessage();
                } else {
                    message = getContext().getResources().getString(R.string.patient_scanner_error_qrcode_sample_unknow);
                }
            } else {
                message = getContext().getResources().getString(R.string.patient_scanner_error_qrcode_sample_nonetwork);
            }
            ((RecordScannerActivity) getContext()).showAlertDialog(message);
            ((RecordScannerActivity) getContext()).hideProgressDialog();
            super.onFailExecute(e);
        }
    }

    /**
     * Looks up a patient by IPE. mVerify decides whether the user must confirm the found patient
     * before the birthdate check. It is true only for the typed search.
     */
    private static class BarcodeTask extends PadAsyncTask<String, Void, PatientBeans> {
        private boolean mVerify;
        private String mIpe;

        BarcodeTask(Context pContext, Environment pEnvironment, boolean pVerify) {
            super(pContext, pEnvironment);
            mVerify = pVerify;
        }

        @Override
        protected PatientBeans doIt(String... params) {
            // Kept in a field as well as being used here.
            mIpe = params[0];
            try {
                Logger.log(LogLevel.INFO, getContext(), getEnvironment(), "Scan du codebarre pour le patient " + mIpe,
                        getClass(), "doIt");
                return new PatientDaoImpl(getContext()).findByExternalPK(getEnvironment(), mIpe);
            } catch (HttpStatusCodeException | ResourceAccessException e) {
                PatientBeans patientBeans = new fr.raldario.slc_med_core.dao.sql.PatientDaoImpl(getContext())
                        .findByExternalPK(getEnvironment(), mIpe);
                if (patientBeans == null) {
                    // An exception thrown inside a catch block is not caught by its sibling catch,
                    // so this message reaches onFailExecute unchanged.
                    throw new DaoException(getContext().getResources().getString(R.string.patient_scanner_error_ipe, params[0]));
                }
                return patientBeans;
            } catch (DaoException e) {
                throw new DaoException(getContext().getResources().getString(R.string.patient_scanner_error_ipe_local,
                        getContext().getResources().getString(R.string.app_name), params[0]));
            }
        }

        @Override
        protected void onSuccessExecute(final PatientBeans pResult) {

            if (mVerify) {
                String message;
                // Without a birthday, the confirmation shows only the full name. Otherwise it adds
                // the birthday in the user's date format, rendered in UTC.
                if (pResult.getBirthday() == null) {
                    message = getContext().getString(R.string.patient_scanner_label_confirm, PatientUtils.getFullName(getContext(), pResult));
                } else {
                    java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext().getApplicationContext());
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    message = getContext().getString(R.string.patient_scanner_label_confirm_birthdate,
                            PatientUtils.getFullName(getContext(), pResult), dateFormat.format(pResult.getBirthday()));
                }
                // In the background the confirmation is never shown, and nothing else happens.
                if (((ThuitActivity) getContext()).isInForeground()) {
                    new AlertDialog.Builder(getContext()).setMessage(message)
                            .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                                ((RecordScannerActivity) getContext()).checkPatient(pResult);
                            }).setNegativeButton(android.R.string.no, (dialog, whichButton) -> {
                                ((RecordScannerActivity) getContext()).startScan();
                                ((RecordScannerActivity) getContext()).hideProgressDialog();
                            }).setCancelable(false).create().show();
                }
            } else {
                ((RecordScannerActivity) getContext()).checkPatient(pResult);
            }

        }

        @Override
        protected void onFailExecute(Exception e) {
            // DaoException messages, including the IPE messages built in doIt, are shown as they
            // are. Other failures show the generic error.
            String message = getContext().getResources().getString(R.string._error);
            if (e instanceof DaoException) {
                message = e.getMessage();
            }
            ((RecordScannerActivity) getContext()).hideProgressDialog();
            ((RecordScannerActivity) getContext()).showAlertDialog(message);
            super.onFailExecute(e);
        }
    }

    /**
     * Handles only the search IME action and returns true to consume it. Other actions return
     * false and keep their default handling. The text is sent exactly as typed, with no trimming
     * or "$" removal, and with confirmation turned on.
     */
    private final TextView.OnEditorActionListener searchAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String content = mSearchbar.getText().toString();
                showProgressDialog();
                new BarcodeTask(RecordScannerActivity.this, mEnvironment, true)
                        .execute(content);
                return true;
            }
            return false;
        }
    };

    /**
     * The varargs are wrapped in an ArrayList and stored through the Serializable extra overload,
     * under the ScannerActivity types key.
     */
    public static Intent newInstance(Context context, Environment environment, String... arrayTypes) {
        Intent intent = new Intent(context, RecordScannerActivity.class);
        intent.putExtra("fr.raldario.thuit.activities.ScannerActivity.types", new ArrayList<>(Arrays.asList(arrayTypes)));
        return intent;
    }

    /**
     * A boxed Long matches the Serializable overload of putExtra, so a null recordLocation is
     * stored as null rather than failing on unboxing.
     */
    public static Intent newInstance(Context context, Environment environment, Long recordLocation) {
        Intent intent = new Intent(context, RecordScannerActivity.class);
        intent.putExtra("fr.raldario.thuit.activities.ScannerActivity.typeCat", recordLocation);
        return intent;
    }
}
