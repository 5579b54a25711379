/*
 * Decodes a status payload of a one-byte status, an int error reason and a short count of
 * following frames. They are read in that order after the Event base constructor and exposed as
 * raw values through plain getters, not through a shared event interface.
 */
package fr.raldario.labpad.v1.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.utils.ByteReader;

public class StatusEvent extends Event {

    private final byte status;
    private final int errorReason;
    private final short followingFrames;

    public StatusEvent(byte messageType, ByteReader byteReader) {
        super(messageType, byteReader);
        this.status = byteReader.get();
        this.errorReason = byteReader.getInt();
        this.followingFrames = byteReader.getShort();
    }

    public byte getStatus() {
        return status;
    }

    public int getErrorReason() {
        return errorReason;
    }

    public short getFollowingFrames() {
        return followingFrames;
    }

    @Override
    public String toString() {
        return "StatusEvent{" +
                "status=" + status +
                ", errorReason=" + errorReason +
                ", followingFrames=" + followingFrames +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId() {
        // Fixed identifier for this event class, shown in toString.
        return 0x1001;
    }
}
