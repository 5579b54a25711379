/*
 * Decodes an event payload carrying two status bytes. The constructor hands the separator and
 * reader to Event first, then takes one byte for the functioning status and the next byte for the
 * tsmart presence; the getters and toString expose them.
 */
package fr.raldario.labpad.v2.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.event.DeviceFunctioningStatus;
import fr.raldario.labpad.utils.ByteReader;

public class DeviceFunctioningStatusEvent extends Event implements DeviceFunctioningStatus {
    private final byte functioningStatus;
    private final byte tsmartPresence;

    public DeviceFunctioningStatusEvent(byte separator, ByteReader reader) {
        super(separator, reader);
        // The functioning status byte comes before the presence byte, so swapping these two reads
        // would swap the values.
        functioningStatus = reader.get();
        tsmartPresence = reader.get();
    }

    @Override
    public byte getFunctioningStatus() {
        return functioningStatus;
    }

    @Override
    public byte getTsmartPresence() {
        return tsmartPresence;
    }

    @Override
    public String toString() {
        return "DeviceFunctioningStatusEvent{" +
                "functioningStatus=" + functioningStatus +
                ", tsmartPresence=" + tsmartPresence +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId() {
        return 0x100B;
    }
}
