/*
 * Reassembles a frame from chunked notifications, checks its trailing CRC and turns it into an
 * Event chosen by its event id. appendOrNew is called once per chunk. When a frame completes,
 * hasResult and getResult expose the decoded event until a chunk that starts a new frame.
 */
package fr.raldario.labpad.v1;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.exception.LabPadErrorCode;
import fr.raldario.labpad.exception.LabPadException;
import fr.raldario.labpad.utils.ByteReader;
import fr.raldario.labpad.utils.Crc32STM;
import fr.raldario.labpad.v1.event.DeviceFunctioningStatusEvent;
import fr.raldario.labpad.v1.event.IntegrationProfilEvent;
import fr.raldario.labpad.v1.event.MeasureCycleCompleted;
import fr.raldario.labpad.v1.event.MeasureStatusEvent;
import fr.raldario.labpad.v1.event.ObservationEvent;
import fr.raldario.labpad.v1.event.StatusEvent;
import fr.raldario.labpad.v1.event.VersionEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class EventBuilder {
	/**
	 * Holds the frame in progress, without each chunk's leading byte. It is null until a chunk
	 * starting with 0x00 arrives, and null again once a frame is decoded or rejected for its
	 * length.
	 */
	private ByteArrayOutputStream baos;
	private Event result;
	
	void appendOrNew(byte[] buffer, byte separator) throws LabPadException {
		if (buffer == null || buffer.length == 0)
			throw new NullPointerException();
		
		// A leading 0x00 marks the first chunk of a frame, so partial data and the previous result
		// are dropped; any other leading byte continues the current frame.
		if (buffer[0] == 0x00) {
			baos = new ByteArrayOutputStream();
			result = null;
		}
		// A continuation chunk with no frame in progress, for example one arriving right after a
		// decoded frame, is rejected here.
		if (baos == null)
			throw new IllegalStateException();
		try {
			baos.write(Arrays.copyOfRange(buffer, 1, buffer.length));
		} catch (IOException e) {}
		final byte[] current = baos.toByteArray();
		// the first four bytes hold the total frame length (little endian)
		if (current.length < 4)
			return;
		ByteBuffer bb = ByteBuffer.wrap(current, 0, 4);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		final int frameLength = bb.getInt();
		// a frame holds at least its length, the event id and the checksum
		if (frameLength < 12 || current.length > frameLength) {
			baos = null;
			throw new LabPadException(LabPadErrorCode.BAD_CHECKSUM);
		}
		// Example: with frameLength 20, a 20-byte first chunk leaves 19 bytes and returns; a
		// 2-byte second chunk brings the total to 20, so bytes 0 to 15 are checked against the CRC
		// in bytes 16 to 19.
		if (frameLength == current.length) {
			byte[] buff = Arrays.copyOf(current, current.length - 4);
			byte[] crc = Arrays.copyOfRange(current, current.length - 4,
					current.length);
			if (Crc32STM.generateCrc(buff) == new ByteReader(crc).getInt()) {
				result = build(buff, separator);
				baos = null;
			} else
				throw new LabPadException(LabPadErrorCode.BAD_CHECKSUM);
		}
	}
	
	private Event build(byte[] buffer, byte separator) {
		// Drops the 4-byte length. reset puts the reader back on the event id, so each event
		// constructor reads from the id onward.
		byte[] tmp = Arrays.copyOfRange(buffer, 4, buffer.length);
		ByteReader reader = new ByteReader(tmp);
		int eventId = reader.getInt();
		reader.reset();
		if (eventId == 0x1001)
			return new StatusEvent(separator, reader);
		else if (eventId == 0x1002)
			return new VersionEvent(separator, reader);
		else if (eventId == 0x1003)
			return new IntegrationProfilEvent(separator, reader);
		else if (eventId == 0x1004)
			return new ObservationEvent(separator, reader);
		else if (eventId == 0x100A) {
			return new MeasureStatusEvent(separator, reader);
		} else if (eventId == 0x100B)
			return new DeviceFunctioningStatusEvent(separator, reader);
		else if (eventId == 0x100C) {
			return new MeasureCycleCompleted(separator, reader);
		} else
			throw new IllegalArgumentException("eventId inconnu " + eventId);
	}
	
	boolean hasResult() {
		return result != null;
	}
	
	Event getResult() {
		return result;
	}
}
