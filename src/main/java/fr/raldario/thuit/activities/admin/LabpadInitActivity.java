/*
 * Drives an admin screen that matches a scanned LabPad record with the physical pad over
 * Bluetooth, then locks the pad to the current client or unlocks it. A barcode scan or a typed
 * code feeds DeviceTask, which loads or builds the device record into mDevice. The Connect press
 * checks permissions and Bluetooth and starts a LabPadManager scan, and onScanResult picks the pad
 * whose name holds the last nine characters of the serial. The pad callbacks check version, fleet
 * and serial, and after a lock they hand the record to DeviceSync to save. A failed save makes the
 * activity restore the pad's previous lock state, with mReset skipping a second save.
 */
package fr.raldario.thuit.activities.admin;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.BarcodeResult;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.labpad.LabPad;
import fr.raldario.labpad.LabPadManager;
import fr.raldario.labpad.LabPadManagerCallback;
import fr.raldario.labpad.command.LockInformation;
import fr.raldario.labpad.event.DeviceFunctioningStatus;
import fr.raldario.labpad.event.MeasureStatus;
import fr.raldario.labpad.event.Observation;
import fr.raldario.labpad.exception.LabPadErrorCode;
import fr.raldario.labpad.exception.LabPadException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.ScannerActivity;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.DeviceBeans;
import fr.raldario.thuit_core.dao.rest.DeviceDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The activity is the scan callback for the manager, and both the event callback and the log sink
 * for the selected pad, so every Bluetooth outcome arrives through the overrides below.
 */
public class LabpadInitActivity extends ScannerActivity implements LabPadManagerCallback, LabPad.Callback, LabPad.Log {

    /**
     * Request codes passed to requestPermission, which onRequestPermissionsResult uses to choose
     * between restarting the camera scan and starting the Bluetooth manager.
     */
    public static final int REQUEST_PERMISSION_CAMERA = 1;
    public static final int REQUEST_PERMISSION_BLUETOOTH = 2;
    private TextView mSearchbar;
    private RelativeLayout mSerialNumberLayout;
    private TextView mSerialNumberLabelTextView;
    private TextView mSerialNumberTextView;
    private LabPadManager mLabPadManager;
    private LabPad mLabPad;
    private RelativeLayout mBluetoothLayout;
    private Button mConnectionBtn;
    private TextView mStatusConnectTextView;
    private Button mInitBtn;
    private Button mOkBtn;
    private Button mUnlockBtn;
    private RelativeLayout mBarcodeLayout;
    private Button mDisconnectionBtn;
    /**
     * Record for the pad being handled, set by DeviceTask. onScanResult, didInitialize, didLock
     * and DeviceSync all read it, so it must be loaded before Connect leads anywhere.
     */
    private DeviceBeans mDevice;
    /**
     * Spinner shown while searching and connecting; it is dismissed on successful initialization
     * or on disconnect.
     */
    private ProgressDialog mConnectProgressDialog;
    /**
     * Spinner for a lock or unlock command. didDisconnect treats it still showing as an
     * interrupted command and shows a retry alert.
     */
    private ProgressDialog mConfigProgressDialog;
    /**
     * Set when a failed save triggers a restoring lock, so that the following didLock clears it
     * instead of saving again.
     */
    private boolean mReset;
    /**
     * Date held by the record just before didLock changed it, read by DeviceSync.onFailExecute.
     */
    private Date mPreviousDateO;
    protected boolean reading;
    private TextView mVersionTextView;
    private TextView mVersionLabelTextView;
    /**
     * Fleet value written to unlock a pad; it is also accepted as a valid fleet in didInitialize
     * and marks the unlocked case in didLock.
     */
    private final String LABO_NOT_LOCK = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_labpad_init);
        super.onCreate(savedInstanceState);

        mSerialNumberLayout = findViewById(R.id.labpad_init_layout_serial_number);

        mSearchbar = findViewById(R.id.labpad_scanner_searchbar);
        mSearchbar.bringToFront();
        mSearchbar.setOnEditorActionListener(searchAction);
        mSerialNumberLabelTextView = findViewById(R.id.labpad_init_text_view_serial_number_label);
        mSerialNumberTextView = findViewById(R.id.labpad_init_text_view_serial_number);
        mBluetoothLayout = findViewById(R.id.labpad_init_layout_bluetooth);
        mConnectionBtn = findViewById(R.id.labpad_init_button_connection);
        mDisconnectionBtn = findViewById(R.id.labpad_init_button_disconnection);
        mStatusConnectTextView = findViewById(R.id.labpad_init_text_view_status_connection);
        mInitBtn = findViewById(R.id.labpad_init_button_init);
        mUnlockBtn = findViewById(R.id.labpad_init_button_unlock);
        mOkBtn = findViewById(R.id.labpad_init_button_ok);
        mVersionLabelTextView = findViewById(R.id.labpad_init_text_view_version_label);
        mVersionTextView = findViewById(R.id.labpad_init_text_view_version);
        mBarcodeLayout = findViewById(R.id.labpad_init_layout_barcode);

        // Pattern set on the inherited field: a bracketed 01 prefix with one of four fixed codes,
        // then a bracketed 21 prefix and exactly 13 digits.
        mRegex = "\\(01\\)(03760097080008|03760097080015|03760097080022|03532670504009)\\(21\\)[0-9]{13}";

        // The camera scan starts at once only if the permission is already held; otherwise
        // onRequestPermissionsResult starts it after a grant.
        if(requestPermission(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA)) {
            startScan();
        }

        getSupportActionBar().show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(LogLevel.DEBUG, this, mEnvironment, "Enter view labpad admin", getClass(), "onStart");
    }

    @Override
    protected void onDestroy() {
        // Scanning is stopped and the pad is disconnected so that no callback reaches a destroyed
        // activity.
        if (mLabPadManager != null)
            mLabPadManager.stopScan();
        if (mLabPad != null)
            mLabPad.disconnect();
        super.onDestroy();
    }

    private final TextView.OnEditorActionListener searchAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A typed code goes to DeviceTask as it is, without the trimming and prefix stripping
            // that onScanSuccess applies to camera results.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String code = mSearchbar.getText().toString();
                new LabpadInitActivity.DeviceTask(LabpadInitActivity.this, mEnvironment).execute(code);
                return true;
            }
            return false;
        }
    };

    public void onScanPress(View view) {
        if(requestPermission(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA)) {
            startScan();
        }
    }
    public void onConnectionPress(View view) {
        // Both checks must pass: requestBluetoothEnable returns false while permissions are
        // missing or the adapter is off, and the permission re-check returns true only when every
        // entry is granted.
        if(requestBluetoothEnable() && requestPermission(getBluetoothPermission(), REQUEST_PERMISSION_BLUETOOTH)) {
            startManager();
        }
    }

    /**
     * Returns four entries, or six from Android 12 (API 31) upward, where the connect and scan
     * permissions are added by copying into a longer array.
     */
    private String[] getBluetoothPermission() {
        String[] permissions = new String[]{
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
        };
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] temp = permissions;
            permissions = new String[temp.length+2];
            System.arraycopy(temp,0, permissions,0, temp.length);
            permissions[temp.length] = Manifest.permission.BLUETOOTH_CONNECT;
            permissions[temp.length+1] = Manifest.permission.BLUETOOTH_SCAN;
        }
        return permissions;
    }

    /**
     * Expects that permissions are granted and that mDevice is already loaded; each call replaces
     * the connect dialog and the manager.
     */
    private void startManager() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            requestBluetoothEnable();
        }
        mConnectProgressDialog = new ProgressDialog(this);
        mConnectProgressDialog.setCancelable(false);
        mConnectProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mConnectProgressDialog.setMessage(getString(R.string.labpad_init_label_connecting));
        // Cancelling puts the buttons back into the disconnected layout, because no didDisconnect
        // follows when no pad was selected.
        mConnectProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialogInterface, i) -> {
            mStatusConnectTextView.setText(null);
            mConnectionBtn.setVisibility(View.VISIBLE);
            mDisconnectionBtn.setVisibility(View.GONE);
            mInitBtn.setVisibility(View.GONE);
            mUnlockBtn.setVisibility(View.GONE);
            mOkBtn.setVisibility(View.GONE);
            // Scanning is stopped, and a pad already selected is disconnected.
            mLabPadManager.stopScan();
            if (mLabPad != null) {
                mLabPad.disconnect();
            }
        });
        // The dialog is shown only in the foreground, but the scan starts either way.
        if(isInForeground()) {
            mConnectProgressDialog.show();
        }
        // A new manager is created on every press, after the previous one stops scanning. The
        // activity receives scan results as the manager callback.
        if (mLabPadManager != null)
            mLabPadManager.stopScan();
        mLabPadManager = new LabPadManager(this, this);
        mLabPadManager.startScan();
    }

    /**
     * Returns the screen to the barcode step: the record and serial are cleared, the Bluetooth
     * panel is hidden, and any connected pad is dropped.
     */
    @Override
    protected void startScan() {
        super.startScan();
        mDevice = null;
        mSerialNumberLayout.setVisibility(View.GONE);
        mSerialNumberLabelTextView.setVisibility(View.GONE);
        mSerialNumberTextView.setText("");
        mSearchbar.setText("");
        mBarcodeLayout.setVisibility(View.VISIBLE);
        mBluetoothLayout.setVisibility(View.INVISIBLE);
        if (mLabPad != null)
            mLabPad.disconnect();
    }

    public void onDisconnectionPress(View view) {
        mLabPad.disconnect();
    }

    /**
     * Locks the pad to the current client, sending the client as fleet and a logo file taken from
     * the app files directory. Without a connected pad nothing is sent and the dialog is never
     * shown.
     */
    public void onInitPress(View view) {
        mConfigProgressDialog = new ProgressDialog(this);
        mConfigProgressDialog.setCancelable(false);
        mConfigProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mConfigProgressDialog.setMessage(getString(R.string.labpad_init_label_config));
        if (mLabPad != null) {
            mConfigProgressDialog.show();
            LockInformation lockInformation = new LockInformation();
            lockInformation.setFlee(mEnvironment.getClient());
            lockInformation.setLogo(new File(getFilesDir().getAbsolutePath() + "/avalun.jpg"));
            mLabPad.lock(lockInformation);
        }
    }

    /**
     * Unlocks by sending the fixed unlock fleet value and no logo; the outcome comes back through
     * didLock like a lock.
     */
    public void onUnlockPress(View view) {
        mConfigProgressDialog = new ProgressDialog(this);
        mConfigProgressDialog.setCancelable(false);
        mConfigProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mConfigProgressDialog.setMessage(getString(R.string.labpad_init_label_config));
        if (mLabPad != null) {
            mConfigProgressDialog.show();
            LockInformation lockInformation = new LockInformation();
            lockInformation.setFlee(LABO_NOT_LOCK);
            mLabPad.lock(lockInformation);
        }
    }

    /**
     * Resets the screen like startScan and also clears the version fields, but it does not restart
     * the camera scan.
     */
    public void onOkPress(View view) {
        mDevice = null;
        mSerialNumberLayout.setVisibility(View.GONE);
        mSerialNumberLabelTextView.setVisibility(View.GONE);
        mSerialNumberTextView.setText("");
        mSearchbar.setText("");
        mBarcodeLayout.setVisibility(View.VISIBLE);
        mBluetoothLayout.setVisibility(View.INVISIBLE);
        if (mLabPad != null)
            mLabPad.disconnect();

        mVersionLabelTextView.setVisibility(View.GONE);
        mVersionTextView.setText("");
    }

    @Override
    public void didReceiveMeasureStatus(LabPad labPad, MeasureStatus measureStatus) {

    }

    @Override
    public void didReceiveMeasureResult(LabPad labPad, Observation observation) {

    }

    @Override
    public void didReceiveUnsynchronizeObservation(LabPad labPad, Collection<Observation> collection) {

    }

    @Override
    protected void onScanSuccess(BarcodeResult result) {
        // The text after the last closing bracket is kept, so "(01)X(21)1234567890123" gives
        // "1234567890123"; with no bracket lastIndexOf gives -1 and the whole string is kept.
        String code = result.getText().trim();
        code = code.substring(code.lastIndexOf(')') + 1);
        new DeviceTask(this, mEnvironment).execute(code);
    }

    /**
     * Builds the launch intent with an extra listing the one-dimensional barcode formats the
     * scanner should accept.
     */
    static public Intent newInstance(Context context) {
        Intent intent = new Intent(context, LabpadInitActivity.class);
        intent.putExtra("fr.raldario.thuit.activities.ScannerActivity.types", new ArrayList<>(Arrays.asList("CODE_128", "CODE_39", "CODE_93", "EAN_13", "EAN_8", "ITF", "UPC_A", "UPC_E")));
        return intent;
    }

    @Override
    public void didConnect(LabPad labPad) {
        Logger.log(LogLevel.DEBUG, this, mEnvironment, "Connected to " + labPad.getName(), getClass(), "didConnect");

    }

    /**
     * The checks run in order, and the first failure shows its alert and disconnects. The fleet
     * check is skipped in debug builds and accepts a null fleet, the current client or the unlock
     * value, ignoring case.
     */
    @Override
    public void didInitialize(LabPad labPad) {
        Logger.log(LogLevel.DEBUG, this, mEnvironment, "Connected to " + labPad.getName(), getClass(), "didInitalize");
        // Device type 0 is the standard LabPad, 1 the Evolution model
        if ((labPad.getDeviceType() == 0 && mEnvironment.getParams().getAvalunLabpadVersion() != null && !mLabPad.checkVersionParam(mEnvironment.getParams().getAvalunLabpadVersion()))
            || (labPad.getDeviceType() == 1 && mEnvironment.getParams().getAvalunLabpadEvolutionVersion() != null && !mLabPad.checkVersionParam(mEnvironment.getParams().getAvalunLabpadEvolutionVersion()))) {
            alertDialog(R.string.labpad_title_error, R.string.labpad_error_version);
            mLabPad.disconnect();
        } else if (!Environment.DEBUG && mLabPad.getFleet() != null && !mLabPad.getFleet().equalsIgnoreCase(mEnvironment.getClient()) && !mLabPad.getFleet().equalsIgnoreCase(LABO_NOT_LOCK)) {
            alertDialog(R.string.labpad_title_error, R.string.labpad_error_fleet);
            mLabPad.disconnect();
        } else if (mLabPad.getSerialNumber() != null && !mLabPad.getSerialNumber().equals(mDevice.getSerialNumber())) {
            alertDialog(R.string.labpad_title_error, R.string.labpad_error_serial_number);
            mLabPad.disconnect();
        } else {
            // On success the record takes the pad's software version, and the lock button is
            // shown. The unlock button is shown only for a record the server already knows.
            mDevice.setVersion(labPad.getSoftwareVersionNumber());
            runOnUiThread(() -> {
                mConnectProgressDialog.dismiss();
                mConnectionBtn.setVisibility(View.GONE);
                mDisconnectionBtn.setVisibility(View.VISIBLE);
                mStatusConnectTextView.setText(getResources().getString(R.string.labpad_init_label_connected, labPad.getName()));
                mInitBtn.setVisibility(View.VISIBLE);
                if (mDevice.getServerId() != null)
                    mUnlockBtn.setVisibility(View.VISIBLE);
                mVersionLabelTextView.setVisibility(View.VISIBLE);
                mVersionTextView.setText(labPad.getSoftwareVersionNumber());
            });
        }
    }

    /**
     * Clears the pad both at once and again on the UI thread, then restores the disconnected
     * layout. A config spinner still showing means a lock or unlock was cut off, so a retry alert
     * is shown.
     */
    @Override
    public void didDisconnect(LabPad labPad) {
        Logger.log(LogLevel.DEBUG, this, mEnvironment, "Disconnected", getClass(), "didDisconnect");
        mLabPad = null;
        runOnUiThread(() -> {
            if (mConnectProgressDialog != null && mConnectProgressDialog.isShowing()) {
                mConnectProgressDialog.dismiss();
            }
            mLabPad = null;
            mConnectionBtn.setVisibility(View.VISIBLE);
            mDisconnectionBtn.setVisibility(View.GONE);
            mStatusConnectTextView.setText("");
            mInitBtn.setVisibility(View.GONE);
            mUnlockBtn.setVisibility(View.GONE);
            mOkBtn.setVisibility(View.GONE);
            mVersionLabelTextView.setVisibility(View.GONE);
            mVersionTextView.setText("");
            if (mConfigProgressDialog != null && mConfigProgressDialog.isShowing()) {
                alertDialog(R.string.labpad_title_error, R.string.labpad_error_retry);
                mConfigProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void didLock(LabPad labPad) {
        // The local record stores a date only when the pad was unlocked. A locked pad gets a null
        // date. The date held before this change is kept for DeviceSync.onFailExecute, which uses
        // it to choose how to restore the pad.
        mPreviousDateO = mDevice.getDateO();
        if (labPad.getFleet().equals(LABO_NOT_LOCK))
            mDevice.setDateO(new Date());
        else
            mDevice.setDateO(null);
        // The model is copied from the pad and the record is marked unsynced before the save.
        mDevice.setModel(mLabPad.getModel());
        mDevice.setSync(false);
        runOnUiThread(() -> {
            // The dialog null check stops a lock event that arrives before any Init or Unlock
            // press from starting a save.
            if (mConfigProgressDialog != null) {
                mConfigProgressDialog.dismiss();
                if (!mReset) {
                    new DeviceSync(this, mEnvironment).execute(mDevice);
                } else {
                    mReset = false;
                }
            }
        });

    }

    /**
     * Each listed error code shows its own alert; any other code is only logged. A null exception
     * skips both. The pad is disconnected in every case.
     */
    @Override
    public void didReceiveError(LabPad labPad, LabPadException e) {
        if (e != null) {
            Logger.log(LogLevel.ERROR, this, mEnvironment, e.getLabPadErrorCode().toString(), getClass(), "onError");
            if (e.getLabPadErrorCode().equals(LabPadErrorCode.NO_LABPAD_DETECTED)) {
                alertDialog(R.string.labpad_title_error, R.string.labpad_error_no_labpad);
            } else if (e.getLabPadErrorCode().equals(LabPadErrorCode.BAD_DATA_RECEIVE_FROM_CHARACTERISTIC)) {
                alertDialog(R.string.labpad_title_error, R.string.labpad_error_error_get_data);
            } else if (e.getLabPadErrorCode().equals(LabPadErrorCode.SCAN_FAILED)) {
                alertDialog(R.string.labpad_title_error, R.string.labpad_error_scan_error);
            } else if (e.getLabPadErrorCode().equals(LabPadErrorCode.ERROR_BLE)) {
                alertDialog(R.string.labpad_title_error, R.string.labpad_error_error_ble);
            } else if (e.getLabPadErrorCode().equals(LabPadErrorCode.CANCEL_CONNECTION)) {
                alertDialog(R.string.labpad_title_error, R.string.labpad_error_cancel_error);
            } else if (e.getLabPadErrorCode().equals(LabPadErrorCode.WRITE_DESCRIPTOR_FAIL) || e.getLabPadErrorCode().equals(LabPadErrorCode.WRITE_COMMAND)) {
                alertDialog(R.string.labpad_title_error, R.string.labpad_error_retry);
            } else if (e.getLabPadErrorCode().equals(LabPadErrorCode.BAD_VERSION)) {
                alertDialog(R.string.labpad_title_error, R.string.labpad_error_version);
            } else if (e.getLabPadErrorCode().equals(LabPadErrorCode.NOT_READY)) {
                alertDialog(R.string.labpad_title_error, R.string.labpad_error_not_ready);
            } else if (e.getLabPadErrorCode().equals(LabPadErrorCode.NO_OBSERVATION)) {
                alertDialog(R.string.labpad_title_error, R.string.labpad_error_no_observation);
            }
        }
        labPad.disconnect();
    }

    @Override
    public void didReceiveDeviceStatus(LabPad pad, DeviceFunctioningStatus status) {
    }

    @Override
    public void log(LabPad labPad, String message) {
        Logger.log(LogLevel.DEBUG, this, mEnvironment, message, getClass(), "log");
    }


    /**
     * Ignores results while a pad is held. On the first non-empty list it stops scanning before
     * matching, so a list without the wanted pad ends the search until Connect is pressed again.
     */
    @Override
    public void onScanResult(LabPadManager manager, List<LabPad> results) {
        Logger.log(LogLevel.INFO, this, mEnvironment, Integer.toString(results.size()), getClass(), "onScanResult");
        if (mLabPad != null) {
            Logger.log(LogLevel.WARNING, this, mEnvironment, mLabPad.getName() + " est déjà connecté", getClass(), "onScanResult");
            return;
        }
        if (results.isEmpty())
            return;
        manager.stopScan();
        for (LabPad result : results) {
            Logger.log(LogLevel.INFO, this, mEnvironment, "result = " + result.getName(), getClass(), "onScanResult");
        }
        // The pad is identified by the last 9 characters of the scanned serial number
        String sn = mDevice != null && mDevice.getSerialNumber().length() > 9 ? mDevice.getSerialNumber().substring(mDevice.getSerialNumber().length() - 9) : "";
        if (!sn.isEmpty()) {
            for (LabPad result : results) {
                if (result.getName().contains(sn)) {
                    mLabPad = result;
                    break;
                }
            }
        } else {
            return;
        }
        // The first result whose name contains the suffix is taken; with no match nothing connects
        // and the connect spinner stays until it is cancelled.
        if (mLabPad == null)
            return;
        // Callbacks are attached before connect so that initialization and error events reach this
        // activity.
        mLabPad.setCallback(this);
        mLabPad.setLog(this);
        mLabPad.connect(this);

    }

    @Override
    public void onScanFailed(int errorCode) {
        Logger.log(LogLevel.WARNING, this, mEnvironment, "errorCode = " + errorCode, getClass(), "onScanFailed");
    }

    /**
     * Looks up the device record by code and shows it; its result becomes mDevice, which is the
     * precondition for connecting.
     */
    class DeviceTask extends PadAsyncTask<String, String, DeviceBeans> {

        private ProgressDialog mProgressDialog;

        private DeviceTask(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner is shown only in the foreground, yet onPostExecute still dismisses it.
            if (((ThuitActivity) getContext()).isInForeground()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setMessage(values[0]);
        }

        @Override
        protected DeviceBeans doIt(String... params) {
            publishProgress(getString(R.string.labpad_init_load_data));
            String code = params[0];
            // When the service finds no device for the code, a new unsynced LabPad record is built
            // with the code as its serial, so the flow can go on for a pad the server does not
            // know.
            DeviceBeans result = new DeviceDaoImpl(getContext()).find(getEnvironment(), CatalogDao.DMDIV_LABPAD, code);
            if (result == null) {
                result = new DeviceBeans();
                result.setSync(false);
                result.setSerialNumber(code);
                result.setType(CatalogDao.DMDIV_LABPAD);
            }
            return result;
        }

        @Override
        protected void onPostExecute(DeviceBeans result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        @Override
        protected void onSuccessExecute(DeviceBeans result) {
            super.onSuccessExecute(result);
            // Stores the record and swaps the barcode panel for the Bluetooth panel, which offers
            // the Connect button.
            mDevice = result;
            mSerialNumberLayout.setVisibility(View.VISIBLE);
            mSerialNumberLabelTextView.setVisibility(View.VISIBLE);
            mSerialNumberTextView.setText(result.getSerialNumber());
            mBarcodeLayout.setVisibility(View.GONE);
            mBluetoothLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onFailExecute(Exception exception) {
            super.onFailExecute(exception);
            if (((ThuitActivity) getContext()).isInForeground()) {
                showAlertDialog(R.string._error);
            }
        }
    }

    /**
     * Saves the updated record after a lock or unlock. On success only the OK button is left; on
     * failure the pad's earlier state is restored.
     */
    class DeviceSync extends PadAsyncTask<DeviceBeans, String, Void> {

        private ProgressDialog mProgressDialog;

        private DeviceSync(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (((ThuitActivity) getContext()).isInForeground()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setMessage(values[0]);
        }

        @Override
        protected Void doIt(DeviceBeans... params) {
            publishProgress(getString(R.string.labpad_init_send_data));
            DeviceBeans device = params[0];
            new DeviceDaoImpl(getContext()).save(getEnvironment(), device);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        @Override
        protected void onSuccessExecute(Void result) {
            super.onSuccessExecute(result);
            // After a save, the lock and unlock buttons are hidden, and OK returns the screen to
            // the barcode step.
            mInitBtn.setVisibility(View.GONE);
            mUnlockBtn.setVisibility(View.GONE);
            mOkBtn.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onFailExecute(Exception exception) {
            super.onFailExecute(exception);
            // Restore the previous lock state on the pad since the server was not updated; with no
            // pad left to restore, the next lock syncs again.
            mReset = mLabPad != null;
            // A server-known device that had no date before this change was locked, so it gets
            // re-locked. Every other case is unlocked.
            if (mDevice.getServerId() != null && mPreviousDateO == null)
                onInitPress(null);
            else
                onUnlockPress(null);
            // The restoring command is sent before the error alert, and the alert appears only
            // while the activity is in the foreground.
            if (((ThuitActivity) getContext()).isInForeground()) {
                showAlertDialog(R.string._error);
            }
        }
    }

    /**
     * Pad callbacks may call this off the UI thread, so the dialog is built on it, and it is
     * skipped once the activity is destroyed.
     */
    private void alertDialog(@StringRes int strTitle, @StringRes int strErr) {
        runOnUiThread(() -> {
            if (!isDestroyed()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LabpadInitActivity.this);
                builder.setTitle(strTitle)
                        .setMessage(strErr)
                        .setNeutralButton(getResources().getString(android.R.string.ok), null);
                builder.show();
            }
        });
    }

    /**
     * Returns true only when every permission is already granted. Otherwise it asks for just the
     * missing ones under the given code and returns false, and the answer comes to
     * onRequestPermissionsResult.
     */
    private boolean requestPermission(String[] permissions, int code) {
        List<String> permissionRequests = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionRequests.add(permission);
            }
        }
        if (!permissionRequests.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionRequests.toArray(new String[permissionRequests.size()]), code);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
            case REQUEST_PERMISSION_BLUETOOTH:
                // Only the first grant result is checked; when it is denied or the result list is
                // empty, a permission error alert is shown for either request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    switch (requestCode) {
                        case REQUEST_PERMISSION_CAMERA:
                            startScan();
                            break;
                        case REQUEST_PERMISSION_BLUETOOTH:
                            // After a Bluetooth grant the adapter may still be off, so the enable
                            // request is checked before the manager starts.
                            if(requestBluetoothEnable()) {
                                startManager();
                            }
                            break;
                    }
                } else {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.labpad_title_error))
                            .setMessage(getResources().getString(R.string.labpad_error_permission))
                            .setNeutralButton(android.R.string.ok, null);
                    builder.show();
                }
                break;
        }
    }

    /**
     * Returns false when permissions are missing or the adapter is off. In the second case it
     * starts the system enable prompt and does not start the manager, so Connect must be pressed
     * again.
     */
    private boolean requestBluetoothEnable() {
        if(!requestPermission(getBluetoothPermission(), REQUEST_PERMISSION_BLUETOOTH)) {
            return false;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
            return false;
        }
        return true;
    }

}
