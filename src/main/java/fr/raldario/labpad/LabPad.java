/*
 * Represents one BLE device and drives its setup. connect opens GATT, and once connected the
 * services are discovered and indications are enabled on the response characteristic. When the
 * descriptor write succeeds, a v2 protocol is created and initialized. Protocol callbacks store
 * version and profile metadata and are forwarded to the app Callback. A null version swaps in the
 * v1 protocol. Public requests go to mProtocol and are silently dropped while it is null, which is
 * before setup completes or after disconnect.
 */
package fr.raldario.labpad;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import fr.raldario.labpad.command.LockInformation;
import fr.raldario.labpad.command.ObservationInformation;
import fr.raldario.labpad.event.DeviceFunctioningStatus;
import fr.raldario.labpad.event.IntegrationProfil;
import fr.raldario.labpad.event.MeasureStatus;
import fr.raldario.labpad.event.Observation;
import fr.raldario.labpad.event.Version;
import fr.raldario.labpad.exception.LabPadErrorCode;
import fr.raldario.labpad.exception.LabPadException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class LabPad implements LabPadProtocol.Callback,LabPadProtocol.Log {

    private static final String TAG = "LabPad";

    private static final byte DEFAULT_SEPARATOR = '|';

    /**
     * Commands go to the request characteristic. Replies arrive as indications on the response
     * characteristic.
     */
    public static final UUID UUID_DO_SERVICE = UUID.fromString("2c1b2470-4a5f-11e5-9595-0002a5d5c51b");
    public static final UUID UUID_CHARACTERISTIC_DO_REQUEST = UUID.fromString("2c1b2472-4a5f-11e5-9595-0002a5d5c51b");
    private static final UUID UUID_CHARACTERISTIC_DO_RESPONSE = UUID.fromString("2c1b2473-4a5f-11e5-9595-0002a5d5c51b");
    private static final UUID UUID_DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    /**
     * This is the standard Client Characteristic Configuration Descriptor, which the device reads
     * to decide whether to send notifications or indications.
     */
    private static final UUID UUID_CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Context mContext;
    private final BluetoothDevice mDevice;
    private Callback mCallback;
    private Log mLog;
    private BluetoothGatt mGatt;
    private LabPadProtocol mProtocol;

    private static final Integer[] VERSION = new Integer[] { 0, 7 };

    // meta data
    private int mDeviceType;
    private String mSerialNumber;
    private String mSoftwareVersionNumber;
    private List<String> mAvailableTest;

    // Integration profile
    enum Mode {

        /**
         * The byte values are the mode codes carried by IntegrationProfil and decoded by
         * valueOf(byte).
         */
        STANDALONE((byte) 0),
        PST((byte) 1),
        DOCTOR_OFFICE_SYNCHRONOUS((byte) 2),
        DOCTOR_OFFICE_ASYNCHRONOUS((byte) 3);

        Mode(byte value) {
            mValue = value;
        }

        /**
         * Uses a linear scan over the constants. An unknown byte throws NullPointerException
         * rather than returning null.
         */
        static Mode valueOf(byte value) {
            for (Mode mode : Mode.values()) {
                if (value == mode.mValue) {
                    return mode;
                }
            }

            throw new NullPointerException();
        }

        private final byte mValue;

    }
    /**
     * These are set by didReceiveIntegrationProfil, and mFleet is overwritten again by didLock.
     */
    private Mode mMode;
    private boolean mBreakGlass;
    private boolean mLockStatus;
    private String mFleet;

    /**
     * The constructor is package-private, and LabPadManager creates these from bonded devices and
     * scan results.
     */
    LabPad(Context context, BluetoothDevice device) {
        mContext = context;
        mDevice = device;
    }

    public void setCallback(Callback callback){
        mCallback = callback;
    }

    public void setLog(Log log){
        mLog = log;
    }

    public String getName() {
        return mDevice.getName();
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public String getSoftwareVersionNumber() {
        return mSoftwareVersionNumber;
    }

    public Mode getMode() {
        return mMode;
    }

    public boolean isBreakGlass() {
        return mBreakGlass;
    }

    public boolean isLockStatus() {
        return mLockStatus;
    }

    public String getFleet() {
        return mFleet;
    }

    /**
     * Dereferences mProtocol directly, so calling it before setup completes or after disconnect
     * throws NullPointerException.
     */
    public String getModel() {
        return mProtocol.getModel();
    }

    public List<String> getAvailableTest() {
        return mAvailableTest != null ? mAvailableTest : Collections.emptyList();
    }

    /**
     * autoConnect is false, so this is a direct connection attempt. Progress is reported
     * asynchronously through mGattCallback, and callback replaces any earlier one.
     */
    public void connect(Callback callback) {

        mCallback = callback;
        mGatt = mDevice.connectGatt(
                mContext,
                false,
                mGattCallback);
        // result when event discoverServices

    }

    public boolean checkVersion(String version) {
        return mProtocol != null && mProtocol.checkVersion(version);
    }
    /**
     * Returns true when the device firmware version is at least the given version, and false if
     * either value is missing or badly formed. For example, device "25.03-17" against "25.03"
     * gives revision 17 >= 0, so true. Device "25.3" against "25.10" gives 3 < 10, so false.
     * Numbers are parsed, so "25.03" equals "25.3".
     */
    public boolean checkVersionParam(String version) {

        // check format
        if (mSoftwareVersionNumber == null
                || version == null) {
            return false;
        }
        // ex 25.03-17
        final String REGEX = "[0-9]{1,2}\\.[0-9]{1,2}(-[0-9]{2})?";
        if (!mSoftwareVersionNumber.matches(REGEX)
                || !version.matches(REGEX)) {
            return false;
        }

        String[] s = mSoftwareVersionNumber.split("\\.|-");

        Integer majA = Integer.valueOf(s[0]);
        Integer minA = Integer.valueOf(s[1]);
        // the revision part is optional
        Integer revA = s.length > 2 ? Integer.valueOf(s[2]) : 0;

        s = version.split("\\.|-");

        Integer majB = Integer.valueOf(s[0]);
        Integer minB = Integer.valueOf(s[1]);
        Integer revB = s.length > 2 ? Integer.valueOf(s[2]) : 0;

        int compareTo;

        // Compares major, then minor, then revision, and only reaches a tie-break when the earlier
        // parts are equal. Fully equal versions return true.
        if ((compareTo = majA.compareTo(majB)) > 0) {
            return true;
        } else if (compareTo != 0) {
            return false;
        } else if ((compareTo = minA.compareTo(minB)) > 0) {
            return true;
        } else if (compareTo != 0) {
            return false;
        }else if ((compareTo = revA.compareTo(revB)) >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like the request methods below, this does nothing while no protocol exists.
     */
    public void lock(LockInformation data) {
        if (mProtocol != null) {
            mProtocol.lock(data);
        }
    }

    public void deviceStatus(){
        if (mProtocol != null) {
            mProtocol.deviceStatus();
        }
    }
    public void unsynchronizeResult(){
        if (mProtocol != null) {
            mProtocol.unsynchronizeResult();
        }
    }
    public void startMesure(ObservationInformation data) {
        if (mProtocol != null) {
            mProtocol.startMesure(data);
        }
    }
    public void mesureStatus(){
        if (mProtocol != null) {
            mProtocol.mesureStatus();
        }
    }

    /**
     * The protocol is shut down and nulled first, so GATT callbacks arriving during teardown are
     * ignored. gatt.close and didDisconnect follow later, in onConnectionStateChange.
     */
    public void disconnect() {
        if (mGatt == null) {
            return;
        }
        if (mProtocol != null) {
            mProtocol.disconnect();
            mProtocol = null;
        }
        // close connection
        mGatt.disconnect();
    }

    /**
     * The setup chain is: connected, then discoverServices, then onServicesDiscovered subscribes,
     * then onDescriptorWrite creates the protocol. Each step is started from the previous
     * callback.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            // mCallback must already be set, which connect guarantees. Other states, such as
            // connecting, are ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED){
                // connect
                mCallback.didConnect(LabPad.this);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED){
                // disconnect
                gatt.close();
                mCallback.didDisconnect(LabPad.this);
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mLog != null) {
                mLog.log(LabPad.this, "onServicesDiscovered " + status);
            }
            // A failed discovery is only logged, and no error callback is raised.
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    // service found
                        setCharacteristicNotification(
                                gatt,
                                gatt
                                .getService(UUID_DO_SERVICE)
                                .getCharacteristic(UUID_CHARACTERISTIC_DO_RESPONSE));
                    break;
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (mLog != null) {
                mLog.log(LabPad.this, characteristic.getUuid() + " = " + Arrays.toString(characteristic.getValue()));
            }
            // Only the response characteristic is routed to the protocol. Other notifications are
            // just logged.
            if (UUID_CHARACTERISTIC_DO_RESPONSE.equals(characteristic.getUuid())) {
                // mProtocol is set by onDescriptorWrite. A notification arriving after disconnect
                // is ignored.
                LabPadProtocol protocol = mProtocol;
                if (protocol != null) {
                    protocol.handleResponse(characteristic.getValue());
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (mLog != null) {
                mLog.log(LabPad.this, characteristic.getUuid() + " = " + status + " (" + Arrays.toString(characteristic.getValue()) + ")");
            }

            // As above, a callback arriving when mProtocol is null is ignored.
            LabPadProtocol protocol = mProtocol;
            if (protocol != null) {
                protocol.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        // Both steps are needed: setCharacteristicNotification only enables local delivery, and
        // the descriptor write asks the device to send. Success continues in onDescriptorWrite,
        // and a failed attempt to queue the write is reported as WRITE_DESCRIPTOR_FAIL.
        private void setCharacteristicNotification(BluetoothGatt gatt,
                                                   BluetoothGattCharacteristic characteristic) {
            // Set this RC as if it generates notifications when the pad value changes
            gatt.setCharacteristicNotification(characteristic, true);


            // Get the pad descriptor
            BluetoothGattDescriptor descriptor = characteristic
                    .getDescriptor(UUID_CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR);

            // Set the pad descriptor to indicate
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);

            // write on the peripheral to take notify changes

            if (!gatt.writeDescriptor(descriptor)) {
                if (mLog != null) {
                    mLog.log(LabPad.this, "write descriptor fail " + characteristic.getUuid());
                }
                if (mCallback != null) {
                    mCallback.didReceiveError(LabPad.this, new LabPadException("Can't write descriptor", LabPadErrorCode.WRITE_DESCRIPTOR_FAIL));
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            if (mLog != null) {
                mLog.log(LabPad.this, "onDescriptorWrite " + descriptor.getCharacteristic().getUuid() + " =  " + status);
            }

            // v2 is always tried first. If it yields no version, didReceiveVersion replaces it
            // with v1.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //v2
                mProtocol = new fr.raldario.labpad.v2.LabPadProtocol(mGatt);
                mProtocol.setCallback(LabPad.this);
                mProtocol.setLogger(LabPad.this);
                mProtocol.initialize();

            } else {
                // write descriptor fail
                if (mCallback != null) {
                    mCallback.didReceiveError(LabPad.this, new LabPadException("Write descriptor fail", LabPadErrorCode.WRITE_DESCRIPTOR_FAIL));
                }
            }
        }
    };

    /**
     * Before the version has been received, the serial number shows as null.
     */
    @Override
    public String toString() {
        return "LabPad{" +
                "serialNumber='" + mSerialNumber + '\'' +
                ", name='" + getName() + '\'' +
                '}';
    }

    /**
     * didConnect arrives before services are discovered. didInitialize arrives only after the
     * integration profile is received, and from then on the metadata getters are filled.
     */
    public interface Callback {

        void didConnect(LabPad labPad);
        void didDisconnect(LabPad labPad);
        void didReceiveMeasureResult(LabPad labPad, Observation observation);
        void didLock(LabPad labpad);
        void didInitialize(LabPad labPad);
        void didReceiveDeviceStatus(LabPad labPad, DeviceFunctioningStatus deviceStatus);
        void didReceiveUnsynchronizeObservation(LabPad labpad, Collection<Observation> observations);
        void didReceiveMeasureStatus(LabPad labpad, MeasureStatus measureStatus);

        void didReceiveError(LabPad labpad, LabPadException e);
    }

    public interface Log {
        void log(LabPad labPad, String message);
    }

    public enum Request {

        VERSION,
        SUBSCRIBE,
        DEVICE_FUNCTIONING,
        OBSERVATION,
        MEASURE,
        MEASURE_CANCEL,
        ALL_OBSERVATION,
        MEASURE_STATUS,
        SET_INTEGRATION_PROFILE,
        LOCK,
        UNKNOW;

    }

    /**
     * On fallback, the v2 instance is dropped without its disconnect being called. v1 gets the
     * same callback and logger, so later events come from v1.
     */
    @Override
    public void didReceiveVersion(LabPadProtocol protocol, Version version) {

        if (version != null) {
            mDeviceType = version.getDeviceType();
            mSerialNumber = version.getSerialNumber();
            mSoftwareVersionNumber = version.getSoftwareVersionNumber();
            // Arrays.asList gives a fixed-size list, so callers of getAvailableTest cannot add or
            // remove entries.
            mAvailableTest = Arrays.asList(version.getAvailableTest());

        } else {
            // no version: fall back to protocol v1
            LabPadProtocol protocolV1 = new fr.raldario.labpad.v1.LabPadProtocol(mGatt);
            mProtocol = protocolV1;
            protocolV1.setCallback(LabPad.this);
            protocolV1.setLogger(LabPad.this);
            protocolV1.initialize();
        }
    }

    @Override
    public void didReceiveIntegrationProfil(LabPadProtocol protocol, IntegrationProfil integrationProfil) {
        // An unrecognized mode byte throws here, so didInitialize is never called.
        mMode = Mode.valueOf(integrationProfil.getMode());
        mFleet = integrationProfil.getFleetId();
        mCallback.didInitialize(this);

    }

    @Override
    public void didReceiveDeviceStatus(LabPadProtocol protocol, DeviceFunctioningStatus deviceStatus) {
        mCallback.didReceiveDeviceStatus(this, deviceStatus);
    }

    @Override
    public void didReceiveMeasureResult(LabPadProtocol protocol, Observation observation) {
        mCallback.didReceiveMeasureResult(this, observation);
    }

    @Override
    public void didReceiveUnsynchronizeObservation(LabPadProtocol protocol, Collection<Observation> observations) {
        mCallback.didReceiveUnsynchronizeObservation(this, observations);
    }

    @Override
    public void didReceiveMeasureStatus(LabPadProtocol protocol, MeasureStatus measureStatus) {
        mCallback.didReceiveMeasureStatus(this, measureStatus);
    }

    /**
     * The fleet reported by the device replaces the stored one before the app is notified.
     */
    @Override
    public void didLock(LabPadProtocol protocol, String fleet) {
        mFleet = fleet;
        mCallback.didLock(this);
    }

    @Override
    public void didReceiveError(LabPadProtocol protocol, LabPadException e) {
        mCallback.didReceiveError(this, e);
    }

    /**
     * Protocol log lines reach the app only when a Log was set through setLog.
     */
    @Override
    public void log(LabPadProtocol protocol, String message) {
        if (null != mLog) {
            mLog.log(this, message);
        }
    }
}
