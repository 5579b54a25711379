/*
 * Runs a continuous camera barcode scan and hands the accepted, trimmed text back to the caller
 * under EXTRA_RESULT with RESULT_OK. Settings arrive as intent extras built by the newInstance
 * factories, or from saved state; onCreate reads them into fields, and those fields then drive
 * barcodeResult. A scan of an allowed format that matches the optional regex finishes the activity
 * at once. One that fails the regex counts an attempt and shows a blocking dialog that either
 * restarts scanning or, once enough attempts have failed, lets the user correct the text with live
 * regex checking.
 */
package fr.raldario.thuit.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.ThuitActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public class ScannerActivity extends ThuitActivity implements BarcodeCallback
{
    /**
     * Extra keys shared by the newInstance factories, onCreate and onSaveInstanceState, so one
     * Bundle layout serves both the launch intent and restored state.
     */
    public static final String EXTRA_TYPE = "fr.raldario.thuit.activities.ScannerActivity.types";
    public static final String EXTRA_REGEX = "fr.raldario.thuit.activities.ScannerActivity.regex";
    public static final String EXTRA_EDITABLE = "fr.raldario.thuit.activities.ScannerActivity.editable";
    public static final String EXTRA_ATTEMPT_BEFORE_EDIT = "fr.raldario.thuit.activities.ScannerActivity.attemptBeforeEdit";
    public static final String EXTRA_RESULT = "fr.raldario.thuit.activities.ScannerActivity.result";
    public static final String EXTRA_TYPE_CAT = "fr.raldario.thuit.activities.ScannerActivity.typeCat";

    protected CompoundBarcodeView mBarcodeView;
    /**
     * Allowed format names as BarcodeFormat enum names; null means every decoded format is
     * accepted.
     */
    protected Collection<String> mType;
    protected String mRegex;
    protected boolean mEdtiable;
    /**
     * Number of failed regex checks needed before the edit field is offered; onCreate sets it to 0
     * when editing is enabled and no count was given.
     */
    protected Integer mAttemptBeforeEdit;

    /**
     * While true, barcodeResult drops incoming decodes; stopScan sets it, and barcodeResult sets
     * it for the time it handles a result.
     */
    private boolean reading;
    private AlertDialog mAlertDialog;
    /**
     * Consecutive scans that failed the regex; it is reset to 0 on success and after a manual edit
     * is accepted.
     */
    private int mCurrentAttempt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If the content view set by the superclass has no scanner view, a full-screen one is
        // built and set as the content view here.
        mBarcodeView = findViewById(R.id.barcode_scanner);
        if (mBarcodeView == null)
        {
            // Create barcode_scanner view programmatically
            RelativeLayout relative = new RelativeLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mBarcodeView = new CompoundBarcodeView(this);
            mBarcodeView.setLayoutParams(params);
            relative.addView(mBarcodeView);
            setContentView(relative, params);
        }
        Bundle transmission = getIntent().getExtras();
        // Saved state replaces the intent extras, because onSaveInstanceState writes the same
        // keys.
        if (savedInstanceState != null)
        {
            transmission = savedInstanceState;
        }

        // A type category takes priority over an explicit list; when the category is unknown,
        // getTypeFromCat gives null and every format is accepted. Only EXTRA_TYPE is saved, so
        // after a restore the saved list is used.
        Long typeCat = (Long) transmission.getSerializable(EXTRA_TYPE_CAT);
        if (typeCat != null)
        {
            mType = getTypeFromCat(typeCat);
        }
        else
        {
            mType = transmission.getStringArrayList(EXTRA_TYPE);
        }
        mRegex = transmission.getString(EXTRA_REGEX);
        mEdtiable = transmission.getBoolean(EXTRA_EDITABLE);
        mAttemptBeforeEdit = (Integer) transmission.getSerializable(EXTRA_ATTEMPT_BEFORE_EDIT);
        // Example: editable with no count gives 0, so the very first regex failure already offers
        // the edit field.
        if (mEdtiable && mAttemptBeforeEdit == null)
        {
            mAttemptBeforeEdit = 0;
        }


        //Configure the scanner view from a scan intent
        IntentIntegrator integrator = new IntentIntegrator(this);
        if (mType != null)
        {
            integrator.setDesiredBarcodeFormats(mType);
        }
        Intent scanIntent = integrator.createScanIntent();
        mBarcodeView.initializeFromIntent(scanIntent);
        mBarcodeView.setStatusText("");
        mBarcodeView.decodeContinuous(this);
        // Throws if the activity has no support action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
    }

    /**
     * Maps a numeric category code to a one-element set holding a single format name; two
     * different codes both give CODE_128, and any unmatched code returns null, which means no
     * format restriction.
     */
    private Collection<String> getTypeFromCat(Long typeCat)
    {
        if (typeCat.equals(-70386L))
        {
            return Collections.singleton(BarcodeFormat.CODE_128.name());
        }
        else if (typeCat.equals(-70387L))
        {
            return Collections.singleton(BarcodeFormat.UPC_A.name());
        }
        else if (typeCat.equals(-70388L))
        {
            return Collections.singleton(BarcodeFormat.UPC_E.name());
        }
        else if (typeCat.equals(-70389L))
        {
            return Collections.singleton(BarcodeFormat.EAN_8.name());
        }
        else if (typeCat.equals(-70390L))
        {
            return Collections.singleton(BarcodeFormat.EAN_13.name());
        }
        else if (typeCat.equals(-70392L))
        {
            return Collections.singleton(BarcodeFormat.CODE_39.name());
        }
        else if (typeCat.equals(-70393L))
        {
            return Collections.singleton(BarcodeFormat.CODE_93.name());
        }
        else if (typeCat.equals(-70394L))
        {
            return Collections.singleton(BarcodeFormat.CODE_128.name());
        }
        else if (typeCat.equals(-70395L))
        {
            return Collections.singleton(BarcodeFormat.ITF.name());
        }
        if (typeCat.equals(-70397L))
        {
            return Collections.singleton(BarcodeFormat.QR_CODE.name());
        }
        else if (typeCat.equals(-70398L))
        {
            return Collections.singleton(BarcodeFormat.DATA_MATRIX.name());
        }
        else if (typeCat.equals(-70399L))
        {
            return Collections.singleton(BarcodeFormat.PDF_417.name());
        }
        else if (typeCat.equals(-70403L))
        {
            return null;
        }
        return null;
    }

    /**
     * True only when a format list exists and it includes QR_CODE.
     */
    private boolean containsQrcode()
    {
        return mType != null && mType.contains(BarcodeFormat.QR_CODE.name());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The camera runs only between onResume and onPause, following the activity lifecycle.
        mBarcodeView.resume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mBarcodeView.pause();
    }


    /**
     * Registers this activity as the continuous callback again before resuming, so decoding
     * restarts after a pause; without permission it only starts the request.
     */
    public void startCamera()
    {
        // check if we have the permission to access camera else request it
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
        {
            mBarcodeView.decodeContinuous(this);
            mBarcodeView.resume();
        }
        else
        {
            // request permission to access the camera.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // A single denied entry shows a toast and skips both restarting decoding and the super
        // call; an empty result array falls through and restarts decoding.
        for (int permission : grantResults)
        {
            if (permission == PackageManager.PERMISSION_DENIED)
            {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mBarcodeView.decodeContinuous(this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Used by the dialog's new-scan button; it restarts the camera and then clears the gate so
     * results are handled again.
     */
    protected void startScan()
    {
        startCamera();
        reading = false;
    }

    protected void stopScan()
    {
        reading = true;
        mBarcodeView.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Keys the scanner view consumes are not passed on to the default handling.
        return mBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Candidate points are not used.
     */
    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints)
    {
    }

    @Override
    public void barcodeResult(BarcodeResult barcodeResult)
    {
        // Drops results that arrive while another is being handled or after stopScan.
        if (reading) return;
        reading = true;

        // A format outside mType is ignored without pausing, so scanning simply continues.
        if (mType == null || mType.contains(barcodeResult.getBarcodeFormat().name()))
        {
            mBarcodeView.pause();
            Log.wtf("process", barcodeResult.getText());
            Logger.log(LogLevel.DEBUG, this, mEnvironment,
                    "Barcode scanned (" + barcodeResult.getBarcodeFormat().name() + ") " + barcodeResult.getText());
            // The whole trimmed text must match the pattern. Example: regex \d{8} accepts "
            // 12345678 " but rejects "A12345678".
            if (mRegex == null || Pattern.compile(mRegex).matcher(barcodeResult.getText().trim()).matches())
            {
                mCurrentAttempt = 0;
                onScanSuccess(barcodeResult);
            }
            else
            {
                // The count is raised before onScanError so showEditableAlertDialog sees the new
                // value. With mAttemptBeforeEdit 2, the first failure (count 1) offers no edit and
                // the second (count 2) does.
                mCurrentAttempt++;
                onScanError(barcodeResult);
            }
        }
        // The view stays paused after a match or a failure, until a button of the dialog restarts
        // the scan or the activity finishes.
        reading = false;
    }

    /**
     * Returns the trimmed text to the caller and ends the activity; subclasses may override it.
     */
    protected void onScanSuccess(BarcodeResult result)
    {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result.getText().trim());
        setResult(RESULT_OK, data);
        finish();
    }

    protected void onScanError(BarcodeResult result)
    {
        showEditableAlertDialog(getString(R.string.scanner_error_barcode_format), result);
    }

    protected void showEditableAlertDialog(String text, BarcodeResult result)
    {
        // Editing needs the editable flag and enough failed attempts; when the flag is off the
        // dialog never offers editing.
        boolean editable = mEdtiable && (mAttemptBeforeEdit == null || mCurrentAttempt >= mAttemptBeforeEdit);
        showAlertDialog(text, result, editable);
    }

    protected void showAlertDialog(int resId)
    {
        showAlertDialog(getString(resId));
    }

    protected void showAlertDialog(String text)
    {
        showAlertDialog(text, null, false);
    }

    /**
     * Nothing is shown unless the activity is in the foreground. The dialog cannot be cancelled,
     * so the user must pick a button, and the new-scan button calls startScan.
     */
    private void showAlertDialog(String text, BarcodeResult result, boolean editable)
    {
        if (isInForeground())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(R.string.scanner_button_new_scan, (dialog, which) -> startScan());
            if (editable)
            {
                builder.setView(getLayoutInflater().inflate(R.layout.dialog_edit_scan, null));
                // Builds a new result from the edited text while keeping the original points,
                // format and timestamp; onScanSuccess trims it, returns it and finishes.
                // mAlertDialog refers to this dialog by the time the button is clicked.
                builder.setNeutralButton(android.R.string.ok, (dialog, which) ->
                {
                    AppCompatEditText editText = mAlertDialog.findViewById(R.id.dialog_scan_edittext);
                    String newText = editText.getText().toString();
                    onScanSuccess(new BarcodeResult(new Result(newText, newText.getBytes(),
                            result.getResultPoints(), result.getBarcodeFormat(), result.getTimestamp()), null));
                    mCurrentAttempt = 0;
                });
            }
            mAlertDialog = builder.create();
            mAlertDialog.show();
            // Views inside the dialog and its buttons can only be looked up after show().
            if (editable)
            {
                AppCompatEditText editText = mAlertDialog.findViewById(R.id.dialog_scan_edittext);
                // The scanned text is filled in before the watcher is attached, so this does not
                // run the check; the button is disabled just below.
                editText.setText(result.getText().trim());
                editText.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        Button positiveButton = mAlertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                        // Edited text is matched as typed, without the trimming used for scanned
                        // text; the OK button is enabled only while it matches.
                        if (Pattern.compile(mRegex).matcher(s.toString()).matches())
                        {
                            positiveButton.setAlpha(1);
                            positiveButton.setEnabled(true);
                        }
                        else
                        {
                            // A dimmed, disabled button shows that the current text does not fit
                            // the pattern.
                            positiveButton.setAlpha((float) 0.3);
                            positiveButton.setEnabled(false);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                    }
                });
                // The OK button starts disabled because the filled-in text has just failed the
                // regex.
                Button positiveButton = mAlertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                positiveButton.setAlpha((float) 0.3);
                positiveButton.setEnabled(false);
            }
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    protected void dismissAlertDialog()
    {
        if (mAlertDialog != null && mAlertDialog.isShowing())
        {
            mAlertDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Closes any open dialog before the activity's window goes away.
        dismissAlertDialog();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mType != null)
        {
            // Copied into an ArrayList so it can be stored as a Serializable value; a null list is
            // left out, and on restore it reads back as null, meaning any format.
            outState.putSerializable(EXTRA_TYPE, new ArrayList<>(mType));
        }
        outState.putString(EXTRA_REGEX, mRegex);
        outState.putBoolean(EXTRA_EDITABLE, mEdtiable);
        outState.putSerializable(EXTRA_ATTEMPT_BEFORE_EDIT, mAttemptBeforeEdit);
    }

    /**
     * Shortcut overloads fill in a null regex, no editing and no attempt count.
     */
    public static Intent newInstance(Context context, Collection<String> types)
    {
        return newInstance(context, types, null, false, null);
    }

    public static Intent newInstance(Context context, Collection<String> types, String regex)
    {
        return newInstance(context, types, regex, false, null);
    }

    /**
     * Builds the launch intent; the type collection is copied into an ArrayList so it can travel
     * as an extra.
     */
    public static Intent newInstance(Context context, Collection<String> types, String regex, boolean editable,
                                     Integer attemptBeforeEdit)
    {
        Intent intent = new Intent(context, ScannerActivity.class);
        intent.putExtra(ScannerActivity.EXTRA_TYPE, new ArrayList<>(types));
        intent.putExtra(ScannerActivity.EXTRA_REGEX, regex);
        intent.putExtra(ScannerActivity.EXTRA_EDITABLE, editable);
        intent.putExtra(ScannerActivity.EXTRA_ATTEMPT_BEFORE_EDIT, attemptBeforeEdit);
        return intent;
    }

    /**
     * Varargs overloads fill in the same defaults as the collection overloads.
     */
    public static Intent newInstance(Context context, String... types)
    {
        return newInstance(context, null, false, null, types);
    }

    public static Intent newInstance(Context context, String regex, String... types)
    {
        return newInstance(context, regex, false, null, types);
    }

    /**
     * Varargs form of the full factory; the given format names are wrapped with Arrays.asList and
     * copied into an ArrayList.
     */
    public static Intent newInstance(Context context, String regex, boolean editable,
                                     Integer attemptBeforeEdit, String... types)
    {
        Intent intent = new Intent(context, ScannerActivity.class);
        intent.putExtra(ScannerActivity.EXTRA_TYPE, new ArrayList<>(Arrays.asList(types)));
        intent.putExtra(ScannerActivity.EXTRA_REGEX, regex);
        intent.putExtra(ScannerActivity.EXTRA_EDITABLE, editable);
        intent.putExtra(ScannerActivity.EXTRA_ATTEMPT_BEFORE_EDIT, attemptBeforeEdit);
        return intent;
    }
}
