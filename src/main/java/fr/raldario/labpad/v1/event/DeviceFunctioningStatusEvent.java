/*
 * Decodes a two-byte device status payload. The Event base constructor runs first; then one byte
 * is read for the functioning status and the next for the tsmart presence, and both are exposed
 * unchanged through the DeviceFunctioningStatus getters.
 */
package fr.raldario.labpad.v1.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.event.DeviceFunctioningStatus;
import fr.raldario.labpad.utils.ByteReader;

public class DeviceFunctioningStatusEvent extends Event implements DeviceFunctioningStatus {

    private final byte functioningStatus;
    private final byte tsmartPresence;

    public DeviceFunctioningStatusEvent(byte messageType, ByteReader byteReader) {
        super(messageType, byteReader);
        // The first payload byte is the functioning status and the second is the tsmart presence,
        // so swapping these reads swaps the two values.
        this.functioningStatus = byteReader.get();
        this.tsmartPresence = byteReader.get();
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
        return "DeviceFunctioningStatusResult{" +
                "functioningStatus=" + functioningStatus +
                ", tsmartPresence=" + tsmartPresence +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId() {
        // Fixed identifier for this event class, also printed by toString.
        return 0x100b;
    }
}
