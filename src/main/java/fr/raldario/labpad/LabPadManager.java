/*
 * Finds devices whose name contains "labpad", ignoring case. Bonded devices are reported together
 * first, and then an LE scan reports each matching advertisement as a one-element list. Every
 * report wraps a new LabPad, so the same device can appear several times, both bonded and scanned,
 * and callers must de-duplicate. mScanning only records the last start or stop call.
 */
package fr.raldario.labpad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LabPadManager {

    private static final String LABPAD_NAME = "labpad";

    private final Context mContext;
    private final LabPadManagerCallback mCallback;

    private boolean mScanning = false;

    public LabPadManager(Context context, LabPadManagerCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void startScan() {
        mScanning = true;
        // test paired device
        List<LabPad> paired = new ArrayList<>();
        // getDefaultAdapter returns null on devices without Bluetooth, and this code dereferences
        // it.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : defaultAdapter.getBondedDevices()) {
            if (device.getName() != null
                    && device
                        .getName()
                        .toLowerCase()
                        .contains(LABPAD_NAME)){

                paired.add(new LabPad(mContext, device));
            }
        }
        // This is called even when the list is empty, before any LE result arrives.
        mCallback.onScanResult(this, paired);
        // the LE scanner is null while Bluetooth is off
        BluetoothLeScanner bluetoothLeScanner = defaultAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.startScan(scanCallback);
        }
    }

    public void stopScan() {
        mScanning = false;
        // stop scan current.
        BluetoothLeScanner bluetoothLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (bluetoothLeScanner != null) {
            // Flushing first delivers any batched results before the scan stops.
            bluetoothLeScanner.flushPendingScanResults(scanCallback);
            bluetoothLeScanner.stopScan(scanCallback);
        }
    }

    public boolean isScanning() {
        return mScanning;
    }

    /**
     * stopScan must pass this same instance for the platform to stop the scan.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (result.getDevice().getName() != null
                    && result.getDevice().getName().toLowerCase().contains(LABPAD_NAME)) {
                LabPad labPad = new LabPad(mContext, result.getDevice());
                mCallback.onScanResult(LabPadManager.this, Collections.singletonList(labPad));
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (ScanResult result : results) {
                if (result.getDevice().getName() != null
                        && result.getDevice().getName().toLowerCase().contains(LABPAD_NAME)) {
                    LabPad labPad = new LabPad(mContext, result.getDevice());
                    mCallback.onScanResult(LabPadManager.this, Collections.singletonList(labPad));
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            mCallback.onScanFailed(errorCode);
        }
    };

}
