/*
 * Decodes an integration profile payload in one fixed sequence after the Event base constructor:
 * three single-byte settings, then a one-byte length, then an optional fleet id of that length,
 * then four int counts. The fleet id length varies, so where the counts sit in the frame depends
 * on fleetIdSize, and the reads must stay in this order. Every value is final and is returned as
 * read through the IntegrationProfil getters.
 */
package fr.raldario.labpad.v1.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.event.IntegrationProfil;
import fr.raldario.labpad.utils.ByteReader;

public class IntegrationProfilEvent extends Event implements IntegrationProfil {

    private final byte mode;
    private final byte separator;
    private final byte configurationActivationFlag;
    private final byte fleetIdSize;
    /**
     * Null when fleetIdSize is 0; otherwise it holds the string read with that length.
     */
    private final String fleetId;
    private final int nbWorkList;
    private final int nbPatient;
    private final int nbOperators;
    private final int nbComments;

    public IntegrationProfilEvent(byte messageType, ByteReader byteReader) {
        super(messageType, byteReader);

        this.mode = byteReader.get();
        this.separator = byteReader.get();
        this.configurationActivationFlag = byteReader.get();
        this.fleetIdSize = byteReader.get();
        // A zero length means no fleet id follows, so nothing is read and the next read is
        // nbWorkList. With a size of 5, a string of length 5 is read before the four counts.
        if(this.fleetIdSize == 0) {
            this.fleetId = null;
        } else {
            this.fleetId = byteReader.getString(fleetIdSize);
        }
        this.nbWorkList = byteReader.getInt();
        this.nbPatient = byteReader.getInt();
        this.nbOperators = byteReader.getInt();
        this.nbComments = byteReader.getInt();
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
                '}';
    }

    @Override
    protected int eventId() {
        return 0x1003;
    }
}
