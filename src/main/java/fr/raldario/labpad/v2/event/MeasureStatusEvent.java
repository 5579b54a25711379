/*
 * Decodes an event holding six counts, read as consecutive ints after the Event constructor, in
 * total and unread pairs for Obs, Meas and QC. The getters and toString only return the stored
 * values.
 */
package fr.raldario.labpad.v2.event;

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

    public MeasureStatusEvent(byte separator, ByteReader reader) {
        super(separator, reader);
        // The read order fixes what each int means: the first is nbTotalObs and the sixth is
        // nbUnreadQC. The payload must list them in exactly this sequence.
        nbTotalObs = reader.getInt();
        nbUnreadObs = reader.getInt();
        nbTotalMeas = reader.getInt();
        nbUnreadMeas = reader.getInt();
        nbTotalQC = reader.getInt();
        nbUnreadQC = reader.getInt();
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
        // This is the fixed identifier for this subclass, and toString includes it.
        return 0x100A;
    }

}
