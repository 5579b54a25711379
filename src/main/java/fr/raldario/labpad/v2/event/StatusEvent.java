/*
 * Decodes a status event as one byte, one int and one short, read in that order after the Event
 * constructor, and exposes them through plain getters.
 */
package fr.raldario.labpad.v2.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.utils.ByteReader;

public class StatusEvent extends Event {
    private final byte status;
    private final int errorReason;
    private final short followingFrames;

    public StatusEvent(byte separator, ByteReader reader) {
        super(separator, reader);
        status = reader.get();
        errorReason = reader.getInt();
        followingFrames = reader.getShort();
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
        // The text is labelled StatusResult rather than with the class name, so logs show that
        // label for this event.
        return "StatusResult{" +
                "status=" + status +
                ", errorReason=" + errorReason +
                ", followingFrames=" + followingFrames +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId() {
        return 0x1001;
    }
}
