package fr.raldario.labpad.v1.command;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.utils.ByteWriter;

import java.util.Arrays;

/**
 * Command to get the list of observations or patients.
 *
 * The observation type selects which kind of list is requested.
 *
 */
public class GetObservationsCommand extends Command {

    /**
     * Defaults to 0 when the no-argument constructor is used and setObservationType is never
     * called.
     */
    private byte observationType;

    private byte[] signature;

    /**
     * Create a get observation command without observation type and signature.
     */
    public GetObservationsCommand() {
        signature = new byte[0];
    }

    /**
     * Create a get observation command with an observation type and without signature.
     *
     * @param observationType the observation type
     */
    public GetObservationsCommand(byte observationType) {
        this.observationType = observationType;
        signature = new byte[0];
    }

    /**
     * Define the observation type.
     *
     * @param observationType the observation type
     */
    public void setObservationType(byte observationType) {
        this.observationType = observationType;
    }

    /* (non-Javadoc)
     * @see Command#data()
     */
    @Override
    protected byte[] data(byte separator) {
        ByteWriter writer = new ByteWriter();
        writer.put(observationType);
        // Three zero bytes pad the one-byte type to four bytes before the int signature length.
        writer.put((byte) 0);
        writer.put((byte) 0);
        writer.put((byte) 0);
        // Only the length is written here. The signature is always empty, so it would add no bytes
        // anyway.
        writer.putInt(signature.length);
        return writer.get();
    }

    /* (non-Javadoc)
     * @see Command#toString()
     */
    @Override
    public String toString() {
        return "GetObservationsCommand{" +
                "observationType=" + observationType +
                ", signature=" + Arrays.toString(signature) +
                ", eventId=" + eventId() +
                '}';
    }

    /* (non-Javadoc)
     * @see Command#eventId()
     */
    @Override
    protected int eventId() {
        return 0x22;
    }

}
