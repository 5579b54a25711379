/*
 * Decodes six consecutive int counters and exposes them through the MeasureStatus getters. They
 * come in pairs, a total and an unread count, for observations, measurements and QC, read in that
 * fixed order after the Event base constructor. No relation between a total and its unread count
 * is checked, so the getters return the raw values.
 */
package fr.raldario.labpad.v1.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.event.MeasureStatus;
import fr.raldario.labpad.utils.ByteReader;

public class MeasureStatusEvent extends Event implements MeasureStatus {

    private final int nbTotalObs;
    private final int nbUnreadObs;
    private final int nbTotalMeas;
    private final int nbUnreadMeas;
    private final int nbTotalQC;
    private final int nbUnreadQC;

    public MeasureStatusEvent(byte messageType, ByteReader byteReader) {
        super(messageType, byteReader);

        // Each pair is read total first, then unread. Reordering these reads mislabels the
        // counters: swapping the first two makes getNbTotalObs return the unread count.
        this.nbTotalObs = byteReader.getInt();
        this.nbUnreadObs = byteReader.getInt();
        this.nbTotalMeas = byteReader.getInt();
        this.nbUnreadMeas = byteReader.getInt();
        this.nbTotalQC = byteReader.getInt();
        this.nbUnreadQC = byteReader.getInt();
    }

    @Override
    public int getNbTotalObs() {
        return nbTotalObs;
    }

    @Override
    public int getNbUnreadObs() {
        return nbUnreadObs;
    }

    @Override
    public int getNbTotalMeas() {
        return nbTotalMeas;
    }

    @Override
    public int getNbUnreadMeas() {
        return nbUnreadMeas;
    }

    @Override
    public int getNbTotalQC() {
        return nbTotalQC;
    }

    @Override
    public int getNbUnreadQC() {
        return nbUnreadQC;
    }

    @Override
    public String toString() {
        return "MeasureStatusEvent{" +
                "nbTotalObs=" + nbTotalObs +
                ", nbUnreadObs=" + nbUnreadObs +
                ", nbTotalMeas=" + nbTotalMeas +
                ", nbUnreadMeas=" + nbUnreadMeas +
                ", nbTotalQC=" + nbTotalQC +
                ", nbUnreadQC=" + nbUnreadQC +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId() {
        return 0x100a;
    }
}
