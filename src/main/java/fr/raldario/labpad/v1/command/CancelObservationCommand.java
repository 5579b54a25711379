package fr.raldario.labpad.v1.command;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.utils.ByteWriter;

import java.util.Arrays;

/**
 * Command to cancel an observation.
 *
 * This command does not have arguments. Only the (empty) signature is sent.
 *
 */
public class CancelObservationCommand extends Command {

    /**
     * Never null: the constructor sets it to an empty array and nothing reassigns it, so data()
     * can always read its length.
     */
    private byte[] signature;

    /**
     * Create a cancel observation command without signature.
     */
    public CancelObservationCommand() {
        signature = new byte[0];
    }

    /* (non-Javadoc)
     * @see Command#data()
     */
    @Override
    protected byte[] data(byte separator) {
        ByteWriter writer = new ByteWriter();
        // The signature is written as an int length followed by its bytes. With the empty
        // signature, the payload is only that zero length field.
        writer.putInt(signature.length);
        writer.put(signature);
        return writer.get();
    }

    /* (non-Javadoc)
     * @see Command#toString()
     */
    @Override
    public String toString() {
        return "CancelObservationCommand{" +
                "signature=" + Arrays.toString(signature) +
                "eventId=" + eventId() +
                '}';
    }

    /* (non-Javadoc)
     * @see Command#eventId()
     */
    @Override
    protected int eventId() {
        return 0x61;
    }

}
