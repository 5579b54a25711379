/*
 * Contract for one wire-protocol version. LabPad creates an implementation on the GATT connection,
 * sets its Callback and Log, calls initialize, and then forwards request methods, raw response
 * values and write completions to it. Results return through Callback, and a null Version tells
 * LabPad to switch to another implementation.
 */
package fr.raldario.labpad;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import fr.raldario.labpad.command.LockInformation;
import fr.raldario.labpad.command.ObservationInformation;
import fr.raldario.labpad.event.DeviceFunctioningStatus;
import fr.raldario.labpad.event.IntegrationProfil;
import fr.raldario.labpad.event.MeasureStatus;
import fr.raldario.labpad.event.Observation;
import fr.raldario.labpad.event.Version;
import fr.raldario.labpad.exception.LabPadException;

import java.util.Collection;

public interface LabPadProtocol {

    boolean checkVersion(String version);

    Integer[] getVersion();

    void initialize();

    void lock(LockInformation data);

    void deviceStatus();

    void unsynchronizeResult();

    void startMesure(ObservationInformation data);

    void mesureStatus();

    /**
     * LabPad forwards every GATT write completion here, whatever the characteristic.
     */
    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    /**
     * Receives the raw bytes of each response-characteristic indication, in arrival order.
     */
    void handleResponse(byte[] value);

    /**
     * LabPad calls this and then drops the instance before closing GATT.
     */
    void disconnect();

    Callback getCallback();
    void setCallback(Callback callback);

    Log getLogger();
    void setLogger(Log log);


    String getModel();

    interface Log {
        void log(LabPadProtocol labPadProtocol, String message);
    }

    /**
     * Implemented by LabPad, which turns each call into its public Callback.
     * didReceiveIntegrationProfil completes initialization.
     */
    interface Callback {

        void didReceiveVersion(LabPadProtocol labPadProtocol, Version version);
        void didReceiveIntegrationProfil(LabPadProtocol labPadProtocol, IntegrationProfil integrationProfil);
        void didReceiveDeviceStatus(LabPadProtocol labPadProtocol, DeviceFunctioningStatus deviceStatus);
        void didReceiveMeasureResult(LabPadProtocol labPadProtocol, Observation observation);
        void didReceiveUnsynchronizeObservation(LabPadProtocol labPadProtocol, Collection<Observation> observations);
        void didReceiveMeasureStatus(LabPadProtocol labPadProtocol, MeasureStatus measureStatus);
        void didLock(LabPadProtocol labPadProtocol, String fleet);

        void didReceiveError(LabPadProtocol labPadProtocol, LabPadException e);
    }

}
