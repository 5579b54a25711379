/*
 * Drives a device over Bluetooth GATT. Public operations queue commands, a background Sender
 * thread writes them chunk by chunk, and handleResponse reassembles replies with EventBuilder and
 * dispatches them to the callback. Each command is queued with a request code in a parallel queue,
 * and each completed response consumes the oldest code to decide how a status event is read. The
 * Sender and onCharacteristicWrite share mLock and mWriting, so one chunk is in flight until its
 * write callback arrives. Some replies chain further commands: a version reply leads to a profile
 * read, and a successful profile set leads to the lock.
 */
package fr.raldario.labpad.v2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.Event;
import fr.raldario.labpad.LabPad;
import fr.raldario.labpad.command.LockInformation;
import fr.raldario.labpad.command.ObservationInformation;
import fr.raldario.labpad.event.Observation;
import fr.raldario.labpad.exception.LabPadErrorCode;
import fr.raldario.labpad.exception.LabPadException;
import fr.raldario.labpad.v2.command.DeviceLockCommand;
import fr.raldario.labpad.v2.command.GetDeviceFunctioningStatusCommand;
import fr.raldario.labpad.v2.command.GetIntegrationProfilCommand;
import fr.raldario.labpad.v2.command.GetMeasureStatusCommand;
import fr.raldario.labpad.v2.command.GetObservationsCommand;
import fr.raldario.labpad.v2.command.SetIntegrationProfilCommand;
import fr.raldario.labpad.v2.command.StartObservationCommand;
import fr.raldario.labpad.v2.command.SubscribeEventCommand;
import fr.raldario.labpad.v2.command.VersionCommand;
import fr.raldario.labpad.v2.event.DeviceFunctioningStatusEvent;
import fr.raldario.labpad.v2.event.IntegrationProfilEvent;
import fr.raldario.labpad.v2.event.MeasureCycleCompleted;
import fr.raldario.labpad.v2.event.MeasureStatusEvent;
import fr.raldario.labpad.v2.event.ObservationEvent;
import fr.raldario.labpad.v2.event.StatusEvent;
import fr.raldario.labpad.v2.event.VersionEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LabPadProtocol implements fr.raldario.labpad.LabPadProtocol {
    /**
     * This separator is used while mSeparator is still 0, that is, until an IntegrationProfilEvent
     * sets it.
     */
    private static final byte DEFAULT_SEPARATOR = '|';

    /**
     * The minimum accepted software version as {major, minor}, compared in checkVersion.
     */
    private static final Integer[] VERSION = {1, 0};

    private final Sender mSender = new Sender();

    private BluetoothGatt mGatt;
    private Callback mCallback;

    /**
     * Set from a VersionEvent and 0 until then, so getModel returns "INR" before any version is
     * received.
     */
    private int mDeviceType;
    private Log mLogger;
    private byte mSeparator;
    private final Object mLock = new Object();
    /**
     * True while a chunk write awaits its callback; it is read and written under mLock.
     */
    private boolean mWriting;
    /**
     * Set by lock() and read when the profile-set and lock statuses arrive, so those replies need
     * lock() to have been called first.
     */
    private LockInformation mLockInformation;

    private final EventBuilder builder = new EventBuilder();
    /**
     * Collects observations during an ALL_OBSERVATION transfer; as a HashSet, it keeps equal
     * observations only once.
     */
    private final Collection<Observation> mObservations = new HashSet<Observation>();

    public LabPadProtocol(BluetoothGatt gatt){
        this.mGatt = gatt;
        if(!mSender.isRunning()){
            // The Sender's run loop starts here; commands queued before it runs simply wait in the
            // queue.
            new Thread(mSender).start();
        }
    }

    @Override
    public Callback getCallback() {
        return this.mCallback;
    }

    @Override
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public Log getLogger() {
        return this.mLogger;
    }

    @Override
    public void setLogger(Log logger) {
        this.mLogger = logger;
    }


    @Override
    public Integer[] getVersion() {
        return VERSION;
    }

    @Override
    public String getModel() {
        if(mDeviceType == 0){
            return "INR";
        }else if(mDeviceType == 1){
            return "Evolution";
        }else{
            return "Unknow";
        }
    }

    @Override
    public void initialize() {
        Command command = new VersionCommand();
        writeCommand(command, LabPad.Request.VERSION);
    }

    @Override
    public void lock(LockInformation information) {
        this.mLockInformation = information;
        // Locking takes two steps: the success status of this profile set triggers
        // DeviceLockCommand in handleSetIntegrationProfileEvent.
        Command command = new SetIntegrationProfilCommand((byte) 2, DEFAULT_SEPARATOR, (byte) 0);
        writeCommand(command, LabPad.Request.SET_INTEGRATION_PROFILE);
    }

    @Override
    public void deviceStatus() {
        // A successful subscribe status then triggers a functioning-status request.
        Command command = new SubscribeEventCommand(true);
        writeCommand(command, LabPad.Request.SUBSCRIBE);
    }

    @Override
    public void unsynchronizeResult() {
        Command command = new GetObservationsCommand((byte) 4);
        writeCommand(command, LabPad.Request.ALL_OBSERVATION);
    }

    @Override
    public void startMesure(ObservationInformation information) {
        Command command = new StartObservationCommand(information);
        writeCommand(command, LabPad.Request.MEASURE);
    }

    @Override
    public void mesureStatus() {
        Command command = new GetMeasureStatusCommand();
        writeCommand(command, LabPad.Request.MEASURE_STATUS);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The cancel flag is raised before mWriting is cleared, so the Sender sees it when woken
        // and skips the command's remaining chunks.
        if(status != BluetoothGatt.GATT_SUCCESS){
            // il y a une erreur, on annule l'opération courant
            mSender.cancelOperation();
        }
        synchronized (mLock){
            mWriting = false;
            mLock.notifyAll();
        }
        // The error is reported only after mLock has been released.
        if(status != BluetoothGatt.GATT_SUCCESS){
            mCallback.didReceiveError(this, new LabPadException(LabPadErrorCode.WRITE_COMMAND));
        }
    }

    @Override
    public void disconnect() {
        mSender.stop();
    }

    @Override
    public boolean checkVersion(String version) {
        if(version == null){
            return false;
        }

        // Accepts forms such as "1.2" or "10.05-03"; the match guarantees both parts parse as
        // integers.
        if(!version.matches("[0-9]{1,2}\\.[0-9]{1,2}(-[0-9]{2})?")){
            return false;
        }

        String[] ver = version.split("\\.|-");
        String majorVersion = ver[0];
        String minorVersion = ver[1];
        Integer currentMajorVersion = Integer.valueOf(majorVersion);
        Integer currentMinorVersion = Integer.valueOf(minorVersion);

        // Example: "1.02-05" gives major 1, equal to 1, and minor 2 >= 0, so true; "0.9" has major
        // 0 below 1, so false. Any suffix after '-' is ignored.
        int comp = currentMajorVersion.compareTo(VERSION[0]);
        if(comp > 0){
            // la version et plus récente que la version cible
            return true;
        }else if(comp == 0){
            // on teste la version mineure
            return currentMinorVersion.compareTo(VERSION[1]) >= 0;
        }else{
            // la version est antérieur
            return false;
        }
    }


    @Override
    public void handleResponse(byte[] data) {
        try {
            // Until the device's separator is known, frames are parsed with the default.
            builder.appendOrNew(data, (mSeparator == 0x00) ? DEFAULT_SEPARATOR : mSeparator);
        } catch (LabPadException e) {
            if(mCallback != null) {
                mCallback.didReceiveError(this, e);
            }
        }
        // This check still runs after a checksum error, but hasResult is then false because the
        // failing frame cleared result when it opened.
        if(builder.hasResult()){
            Event object = builder.getResult();
            if(mLogger != null) {
                mLogger.log(this, object.toString());
            }
            // getLastSentCode consumes one code per completed event, so replies pair with commands
            // in the order they were queued.
            handleResult(object, mSender.getLastSentCode());
        }
    }

    private void handleResult(Event result, LabPad.Request lastSentCode) {
        // Each event type built by EventBuilder has a handler here, and status events are further
        // split by request code.
        if(result instanceof VersionEvent){
            handleVersionEvent((VersionEvent) result, lastSentCode);
        }else if(result instanceof IntegrationProfilEvent){
            handleIntegrationProfilEvent((IntegrationProfilEvent) result, lastSentCode);
        }else if(result instanceof StatusEvent){
            handleStatusEvent((StatusEvent) result, lastSentCode);
        }else if(result instanceof DeviceFunctioningStatusEvent){
            handleDeviceFunctioningStatusEvent((DeviceFunctioningStatusEvent) result, lastSentCode);
        }else if(result instanceof ObservationEvent){
            handleObservationEvent((ObservationEvent) result, lastSentCode);
        }else if(result instanceof MeasureCycleCompleted){
            handleMeasureCycleCompletedEvent((MeasureCycleCompleted) result, lastSentCode);
        }else if(result instanceof MeasureStatusEvent){
            handleMeasureStatusEvent((MeasureStatusEvent) result, lastSentCode);
        }
    }

    private void handleVersionEvent(VersionEvent event, LabPad.Request lastSentCode) {
        if(checkVersion(event.getSoftwareVersionNumber())){
            mDeviceType = event.getDeviceType();
            mCallback.didReceiveVersion(this, event);
            // le séparator est nécessaire pour le parsing des messages donc on cherche desuite à le récupérer.
            writeCommand(new GetIntegrationProfilCommand());
        }else{
            mCallback.didReceiveError(this, new LabPadException(LabPadErrorCode.BAD_VERSION));
        }
    }

    private void handleIntegrationProfilEvent(IntegrationProfilEvent event, LabPad.Request lastSentCode) {
        this.mSeparator = event.getSeparator();
        mCallback.didReceiveIntegrationProfil(this, event);
    }

    private void handleStatusEvent(StatusEvent event, LabPad.Request lastSentCode) {
        // Codes not listed here, such as UNKNOW, MEASURE_STATUS or DEVICE_FUNCTIONING, leave a
        // status event unhandled.
        if(lastSentCode == LabPad.Request.VERSION){
            handleVersionStatusEvent(event, lastSentCode);
        }else if(lastSentCode == LabPad.Request.SUBSCRIBE){
            handleDeviceStatusEvent(event, lastSentCode);
        }else if(lastSentCode == LabPad.Request.ALL_OBSERVATION){
            handleAllObservationStatusEvent(event, lastSentCode);
        }else if(lastSentCode == LabPad.Request.MEASURE){
            handleMeasureStatusEvent(event, lastSentCode);
        }else if(lastSentCode == LabPad.Request.OBSERVATION){
            handleObservationStatusEvent(event, lastSentCode);
        }else if(lastSentCode == LabPad.Request.SET_INTEGRATION_PROFILE){
            handleSetIntegrationProfileEvent(event, lastSentCode);
        }else if(lastSentCode == LabPad.Request.LOCK){
            handleLockEvent(event, lastSentCode);
        }
    }

    private void handleVersionStatusEvent(StatusEvent statusEvent, LabPad.Request lastSentCode) {
        // Only this error reason reports a missing version, passed as null; other statuses are
        // ignored.
        if(statusEvent.getStatus() == 1 && statusEvent.getErrorReason() == 0x00008E){
            mCallback.didReceiveVersion(this, null);
        }
    }

    private void handleDeviceStatusEvent(StatusEvent statusEvent, LabPad.Request lastSentCode) {
        if(statusEvent.getStatus() == 0){
            Command command = new GetDeviceFunctioningStatusCommand();
            writeCommand(command, LabPad.Request.DEVICE_FUNCTIONING);
        }
    }

    private void handleAllObservationStatusEvent(StatusEvent statusEvent, LabPad.Request lastSentCode) {
        if(statusEvent.getStatus() == 0){
            // TODO attention dans le cas ou les followingFrames ne sont pas sur le meme topic
            if(statusEvent.getFollowingFrames() == 0){
                // Observations are delivered only on the last frame; while following frames
                // remain, they keep accumulating.
                mCallback.didReceiveUnsynchronizeObservation(this, Collections.unmodifiableCollection(new HashSet<Observation>(mObservations)));
                // The callback receives an unmodifiable copy of this set, and the set is
                // cleared right afterwards for the next batch.
                mObservations.clear();
            }
        }else if(statusEvent.getStatus() == 1){
            // s'il n'y a pas d'observations on retourne un tableau vide.
            if(statusEvent.getErrorReason() == 0x000027){
                mCallback.didReceiveUnsynchronizeObservation(this, Collections.<Observation>emptySet());
            }else{
                // Any other error reason is reported with a null exception.
                mCallback.didReceiveError(this, null);
            }
        }
    }

    private void handleMeasureStatusEvent(StatusEvent statusEvent, LabPad.Request lastSentCode) {
        // A success status needs no action here, and error reasons other than the three below are
        // ignored.
        if(statusEvent.getStatus() == 1) {
            if (statusEvent.getErrorReason() == 0x000084) {
                // on annule la procédure de lecture en cours
                mCallback.didReceiveMeasureResult(this, null);
            } else if (statusEvent.getErrorReason() == 0x000088) {
                mCallback.didReceiveError(this, new LabPadException(LabPadErrorCode.NOT_READY));
            } else if (statusEvent.getErrorReason() == 0x000027) {
                // s'il n'y a pas d'observations on retourne un tableau vide.
                mCallback.didReceiveUnsynchronizeObservation(this, Collections.<Observation>emptySet());
            }
        }
    }

    private void handleObservationStatusEvent(StatusEvent statusEvent, LabPad.Request lastSentCode) {
        if(statusEvent.getStatus() == 1){
            if(statusEvent.getErrorReason() == 0x000027){
                mCallback.didReceiveError(this, new LabPadException(LabPadErrorCode.NO_OBSERVATION));
            }else{
                // une autre erreur c'est produite
                mCallback.didReceiveError(this, null);
            }
        }
    }

    private void handleSetIntegrationProfileEvent(StatusEvent statusEvent, LabPad.Request lastSentCode) {
        if(statusEvent.getStatus() == 1){
            mCallback.didReceiveError(this, null);
        }else{
            // on peut desuite verrouiller le modèle
            Command lockCommand = new DeviceLockCommand(mLockInformation.getFlee(), mLockInformation.getLogo());
            writeCommand(lockCommand, LabPad.Request.LOCK);
        }
    }

    private void handleLockEvent(StatusEvent statusEvent, LabPad.Request lastSentCode) {
        if(statusEvent.getStatus() == 1){
            mCallback.didReceiveError(this, null);
        }else{
            mCallback.didLock(this, mLockInformation.getFlee());
            // The information is cleared once the lock is confirmed, so a later status can't reuse
            // it.
            mLockInformation = null;
        }
    }

    private void handleDeviceFunctioningStatusEvent(DeviceFunctioningStatusEvent event, LabPad.Request lastSentCode) {
        mCallback.didReceiveDeviceStatus(this, event);
        if(event.getFunctioningStatus() == 1){
            // la prochaine réponse est traitée comme une mesure
            mSender.mRequestCodes.add(LabPad.Request.MEASURE);
        }
    }


    private void handleObservationEvent(ObservationEvent event, LabPad.Request lastSentCode) {
        // During a bulk transfer each observation is collected until the closing status; otherwise
        // it is a single measurement delivered at once.
        if(lastSentCode == LabPad.Request.ALL_OBSERVATION){
            mObservations.add(event);
        }else{
            mCallback.didReceiveMeasureResult(this, event);
        }
    }

    private void handleMeasureCycleCompletedEvent(MeasureCycleCompleted event, LabPad.Request lastSentCode) {
        // The resulting observation is fetched under OBSERVATION, so a failing status for it is
        // handled by handleObservationStatusEvent.
        Command command = new GetObservationsCommand((byte) 0x05);
        writeCommand(command, LabPad.Request.OBSERVATION);
    }

    private void handleMeasureStatusEvent(MeasureStatusEvent measureStatusEvent, LabPad.Request lastSentCode) {
        // Under any other code the event is dropped.
        if(lastSentCode == LabPad.Request.MEASURE_STATUS) {
            mCallback.didReceiveMeasureStatus(this, measureStatusEvent);
        }else if(lastSentCode == LabPad.Request.MEASURE){
            // le retour est à peu près le meme
            Command command = new GetObservationsCommand((byte) 0x05);
            writeCommand(command, LabPad.Request.OBSERVATION);
        }
    }

    private boolean writeCommand(Command command){
        // A StatusEvent answering a command sent through this overload is ignored, since UNKNOW
        // has no branch in handleStatusEvent.
        return writeCommand(command, LabPad.Request.UNKNOW);
    }

    private boolean writeCommand(Command command, LabPad.Request lastSentCode){
        if(mLogger != null) {
            mLogger.log(this, command.toString());
        }
        // The command and its code go into separate queues, and their matching order is what pairs
        // them in getLastSentCode.
        boolean retVal = mSender.execute(command, lastSentCode);
        // This lock can be taken only while the Sender waits, since run holds mLock at all other
        // times.
        synchronized (mLock) {
            // réveille le Sender en attente d'une commande
            mLock.notifyAll();
        }
        return retVal;
    }

    private class Sender implements Runnable {

        private final Queue<Command> mWaitList = new ConcurrentLinkedQueue<Command>();
        /**
         * These codes are consumed by responses, independently of when their commands are actually
         * written.
         */
        private final Queue<LabPad.Request> mRequestCodes = new ConcurrentLinkedQueue<LabPad.Request>();
        private boolean mRunning;
        private boolean mCancel;
        /**
         * This code is returned again when a response arrives with the queue empty, as with
         * several observation frames answering one ALL_OBSERVATION request.
         */
        private LabPad.Request mLastRequestCode;

        public boolean execute(Command command, LabPad.Request request){
            mRequestCodes.offer(request);
            return mWaitList.offer(command);
        }

        public boolean isRunning(){
            return mRunning;
        }

        void stop(){
            synchronized (mLock) {
                mRunning = false;
                // mCancel ends the chunk loop, and notifyAll wakes either wait so run sees
                // mRunning false and exits.
                mCancel = true;
                mLock.notifyAll();
            }
        }

        LabPad.Request getLastSentCode() {
            // Example: after VERSION then SUBSCRIBE are queued, the first response gets VERSION,
            // the second gets SUBSCRIBE, and any further responses keep SUBSCRIBE.
            LabPad.Request pop = mRequestCodes.poll();
            if (pop != null) {
                mLastRequestCode = pop;
            }
            return mLastRequestCode;
        }

        @Override
        public void run() {
            mRunning = true;
            // The lock is held for the whole loop and released only inside wait, so writeCommand
            // and onCharacteristicWrite proceed only while the Sender waits.
            synchronized (mLock) {
                while (mRunning) {
                    waitForCommand();
                    if (!mRunning) {
                        break;
                    }
                    // The flag is reset per command, so a cancellation affects only the command
                    // being written.
                    mCancel = false;
                    BluetoothGattService service = mGatt.getService(LabPad.UUID_DO_SERVICE);
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(LabPad.UUID_CHARACTERISTIC_DO_REQUEST);
                    Command command = mWaitList.poll();
                    // The separator is read per command, so once the profile reply sets
                    // mSeparator, later commands use it.
                    byte separator = (mSeparator == 0x00) ? DEFAULT_SEPARATOR : mSeparator;
                    // Each chunk is written and its callback awaited before the next chunk is
                    // taken; the loop stops early when mCancel is set.
                    for (Iterator<byte[]> iterator = command.build(separator); iterator.hasNext() && !mCancel; ) {
                        byte[] data = iterator.next();
                        characteristic.setValue(data);
                        if (!mGatt.writeCharacteristic(characteristic)) {
                            if(mLogger != null) {
                                mLogger.log(LabPadProtocol.this, "Impossible d'écrire dans la characteristic " + characteristic.getUuid());
                            }
                            // No write callback follows a refused write, so the rest of this
                            // command's chunks are skipped.
                            mCancel = true;
                            continue;
                        } // else we wait
                        // The flag is set only when writeCharacteristic accepted the write, so a
                        // callback is expected.
                        mWriting = true;
                        waitForWritingReturn();

                    }
                }
            }
        }

        public void cancelOperation(){
            mCancel = true;
        }

        private void waitForWritingReturn(){
            // An interrupt restores the flag and keeps looping, so this wait ends only on a write
            // callback or on disconnect.
            while (mRunning && mWriting) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        private void waitForCommand(){
            // The wait also ends when stop clears mRunning, letting run break out.
            while (mRunning && mWaitList.isEmpty()) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
