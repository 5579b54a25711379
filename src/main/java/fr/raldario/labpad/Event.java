/*
 * Base for decoded device events: the constructor consumes the leading int and rejects input whose
 * id differs from eventId().
 */
package fr.raldario.labpad;

import fr.raldario.labpad.utils.ByteReader;

public abstract class Event {

    protected Event(byte separator, ByteReader reader) {
        this.separator = separator;
        int eventIdCorrect = reader.getInt();
        if (eventId() != eventIdCorrect) {
            throw new IllegalArgumentException();
        }
    }

    protected abstract int eventId();

    final byte separator;

}
