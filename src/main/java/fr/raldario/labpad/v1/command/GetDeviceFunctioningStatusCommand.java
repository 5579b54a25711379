package fr.raldario.labpad.v1.command;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.utils.ByteWriter;

import java.util.Arrays;

/**
 * Command to get the status of the device.
 *
 */
public class GetDeviceFunctioningStatusCommand extends Command {

    /**
     * Always empty: it is set in the constructor and never reassigned.
     */
    private byte[] signature;

    /**
     * Create a get device functioning status command without signature.
     */
    public GetDeviceFunctioningStatusCommand() {
        signature = new byte[0];
    }

    /* (non-Javadoc)
     * @see Command#data()
     */
    @Override
    protected byte[] data(byte separator) {
        ByteWriter writer = new ByteWriter();
        // The whole payload is the signature, written as an int length followed by its bytes. With
        // no signature, the payload is just the length field.
        writer.putInt(signature.length);
        writer.put(signature);
        return writer.get();
    }

    /* (non-Javadoc)
     * @see Command#toString()
     */
    @Override
    public String toString() {
        return "GetDeviceFunctioningStatusCommand{" +
                "signature=" + Arrays.toString(signature) +
                ", eventId=" + eventId() +
                '}';
    }

    /* (non-Javadoc)
     * @see Command#eventId()
     */
    @Override
    protected int eventId() {
        return 0x27;
    }

}
