/*
 * Represents an event with no payload fields of its own. It only passes construction on to Event
 * and reports a fixed event identifier.
 */
package fr.raldario.labpad.v2.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.utils.ByteReader;

public class MeasureCycleCompleted extends Event {
    public MeasureCycleCompleted(byte separator, ByteReader reader) {
        super(separator, reader);
    }

    @Override
    public String toString() {
        return "MeasureCycleCompleted{" +
                "eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId() {
        return 0x100C;
    }
}
