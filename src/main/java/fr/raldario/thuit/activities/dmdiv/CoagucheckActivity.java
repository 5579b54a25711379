/*
 * Guides the user through reading a device result in two steps: first it shows the patient's
 * external key as a CODE_128 barcode, then, once camera permission is granted, it replaces that
 * image with a continuous scanner. The scanner decodes a QR code into a key-value map and an INR
 * value. onClickNext and onClickPrevious switch between the two steps, and the permission callback
 * completes the switch when access had to be requested. barcodeResult sets the shared scan state
 * (map, isScan, isAnError), and returnAppointment reads it when Home is pressed. It appends a
 * result only after an error-free scan and always returns the record with RESULT_OK.
 */
package fr.raldario.thuit.activities.dmdiv;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.ScannerActivity;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.qrcode.CoagucheckQRCode;
import fr.raldario.thuit.qrcode.QRCodeUtils;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.DmdivResultBeans;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/*
 * Cette activité permet la lecture du QR Code sur lappareil
 */
public class CoagucheckActivity extends ThuitActivity implements BarcodeCallback {
    // Extras
    public final static String EXTRA_RECORD = "fr.raldario.thuit.activities.dmdiv.CoagucheckActivity.record";
    public final static String EXTRA_TYPE = "fr.raldario.thuit.activities.dmdiv.CoagucheckActivity.type";

    // State
    protected ArrayList<String> mType;
    /**
     * Sample record received at launch. returnAppointment may append a result to its appointment
     * and then hands it back to the caller.
     */
    private SampleRecord mSampleRecord;
    /**
     * Set when the last QR code gave no INR. It stops returnAppointment from saving that scan even
     * though isScan is true.
     */
    private boolean isAnError = false;

    // View
    protected CompoundBarcodeView mBarcodeView;

    private ImageView codeBarreImage;
    private TextView indicationTextField;
    private TextView inrTextField;

    private Button nextButton;
    private Button previousButton;
    /**
     * Guards barcodeResult against re-entry while a decoded result is still being handled.
     */
    protected boolean reading;

    /**
     * Raw key-value map from the last scanned QR code. It is null until the first QR scan and is
     * read only when isScan is true.
     */
    private HashMap map;

    /**
     * Becomes true after the first QR code is processed, whether or not an INR was found.
     */
    private boolean isScan = false;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the camera request.
     */
    public static final int REQUEST_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coagucheck);

        // On a fresh start the launch extras act as the state bundle. If both are null, the reads
        // below throw.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        nextButton = findViewById(R.id.nextButton);
        previousButton = findViewById(R.id.previousButton);
        codeBarreImage = findViewById(R.id.codeBarreImage);
        indicationTextField = findViewById(R.id.indicationTextField);
        inrTextField = findViewById(R.id.inrTextField);

        mSampleRecord = (SampleRecord) savedInstanceState.getSerializable(EXTRA_RECORD);
        String code = mSampleRecord.getAppointment().getPatient().getExternalPk();

        Bitmap bitmap = null;
        try {
            // The patient's external key is encoded as a 600x300 CODE_128 image. On a
            // WriterException the error is only reported and the image stays empty.
            bitmap = QRCodeUtils.generate(code, BarcodeFormat.CODE_128, 600, 300);
            codeBarreImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        mBarcodeView = (CompoundBarcodeView) findViewById(R.id.coagu_scanner);
        // If the layout has no scanner view, a full-screen one is created and replaces the content
        // view, so the views looked up above are no longer on screen.
        if (mBarcodeView == null) {
            RelativeLayout mainLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mBarcodeView = new CompoundBarcodeView(this);
            mBarcodeView.setLayoutParams(params);
            mainLayout.addView(mBarcodeView);
            setContentView(mainLayout, params);
        }

        mBarcodeView.setStatusText("");
        // Decoding runs continuously and calls barcodeResult on this activity for every decoded
        // code.
        mBarcodeView.decodeContinuous(this);

        // Type list restored from the same bundle so that onSaveInstanceState can store it again.
        mType = savedInstanceState.getStringArrayList(EXTRA_TYPE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_coagucheck, menu);
        return true;
    }

    /**
     * Builds the launch Intent with the sample record under EXTRA_RECORD. The caller reads the
     * possibly updated record back from the result Intent that returnAppointment sets.
     */
    public static Intent newInstance(Context context, SampleRecord sampleRecord, long parentRdvId) {
        Intent intent = new Intent(context, CoagucheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, sampleRecord);
        bundle.putLong(EXTRA_TYPE, parentRdvId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button sends the result back to the appointment
        int id = item.getItemId();

        if (id == android.R.id.home) {
            returnAppointment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void returnAppointment() {

        // A result is built only if at least one QR code was read and the last one yielded an INR.
        if (isScan && !isAnError) {
            DmdivResultBeans dmdivResultBeans = new DmdivResultBeans();
            dmdivResultBeans.setDmdivId(CatalogDao.DMDIV_COAGUCHECK);
            try {
                // If the date cannot be parsed, the error is reported and the result is still
                // added without a date.
                dmdivResultBeans.setResultDate(CoagucheckQRCode.getDateFromCoagucheckQRCodeMap(map));
            } catch (ParseException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            dmdivResultBeans.setDmdivAnalysisCode("COAGUCHECK_INR");
            // The value comes from the displayed text with any " INR" suffix removed, e.g. "2.5
            // INR" becomes "2.5".
            dmdivResultBeans.setResultValue1(inrTextField.getText().toString().replace(" INR", ""));
            // A QR map without an "SN" entry makes this throw a NullPointerException before the
            // result is added.
            dmdivResultBeans.setSerialNumber(Objects.requireNonNull(map.get("SN")).toString());
            mSampleRecord.getAppointment().getDmdivResultList().add(dmdivResultBeans);

            Logger.log(LogLevel.DEBUG, this, mEnvironment, "Dmdiv added " + dmdivResultBeans.getResultValue1(), getClass(),
                    "returnAppointment");
        }

        Bundle b = new Bundle();
        b.putSerializable(EXTRA_RECORD, mSampleRecord);
        Intent returnIntent = new Intent();
        returnIntent.putExtras(b);
        // RESULT_OK is sent even when nothing was scanned, so the caller always receives the
        // record back.
        final int result = Activity.RESULT_OK;
        setResult(result, returnIntent);
        finish();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Ignore results while one is being processed
        if (reading) {
            return;
        }
        // The flag is cleared at the end of the method, so only a result that arrives while this
        // call is running is dropped.
        reading = true;

        // Formats other than QR_CODE are ignored and leave the scan state unchanged.
        if (BarcodeFormat.QR_CODE.equals(result.getBarcodeFormat())) {
            // Scanning is paused while the map is parsed and the INR is shown, then resumed so a
            // new scan can replace this result.
            mBarcodeView.pause();
            map = CoagucheckQRCode.getCoagucheckQRCodeValue(result.getResult().toString());
            inrTextField.setVisibility(View.VISIBLE);

            String inr = CoagucheckQRCode.getInrFromCoagucheckQRCodeMap(map, this);
            if (inr != null) {
                isAnError = false;
                inrTextField.setText(inr);
            } else {
                // The previous INR text stays visible, but the error flag keeps returnAppointment
                // from saving it.
                isAnError = true;
            }

            mBarcodeView.resume();
            isScan = true;
        }
        reading = false;
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The type list and record are saved so that onCreate can rebuild from this bundle after
        // recreation.
        outState.putStringArrayList(EXTRA_TYPE, mType);
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
    }

    /**
     * Builds an Intent for ScannerActivity that carries the given types as a string array list
     * under EXTRA_TYPE.
     */
    public static Intent newInstance(Context context, Collection<String> typeList) {
        Intent intent = new Intent(context, ScannerActivity.class);
        intent.putStringArrayListExtra(EXTRA_TYPE, new ArrayList<String>(typeList));
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera is tied to the activity lifecycle: it resumes here and is paused in onPause.
        mBarcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mBarcodeView.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first, and the default handling runs only if it does not
        // consume it.
        return mBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public void onClickNext(View view) {
        // The switch to the scanner step happens here only when the camera is already granted.
        // Otherwise it waits for onRequestPermissionsResult.
        if (requestPermission(new String[]{Manifest.permission.CAMERA})) {
            indicationTextField.setText(getResources().getString(R.string.coaguchek_label_scanner_info));
            indicationTextField.setTextColor(getResources().getColor(R.color.white));
            nextButton.setText(getResources().getString(R.string.coaguchek_button_barcode_next));
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.VISIBLE);
            codeBarreImage.setVisibility(View.GONE);
            mBarcodeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when every listed permission is already granted. Otherwise it asks for
     * just the missing ones and returns false.
     */
    private boolean requestPermission(String[] permissionArray) {
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : permissionArray) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        if (!missingPermissions.isEmpty()) {
            // Request permissions if needed
            String[] newPermissions = new String[missingPermissions.size()];
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(newPermissions), REQUEST_PERMISSION);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION) {
            // Only the first grant result is checked, which matches the single camera permission
            // requested by onClickNext.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                indicationTextField.setText(getResources().getString(R.string.coaguchek_label_scanner_info));
                indicationTextField.setTextColor(getResources().getColor(R.color.white));
                nextButton.setVisibility(View.GONE);
                previousButton.setVisibility(View.VISIBLE);
                codeBarreImage.setVisibility(View.GONE);
                mBarcodeView.setVisibility(View.VISIBLE);
            } else {
                // On refusal the barcode step stays in place and a dialog explains that the camera
                // is needed.
                new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.permission_error_camera)).setNeutralButton(getResources().getString(R.string.coagucheck_button_ok), null).show();
            }
        }
    }

    /**
     * Goes back to the barcode step. The scanner is hidden but not paused, and any scan state
     * already gathered is kept.
     */
    public void onClickPrevious(View view) {
        indicationTextField.setText(getResources().getString(R.string.coaguchek_label_barcode_info));
        indicationTextField.setTextColor(getResources().getColor(R.color.primary_text));
        codeBarreImage.setVisibility(View.VISIBLE);
        mBarcodeView.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
    }
}
