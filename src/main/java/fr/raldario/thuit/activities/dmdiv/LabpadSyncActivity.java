/*
 * Screen that scans for a nearby device, connects to it and, after checking its fleet and status,
 * asks for the results it has not synchronised. Each result is stored as an unsent local result,
 * and the user can then upload all unsent ones. The activity is both the scan callback and the
 * device callback: a scan result leads to connect, then didInitialize, didReceiveDeviceStatus and
 * didReceiveUnsynchronizeObservation, each step starting the next. View updates from device
 * callbacks are posted with runOnUiThread, and mLabPad holds the connected device until it
 * disconnects.
 */
package fr.raldario.thuit.activities.dmdiv;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.labpad.LabPad;
import fr.raldario.labpad.LabPadManager;
import fr.raldario.labpad.LabPadManagerCallback;
import fr.raldario.labpad.event.DeviceFunctioningStatus;
import fr.raldario.labpad.event.MeasureStatus;
import fr.raldario.labpad.event.Observation;
import fr.raldario.labpad.exception.LabPadException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.dao.sql.DmdivResultDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects the results a LabPad holds that were measured outside a record, and sends them to the
 * server: connecting reads the device's results not synchronised yet and stores them; the button
 * sends every stored LabPad result not sent yet.
 */
public class LabpadSyncActivity extends ThuitActivity implements LabPadManagerCallback, LabPad.Callback, LabPad.Log {

    /**
     * This request code is matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 1;

    private TextView mStatus;
    private TextView mNotSync;
    private Button mConnectionBtn;
    private Button mDisconnectionBtn;
    private View mSyncBtn;
    private LabPadManager mLabPadManager;
    private LabPad mLabPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labpad_sync);

        mStatus = findViewById(R.id.labpad_sync_status);
        mNotSync = findViewById(R.id.labpad_sync_text_view_not_sync);
        mConnectionBtn = findViewById(R.id.labpad_sync_connection);
        mDisconnectionBtn = findViewById(R.id.labpad_sync_disconnection);
        mSyncBtn = findViewById(R.id.synchronize_sync);

        // Scanning starts at once only when every permission is already granted. Otherwise it
        // starts from onRequestPermissionsResult once the user grants them.
        mConnectionBtn.setOnClickListener(v -> {
            if (requestPermission()) {
                startScan();
            }
        });
        mDisconnectionBtn.setOnClickListener(v -> disconnect());
        mDisconnectionBtn.setVisibility(View.GONE);
        // Each click starts a new task, and its onPostExecute refreshes the count and the button.
        mSyncBtn.setOnClickListener(v -> new SendTask(this, mEnvironment).execute());
        refreshNotSync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running scan and disconnects the device when the screen goes away.
        disconnect();
    }

    private void startScan() {
        mStatus.setText(R.string.labpad_label_connecting);
        mConnectionBtn.setVisibility(View.GONE);
        // The manager is created once and reused for later scans.
        if (mLabPadManager == null) {
            mLabPadManager = new LabPadManager(this, this);
        }
        mLabPadManager.startScan();
    }

    private void disconnect() {
        if (mLabPadManager != null) {
            mLabPadManager.stopScan();
        }
        if (mLabPad != null) {
            mLabPad.disconnect();
            // mLabPad is cleared here as well as in didDisconnect so that onScanResult accepts
            // devices again.
            mLabPad = null;
        }
    }

    /**
     * Shows how many LabPad results wait to be sent; the button shows only when some do.
     */
    private void refreshNotSync() {
        try {
            // Only unsent results of the LabPad type are counted. A DaoException leaves the
            // previous text and button visibility in place.
            int count = new DmdivResultDaoImpl(this).findNotSync(mEnvironment, CatalogDao.DMDIV_LABPAD).size();
            mNotSync.setText(getResources().getQuantityString(R.plurals.labpad_sync_label_not_sync, count, count));
            mSyncBtn.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private boolean requestPermission() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // From API level S the Bluetooth scan and connect permissions are also needed. Location
        // permissions are requested on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only the missing permissions are requested. Returning false makes the caller wait for
        // the result callback.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSION);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // An empty result, as when the request is interrupted, counts as refused, and every
            // requested permission must be granted.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                startScan();
            } else {
                alertDialog(R.string.labpad_error_permission);
            }
        }
    }

    @Override
    public void onScanResult(LabPadManager labPadManager, List<LabPad> devices) {
        // Results are ignored while a device is held, when the list is empty, or once scanning has
        // stopped, so batches arriving after the first choice do nothing.
        if (mLabPad != null || devices.isEmpty() || !labPadManager.isScanning()) {
            return;
        }
        labPadManager.stopScan();
        // A single device connects directly. Several devices are listed in a dialog that cannot be
        // dismissed without choosing one.
        if (devices.size() == 1) {
            connect(devices.get(0));
        } else {
            ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);
            for (LabPad device : devices) {
                names.add(device.getName());
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.labpad_label_devices_alert)
                    .setCancelable(false)
                    .setAdapter(names, (dialog, position) -> connect(devices.get(position)))
                    .show();
        }
    }

    private void connect(LabPad device) {
        // The callback and log are attached before connect so the device's first events reach this
        // activity.
        mLabPad = device;
        mLabPad.setCallback(this);
        mLabPad.setLog(this);
        mLabPad.connect(this);
    }

    @Override
    public void onScanFailed(int errorCode) {
        Logger.log(LogLevel.WARNING, this, mEnvironment, "errorCode = " + errorCode, getClass(), "onScanFailed");
        alertDialog(R.string.labpad_error_scan_error);
        // Showing the connect button again lets the user retry the scan.
        runOnUiThread(this::showDisconnected);
    }

    @Override
    public void didConnect(LabPad labPad) {
        Logger.log(LogLevel.DEBUG, this, mEnvironment, "Connected to " + labPad.getName(), getClass(), "didConnect");
    }

    /**
     * Only a LabPad of the client's fleet is read (any in DEBUG builds).
     */
    @Override
    public void didInitialize(LabPad labPad) {
        // Outside DEBUG, the device fleet must equal the client name, ignoring case, and a null
        // fleet is refused.
        if (!Environment.DEBUG && (labPad.getFleet() == null || !labPad.getFleet().equalsIgnoreCase(mEnvironment.getClient()))) {
            alertDialog(R.string.labpad_error_fleet);
            labPad.disconnect();
            return;
        }
        runOnUiThread(() -> {
            mStatus.setText(getString(R.string.labpad_label_connected, labPad.getName()));
            mDisconnectionBtn.setVisibility(View.VISIBLE);
        });
        // This is the next step: the device's answer arrives in didReceiveDeviceStatus.
        labPad.deviceStatus();
    }

    @Override
    public void didReceiveDeviceStatus(LabPad labPad, DeviceFunctioningStatus deviceStatus) {
        // Unsynchronised results are requested only when both status values are 0. Any other value
        // shows the busy alert and keeps the connection open.
        if (deviceStatus.getFunctioningStatus() == 0 && deviceStatus.getTsmartPresence() == 0) {
            labPad.unsynchronizeResult();
        } else {
            alertDialog(R.string.labpad_error_busy);
        }
    }

    /**
     * Each result is stored as a LabPad result to send. The library clears the collection once this
     * returns, so it is read at once.
     */
    @Override
    public void didReceiveUnsynchronizeObservation(LabPad labPad, Collection<Observation> observations) {
        // A null collection stores nothing but still refreshes the count.
        List<Observation> received = observations != null ? new ArrayList<>(observations) : null;
        runOnUiThread(() -> {
            if (received != null) {
                DmdivResultDaoImpl dao = new DmdivResultDaoImpl(this);
                for (Observation observation : received) {
                    DmdivResultBeans dmdiv = new DmdivResultBeans();
                    LabpadActivity.fillDmdiv(this, mEnvironment, labPad, dmdiv, observation);
                    // The result is marked unsent so that findNotSync counts it and SendTask
                    // uploads it.
                    dmdiv.setSync(false);
                    dao.create(mEnvironment, dmdiv);
                }
            }
            refreshNotSync();
        });
    }

    @Override
    public void didDisconnect(LabPad labPad) {
        // mLabPad is cleared so that onScanResult accepts devices again.
        mLabPad = null;
        runOnUiThread(this::showDisconnected);
    }

    private void showDisconnected() {
        mStatus.setText(null);
        mConnectionBtn.setVisibility(View.VISIBLE);
        mDisconnectionBtn.setVisibility(View.GONE);
    }

    @Override
    public void didReceiveError(LabPad labPad, LabPadException e) {
        if (e != null) {
            // A null exception is not logged, but the alert and the disconnection still happen.
            Logger.log(LogLevel.ERROR, this, mEnvironment, String.valueOf(e.getLabPadErrorCode()), getClass(), "didReceiveError");
        }
        alertDialog(R.string.labpad_error_error_get_data);
        labPad.disconnect();
    }

    /**
     * Live measurements, lock events and measure status are not used on this screen. These empty
     * bodies only satisfy the callback interfaces.
     */
    @Override
    public void didReceiveMeasureResult(LabPad labPad, Observation observation) {
    }

    @Override
    public void didLock(LabPad labPad) {
    }

    @Override
    public void didReceiveMeasureStatus(LabPad labPad, MeasureStatus measureStatus) {
    }

    @Override
    public void log(LabPad labPad, String message) {
        Logger.log(LogLevel.DEBUG, this, mEnvironment, message, getClass(), "log");
    }

    private void alertDialog(int message) {
        runOnUiThread(() -> {
            // A posted dialog is dropped if the activity was destroyed in the meantime, because
            // showing it then would fail.
            if (!isDestroyed()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.labpad_title_error)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, LabpadSyncActivity.class);
        // An empty extras bundle is attached, and this screen reads nothing from it.
        intent.putExtras(new Bundle());
        return intent;
    }

    /**
     * Sends each stored LabPad result not sent yet; the server's copy replaces the local one.
     */
    private static class SendTask extends PadAsyncTask<Void, Void, Void> {

        SendTask(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected Void doIt(Void... voids) {
            fr.raldario.thuit_core.dao.rest.DmdivResultDaoImpl rest = new fr.raldario.thuit_core.dao.rest.DmdivResultDaoImpl(getContext());
            // The unsent list is read when the task runs in the background, and each result is
            // posted one after another.
            for (DmdivResultBeans result : new DmdivResultDaoImpl(getContext()).findNotSync(getEnvironment(), CatalogDao.DMDIV_LABPAD)) {
                rest.create(getEnvironment(), result);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // After the base handling, the context is cast to this activity to refresh the count.
            // The task must therefore be built with a LabpadSyncActivity as its context, as the
            // click listener does.
            super.onPostExecute(result);
            ((LabpadSyncActivity) getContext()).refreshNotSync();
            Intent badge = new Intent("fr.raldario.thuit.BADGE");
            // The badge broadcast carries -1 under the same string as its action.
            badge.putExtra("fr.raldario.thuit.BADGE", -1);
            getContext().sendBroadcast(badge);
        }
    }
}
