/*
 * Drives a device over a Bluetooth GATT connection by sending commands and interpreting the events
 * that come back. Public request methods queue a command together with a request code. The inner
 * Sender thread writes each command's chunks to the request characteristic one at a time, waiting
 * on mLock until onCharacteristicWrite clears mWriting. Incoming bytes pass through handleResponse
 * to an EventBuilder, and each complete event is dispatched by its type and by the next queued
 * request code. Some replies chain further commands: an accepted version requests the integration
 * profile, lock sets the profile and then locks the device, and a confirmed subscription requests
 * the functioning status.
 */
package fr.raldario.labpad.v1;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.Event;
import fr.raldario.labpad.LabPad;
import fr.raldario.labpad.LabPad.Request;
import fr.raldario.labpad.command.LockInformation;
import fr.raldario.labpad.command.ObservationInformation;
import fr.raldario.labpad.event.Observation;
import fr.raldario.labpad.exception.LabPadErrorCode;
import fr.raldario.labpad.exception.LabPadException;
import fr.raldario.labpad.v1.command.DeviceLockCommand;
import fr.raldario.labpad.v1.command.GetDeviceFunctioningStatusCommand;
import fr.raldario.labpad.v1.command.GetIntegrationProfilCommand;
import fr.raldario.labpad.v1.command.GetMeasureStatusCommand;
import fr.raldario.labpad.v1.command.GetObservationsCommand;
import fr.raldario.labpad.v1.command.SetIntegrationProfilCommand;
import fr.raldario.labpad.v1.command.StartObservationCommand;
import fr.raldario.labpad.v1.command.SubscribeEventCommand;
import fr.raldario.labpad.v1.command.VersionCommand;
import fr.raldario.labpad.v1.event.DeviceFunctioningStatusEvent;
import fr.raldario.labpad.v1.event.IntegrationProfilEvent;
import fr.raldario.labpad.v1.event.MeasureCycleCompleted;
import fr.raldario.labpad.v1.event.MeasureStatusEvent;
import fr.raldario.labpad.v1.event.ObservationEvent;
import fr.raldario.labpad.v1.event.StatusEvent;
import fr.raldario.labpad.v1.event.VersionEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LabPadProtocol implements
		fr.raldario.labpad.LabPadProtocol {

	/**
	 * Minimum accepted firmware version, major then minor, compared by checkVersion.
	 */
	private static final Integer[] VERSION = new Integer[] { 1, 2 };
	/**
	 * Separator handed to commands and the event builder while mSeparator is still 0, that is,
	 * before an integration profile event has set it.
	 */
	private static final byte DEFAULT_SEPARATOR = 124;

	private final Sender mSender = new Sender();
	/**
	 * Monitor shared by the sender thread and the GATT callbacks; it guards mWriting and is the
	 * object both sender wait loops sleep on.
	 */
	private final Object mLock = new Object();
	private final EventBuilder builder = new EventBuilder();
	/**
	 * Observation events gathered during an ALL_OBSERVATION download, delivered as a copy and
	 * emptied when the closing status event arrives.
	 */
	private final Collection<Observation> mObservations = new HashSet<>();

	private fr.raldario.labpad.LabPadProtocol.Callback mCallback;
	private fr.raldario.labpad.LabPadProtocol.Log mLogger;
	private BluetoothGatt mGatt;
	private byte mSeparator;
	/**
	 * True from a successful characteristic write until onCharacteristicWrite reports it, which
	 * keeps the sender from writing the next chunk.
	 */
	private boolean mWriting;
	/**
	 * Kept from lock until the lock sequence ends: the set-profile reply reads it to build the
	 * device lock command, and the lock reply reads it again before clearing it.
	 */
	private LockInformation mLockInformation;
	
	/**
	 * Starts the sender thread at once; it sleeps on mLock until the first command is queued.
	 */
	public LabPadProtocol(BluetoothGatt gatt) {
		mGatt = gatt;
		if (!mSender.isRunning()) {
			(new Thread(mSender)).start();
		}
	}

	@Override
	public fr.raldario.labpad.LabPadProtocol.Callback getCallback() {
		return mCallback;
	}

	@Override
	public void setCallback(fr.raldario.labpad.LabPadProtocol.Callback callback) {
		mCallback = callback;
	}

	@Override
	public fr.raldario.labpad.LabPadProtocol.Log getLogger() {
		return mLogger;
	}

	@Override
	public void setLogger(
			fr.raldario.labpad.LabPadProtocol.Log logger) {
		mLogger = logger;
	}

	@Override
	public Integer[] getVersion() {
		return VERSION;
	}

	@Override
	public void initialize() {
		// Begins the handshake: the version reply is checked and, if accepted, triggers a request
		// for the integration profile.
		VersionCommand cmd = new VersionCommand();
		writeCommand(cmd, Request.VERSION);
	}

	@Override
	public void unsynchronizeResult() {
		GetObservationsCommand go = new GetObservationsCommand((byte) 0x04);
		writeCommand(go, Request.ALL_OBSERVATION);
	}

	@Override
	public void deviceStatus() {
		SubscribeEventCommand cso = new SubscribeEventCommand(true);
		writeCommand(cso, Request.SUBSCRIBE);
	}

	@Override
	public void startMesure(ObservationInformation ci) {
		StartObservationCommand so = new StartObservationCommand(ci);
		writeCommand(so, Request.MEASURE);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		// A failed write cancels the rest of the command's chunks before the sender is woken, so
		// its chunk loop exits instead of writing the next one.
		if (status != BluetoothGatt.GATT_SUCCESS) {
			mSender.cancelOperation();
		}
		// Clearing mWriting under mLock and notifying releases the sender from
		// waitForWritingReturn.
		synchronized (mLock) {
			mWriting = false;
			mLock.notifyAll();
		}
		if (status != BluetoothGatt.GATT_SUCCESS)
			mCallback.didReceiveError(this, new LabPadException(
					LabPadErrorCode.WRITE_COMMAND));
	}

	@Override
	public void disconnect() {
		mSender.stop();
	}

	@Override
	public void mesureStatus() {
		GetMeasureStatusCommand msc = new GetMeasureStatusCommand();
		writeCommand(msc, Request.MEASURE_STATUS);
	}

	@Override
	public boolean checkVersion(final String version) {
		if (version == null)
			return false;
		else if (!version.matches("[0-9]{1,2}\\.[0-9]{1,2}(-[0-9]{2})?"))
			return false;
		// Example: "1.2-05" splits into 1, 2 and 05; the major 1 equals VERSION[0], so the minor 2
		// must be at least 2 and passes. "1.1" fails and "2.0" passes on the major alone; the part
		// after the dash is never compared.
		String[] tmp = version.split("\\.|-");
		String maj = tmp[0];
		String min = tmp[1];
		int compareMaj = Integer.valueOf(maj).compareTo(VERSION[0]);

		if (compareMaj > 0)
			return true;
		return compareMaj == 0
				&& Integer.valueOf(min).compareTo(VERSION[1]) >= 0;
	}
	
	@Override
	public void lock(LockInformation li) {
		// The lock data is stored before writing because only the set-integration-profile status
		// reply starts the device lock command.
		mLockInformation = li;
		SetIntegrationProfilCommand sipc = new SetIntegrationProfilCommand((byte) 0x02,
				(byte) 0x7C, (byte) 0x00);
		writeCommand(sipc, Request.SET_INTEGRATION_PROFILE);
	}

	@Override
	public void handleResponse(byte[] buffer) {
		try {
			// Chunks are parsed with the separator learned from the integration profile, or with
			// the default before that.
			builder.appendOrNew(buffer, mSeparator == 0 ? DEFAULT_SEPARATOR
					: mSeparator);
		} catch (LabPadException e) {
			// Only LabPadException is reported to the callback; other exceptions from the builder
			// reach the caller.
			if (mCallback != null)
				mCallback.didReceiveError(this, e);
		}
		if (builder.hasResult()) {
			Event result = builder.getResult();
			if (mLogger != null)
				mLogger.log(this, result.toString());
			// Each complete event consumes one queued request code, so replies are matched to
			// commands in queue order; once the queue is empty, the last code is reused.
			handleResult(result, mSender.getLastSentCode());
		}
	}

	private void handleResult(final Event result, final Request code) {
		if (result instanceof VersionEvent)
			handleVersionEvent((VersionEvent)result, code);
		else if (result instanceof IntegrationProfilEvent)
			handleIntegrationProfilEvent((IntegrationProfilEvent)result, code);
		else if (result instanceof StatusEvent)
			handleStatusEvent((StatusEvent)result, code);
		else if (result instanceof DeviceFunctioningStatusEvent)
			handleDeviceFunctioningStatusEvent((DeviceFunctioningStatusEvent)result, code);
		else if (result instanceof ObservationEvent)
			handleObservationEvent((ObservationEvent)result, code);
		else if (result instanceof MeasureCycleCompleted)
			handleMeasureCycleCompletedEvent((MeasureCycleCompleted)result, code);
		else if (result instanceof MeasureStatusEvent)
			handleMeasureStatusEvent((MeasureStatusEvent)result, code);
	}
	
	private void handleVersionEvent(final VersionEvent event, final Request cmd) {
		boolean versionOK = checkVersion(event.getSoftwareVersionNumber());
		if (versionOK) {
			mCallback.didReceiveVersion(this, event);
			GetIntegrationProfilCommand gip = new GetIntegrationProfilCommand();
			writeCommand(gip);
		} else
			mCallback.didReceiveError(this,
					new LabPadException(LabPadErrorCode.BAD_VERSION));
	}
	
	private void handleIntegrationProfilEvent(final IntegrationProfilEvent event, final Request cmd) {
		mSeparator = event.getSeparator();
		mCallback.didReceiveIntegrationProfil(this, event);
	}
	
	/**
	 * A status event is routed by the request code consumed for it; codes with no branch here,
	 * such as DEVICE_FUNCTIONING, MEASURE_STATUS or UNKNOW, leave it unhandled.
	 */
	private void handleStatusEvent(final StatusEvent statusEvent, final Request cmd) {
		if (cmd == Request.VERSION)
			handleVersionStatusEvent(statusEvent, cmd);
		else if (cmd == Request.SUBSCRIBE)
			handleDeviceStatusEvent(statusEvent, cmd);
		else if (cmd == Request.ALL_OBSERVATION)
			handleAllObservationStatusEvent(statusEvent, cmd);
		else if (cmd == Request.MEASURE)
			handleMeasureStatusEvent(statusEvent, cmd);
		else if (cmd == Request.OBSERVATION)
			handleObservationStatusEvent(statusEvent, cmd);
		else if (cmd == Request.SET_INTEGRATION_PROFILE)
			handleSetIntegrationProfileEvent(statusEvent, cmd);
		else if (cmd == Request.LOCK)
			handleLockEvent(statusEvent, cmd);
	}
	
	private void handleVersionStatusEvent(final StatusEvent statusEvent, final Request cmd) {
		if (statusEvent.getStatus() == 1
				&& statusEvent.getErrorReason() == 0x8E) {
			mCallback.didReceiveVersion(this, null);
		}
	}
	
	private void handleDeviceStatusEvent(final StatusEvent statusEvent, final Request cmd) {
		// Status 0 confirms the subscription, after which the functioning status is requested.
		if (statusEvent.getStatus() == 0) {
			GetDeviceFunctioningStatusCommand gdfsc = new GetDeviceFunctioningStatusCommand();
			writeCommand(gdfsc, Request.DEVICE_FUNCTIONING);
		}
	}
	
	private void handleAllObservationStatusEvent(final StatusEvent statusEvent, final Request cmd) {
		if (statusEvent.getStatus() == 0) {
			// Observation events are collected before this status arrives, and a following-frames
			// count of 0 is taken as the end of the download.
			if (statusEvent.getFollowingFrames() == 0) {
				mCallback.didReceiveUnsynchronizeObservation(
						this,
						Collections.unmodifiableCollection(new HashSet<>(mObservations)));
				// The collection handed out is a copy, so clearing leaves it intact.
				mObservations.clear();
			}
		} else if (statusEvent.getStatus() == 1) {
			// Error reason 0x27 is reported as an empty download rather than an error; any other
			// reason produces an error callback with no exception.
			if (statusEvent.getErrorReason() == 0x27)
				mCallback.didReceiveUnsynchronizeObservation(this,
						Collections.<Observation> emptySet());
			else
				mCallback.didReceiveError(this, null);
		}
	}
	
	private void handleMeasureStatusEvent(final StatusEvent statusEvent, final Request cmd) {
		if (statusEvent.getStatus() == 1) {
			if (statusEvent.getErrorReason() == 0x84)
				mCallback.didReceiveMeasureResult(this, null);
			else if (statusEvent.getErrorReason() == 0x88)
				mCallback.didReceiveError(this, new LabPadException(
						LabPadErrorCode.NOT_READY));
			else if (statusEvent.getErrorReason() == 0x27)
				mCallback.didReceiveUnsynchronizeObservation(this,
						Collections.<Observation> emptySet());
		}
	}
	
	private void handleObservationStatusEvent(final StatusEvent statusEvent, final Request cmd) {
		if (statusEvent.getStatus() == 1) {
			if (statusEvent.getErrorReason() == 0x27)
				mCallback.didReceiveError(this, new LabPadException(
						LabPadErrorCode.NO_OBSERVATION));
			else
				mCallback.didReceiveError(this, null);
		}
	}
	
	private void handleSetIntegrationProfileEvent(final StatusEvent statusEvent, final Request cmd) {
		if (statusEvent.getStatus() == 1) {
			mCallback.didReceiveError(this, null);
		} else {
			// Status 0 from setting the profile leads straight to the lock command, built from the
			// data stored by lock; status 1 ends the sequence with an error.
			DeviceLockCommand dlc = new DeviceLockCommand(mLockInformation.getFlee(), mLockInformation.getLogo());
			writeCommand(dlc, LabPad.Request.LOCK);
		}
	}
	
	private void handleLockEvent(final StatusEvent statusEvent, final Request cmd) {
		if (statusEvent.getStatus() == 1) {
			mCallback.didReceiveError(this, null);
		} else {
			// The lock data is dropped once the device confirms the lock.
			mCallback.didLock(this, mLockInformation.getFlee());
			mLockInformation = null;
		}
	}
	
	private void handleDeviceFunctioningStatusEvent(final DeviceFunctioningStatusEvent event, final Request cmd) {
		mCallback.didReceiveDeviceStatus(this, event);
		// A functioning status of 1 queues a MEASURE code with no command, so the next complete
		// event is handled as a reply to a measure request.
		if (event.getFunctioningStatus() == 1)
			mSender.mRequestCodes.add(Request.MEASURE);
	}
	
	private void handleObservationEvent(final ObservationEvent event, final Request cmd) {
		// During an ALL_OBSERVATION download, observations are collected for one batch callback;
		// otherwise each one is delivered as a measure result.
		if (cmd == Request.ALL_OBSERVATION)
			mObservations.add(event);
		else
			mCallback.didReceiveMeasureResult(this, event);
	}
	
	private void handleMeasureCycleCompletedEvent(final MeasureCycleCompleted event, final Request cmd) {
		// A finished measure cycle is followed by a request for observations, whose replies are
		// handled under the OBSERVATION code.
		GetObservationsCommand go = new GetObservationsCommand((byte) 0x05);
		writeCommand(go, Request.OBSERVATION);
	}
	
	private void handleMeasureStatusEvent(final MeasureStatusEvent event, final Request cmd) {
		// The same event answers an explicit status query or a measure start; after a measure
		// start it triggers the observation request, as a completed cycle does.
		if (cmd == Request.MEASURE_STATUS) {
			mCallback.didReceiveMeasureStatus(this, event);
		} else if (cmd == Request.MEASURE) {
			GetObservationsCommand go = new GetObservationsCommand((byte) 0x05);
			writeCommand(go, Request.OBSERVATION);
		}
	}
	
	/**
	 * Commands sent with UNKNOW get no status handling because handleStatusEvent has no branch for
	 * that code, but the code still takes its place in the queue.
	 */
	private boolean writeCommand(Command cmd) {
		return writeCommand(cmd, Request.UNKNOW);
	}

	private boolean writeCommand(Command cmd, final Request code) {
		if (mLogger != null) {
			mLogger.log(this, cmd.toString());
		}
		// The command and its code go onto the two sender queues together, which keeps them paired
		// by position.
		boolean ok = mSender.execute(cmd, code);
		// Notifying under mLock wakes the sender from waitForCommand; taking mLock blocks while
		// the sender holds it outside its waits.
		synchronized (mLock) {
			mLock.notifyAll();
			return ok;
		}
	}

	private class Sender implements Runnable {
		/**
		 * Commands waiting to be written, consumed only by run.
		 */
		private final Queue<Command> mWaitList = new ConcurrentLinkedQueue<>();
		/**
		 * Request codes kept in the same order as the commands, consumed by getLastSentCode as
		 * events complete rather than as commands are written.
		 */
		private final Queue<Request> mRequestCodes = new ConcurrentLinkedQueue<>();
		private boolean mRunning;
		private boolean mCancel;
		private LabPad.Request mLastRequestCode;

		public boolean execute(final Command command, final Request code) {
			mRequestCodes.offer(code);
			return mWaitList.offer(command);
		}

		public boolean isRunning() {
			return mRunning;
		}

		void stop() {
			synchronized (mLock) {
				mRunning = false;
				mCancel = true;
				mLock.notifyAll();
			}
		}

		/**
		 * Example: initialize queues VERSION, which the version event takes; the profile request
		 * then queues UNKNOW, which the profile event takes; a later event arriving with the queue
		 * empty gets UNKNOW again.
		 */
		LabPad.Request getLastSentCode() {
			Request r = mRequestCodes.poll();
			if (r != null) {
				mLastRequestCode = r;
			}
			return mLastRequestCode;
		}

		@Override
		public void run() {
			mRunning = true;
			// mLock is held for the whole loop and released only inside the two wait calls, so
			// callbacks can update mWriting only while the sender is waiting.
			synchronized (mLock) {
				while (mRunning) {
					waitForCommand();
					if (!mRunning)
						break;
					// Clearing mCancel here means a cancel affects only the command being written.
					mCancel = false;
					BluetoothGattCharacteristic chara = mGatt.getService(
							LabPad.UUID_DO_SERVICE).getCharacteristic(
							LabPad.UUID_CHARACTERISTIC_DO_REQUEST);
					Command command = mWaitList.poll();
					// The command splits itself into chunks using the current separator, and each
					// chunk is one characteristic write.
					Iterator<byte[]> iterator = command
							.build(mSeparator == 0 ? DEFAULT_SEPARATOR
									: mSeparator);
					while (iterator.hasNext() && !mCancel) {
						chara.setValue(iterator.next());
						boolean write = mGatt.writeCharacteristic(chara);
						if (!write && mLogger != null)
							mLogger.log(
									LabPadProtocol.this,
									"Impossible d'écrire dans la characteristic "
											+ chara.getUuid());
						// Waits for a callback only when the write call succeeded; otherwise the
						// remaining chunks of the command are skipped.
						if (write) {
							mWriting = true;
							waitForWritingReturn();
						} else {
							mCancel = true;
						}
					}
				}
			}
		}

		public void cancelOperation() {
			mCancel = true;
		}

		private void waitForWritingReturn() {
			// Loops on the flag rather than waiting once, so a notify from writeCommand does not
			// release it early; stop releases it through mRunning.
			while (mRunning && mWriting) {
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					// The interrupt flag is restored and the loop checks its condition again.
					Thread.currentThread().interrupt();
				}
			}
		}

		private void waitForCommand() {
			// Sleeps until writeCommand or stop notifies; stop ends the wait through mRunning even
			// if commands are still queued.
			while (mRunning && mWaitList.isEmpty()) {
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	@Override
	public String getModel() {
		return "INR";
	}
}
