/*
 * Reassembles a device event from chunked notifications and turns it into a typed Event. The first
 * byte of each chunk is a marker: 0 opens a new frame, and any other value continues the current
 * frame. The frame starts with a 4-byte little-endian total length and ends with a 4-byte CRC.
 * Once the buffer reaches that length, the CRC is checked and build picks the event class from the
 * id. The caller checks hasResult after each appendOrNew call.
 */
package fr.raldario.labpad.v2;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.exception.LabPadErrorCode;
import fr.raldario.labpad.exception.LabPadException;
import fr.raldario.labpad.utils.ByteReader;
import fr.raldario.labpad.utils.Crc32STM;
import fr.raldario.labpad.v2.event.DeviceFunctioningStatusEvent;
import fr.raldario.labpad.v2.event.IntegrationProfilEvent;
import fr.raldario.labpad.v2.event.MeasureCycleCompleted;
import fr.raldario.labpad.v2.event.MeasureStatusEvent;
import fr.raldario.labpad.v2.event.ObservationEvent;
import fr.raldario.labpad.v2.event.StatusEvent;
import fr.raldario.labpad.v2.event.VersionEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class EventBuilder {

    /**
     * Holds the bytes of the frame in progress and is null between frames, so a continuation chunk
     * with no open frame throws IllegalStateException.
     */
    private ByteArrayOutputStream baos;
    /**
     * Holds the last completed event until the next frame-opening chunk clears it.
     */
    private Event result;

    void appendOrNew(byte[] data, byte separator) throws LabPadException {
        if(data == null || data.length == 0){
            // A null or empty chunk raises a NullPointerException through throw null.
            throw null;
        }

        if(data[0] == 0){
            baos = new ByteArrayOutputStream();
            result = null;
        }

        if(baos == null){
            throw new IllegalStateException();
        }

        try {
            baos.write(Arrays.copyOfRange(data, 1, data.length));
        } catch (IOException e) {
        }

        byte[] receivedData = baos.toByteArray();

        // The first chunk of a frame must carry all four length bytes, because wrap with length 4
        // on a shorter array throws IndexOutOfBoundsException.
        ByteBuffer buffer = ByteBuffer.wrap(receivedData, 0, 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int size = buffer.getInt();

        // The length counts itself and the CRC. Example: a 12-byte frame (length, id, CRC) sent as
        // [0, length, id] then [1, CRC] holds 8 bytes after the first chunk and waits, then
        // reaches 12 and is checked.
        if(size == receivedData.length){
            // les 4 derniers octets contiennent le CRC32
            byte[] dataWithoutChecksum = Arrays.copyOf(receivedData, receivedData.length - 4);
            byte[] extractedChecksum = Arrays.copyOfRange(receivedData, receivedData.length - 4, receivedData.length);
            int checksum = Crc32STM.generateCrc(dataWithoutChecksum);
            int originalChecksum = new ByteReader(extractedChecksum).getInt();
            if(checksum != originalChecksum){
                throw new LabPadException(LabPadErrorCode.BAD_CHECKSUM);
            }else{
                result = build(dataWithoutChecksum, separator);
                // Closing the buffer means the next chunk must open a new frame with marker 0.
                baos = null;
            }
        }
    }

    private Event build(byte[] data, byte separator){
        byte[] payload = Arrays.copyOfRange(data, 4, data.length);
        ByteReader reader = new ByteReader(payload);
        int eventId = reader.getInt();
        // The reader is rewound so each event constructor reads from the id onwards.
        reader.reset();
        if(eventId == 0x1001){
            return new StatusEvent(separator, reader);
        }else if(eventId == 0x100d){
            return new VersionEvent(separator, reader);
        }else if(eventId == 0x1003){
            return new IntegrationProfilEvent(separator, reader);
        }else if(eventId == 0x1004){
            return new ObservationEvent(separator, reader);
        }else if(eventId == 0x100A){
            return new MeasureStatusEvent(separator, reader);
        }else if(eventId == 0x100B){
            return new DeviceFunctioningStatusEvent(separator, reader);
        }else if(eventId == 0x100C){
            return new MeasureCycleCompleted(separator, reader);
        }else{
            throw new IllegalArgumentException("eventId inconnu " + eventId);
        }
    }

    boolean hasResult() {
        return result != null;
    }

    Event getResult() {
        return result;
    }
}
