/*
 * Decodes a profile event by reading its payload field by field after the Event constructor runs.
 * It reads four single bytes, then an optional fleet identifier whose length is given by the
 * fourth byte, then four ints. The values are kept in final fields and exposed through the
 * IntegrationProfil getters and toString.
 */
package fr.raldario.labpad.v2.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.event.IntegrationProfil;
import fr.raldario.labpad.utils.ByteReader;

public class IntegrationProfilEvent extends Event implements IntegrationProfil {
    private final byte mode;
    /**
     * This is a byte read from the payload, separate from the eventSeparator handed to Event.
     */
    private final byte separator;
    private final byte configurationActivationFlag;
    private final byte fleetIdSize;
    private final String fleetId;
    private final int nbWorkList;
    private final int nbPatient;
    private final int nbOperators;
    private final int nbComments;

    public IntegrationProfilEvent(byte eventSeparator, ByteReader reader) {
        super(eventSeparator, reader);
        mode = reader.get();
        separator = reader.get();
        configurationActivationFlag = reader.get();
        fleetIdSize = reader.get();
        // A size of zero means no identifier bytes follow, so fleetId is left null and the next
        // read is the first int. With a size of 5, five bytes are read as the string before the
        // ints.
        if (fleetIdSize == 0) {
            fleetId = null;
        } else {
            fleetId = reader.getString(fleetIdSize);
        }
        // These counts are read after the optional string, so a wrong size byte shifts every count
        // that follows.
        nbWorkList = reader.getInt();
        nbPatient = reader.getInt();
        nbOperators = reader.getInt();
        nbComments = reader.getInt();
    }

    @Override
    public byte getMode() {
        return mode;
    }

    @Override
    public byte getSeparator() {
        return separator;
    }

    @Override
    public byte getConfigurationActivationFlag() {
        return configurationActivationFlag;
    }

    @Override
    public byte getFleetIdSize() {
        return fleetIdSize;
    }

    @Override
    public String getFleetId() {
        return fleetId;
    }

    @Override
    public int getNbWorkList() {
        return nbWorkList;
    }

    @Override
    public int getNbPatient() {
        return nbPatient;
    }

    @Override
    public int getNbOperators() {
        return nbOperators;
    }

    @Override
    public int getNbComments() {
        return nbComments;
    }

    @Override
    public String toString() {
        return "IntegrationProfilEvent{" +
                "mode=" + mode +
                ", separator=" + separator +
                ", configurationActivationFlag=" + configurationActivationFlag +
                ", fleetIdSize=" + fleetIdSize +
                ", fleetId='" + fleetId + '\'' +
                ", nbWorkList=" + nbWorkList +
                ", nbPatient=" + nbPatient +
                ", nbOperators=" + nbOperators +
                ", nbComments=" + nbComments +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId() {
        return 0x1003;
    }
}
