/*
 * A payload-less notification: the constructor reads nothing beyond what the Event base
 * constructor consumes, so the class and its fixed eventId make up the whole message.
 */
package fr.raldario.labpad.v1.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.utils.ByteReader;

public class MeasureCycleCompleted extends Event {

    public MeasureCycleCompleted(byte messageType, ByteReader byteReader) {
        super(messageType, byteReader);
    }

    @Override
    public String toString() {
        return "MeasureCycleCompleted{" +
                "eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId() {
        return 0x100c;
    }
}
