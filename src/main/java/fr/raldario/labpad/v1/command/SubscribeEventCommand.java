package fr.raldario.labpad.v1.command;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.utils.ByteWriter;

import java.util.Arrays;

/**
 * Command to subscribe to events.
 *
 * The enable flag is followed by three padding bytes and the signature.
 *
 */
public class SubscribeEventCommand extends Command {

    /**
     * False by default when the no-argument constructor is used.
     */
    private boolean enable;

    private byte[] signature;

    /**
     * Create a subscribe event command without any events.
     */
    public SubscribeEventCommand() {
        signature = new byte[0];
    }

    /**
     * Create a subscribe event command for an event type.
     *
     * @param enable the enable
     */
    public SubscribeEventCommand(boolean enable) {
        this.enable = enable;
        this.signature = new byte[0];
    }

    /**
     * Define if the event should be enabled.
     *
     * @param enable true to enable the event
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /* (non-Javadoc)
     * @see Command#data()
     */
    @Override
    protected byte[] data(byte separator) {
        /* Add fields to the result */
        ByteWriter writer = new ByteWriter();
        writer.putBoolean(enable);
        // Three zero bytes pad the one-byte flag to four bytes before the int signature length.
        writer.put((byte) 0);
        writer.put((byte) 0);
        writer.put((byte) 0);
        // The signature is always empty, so this writes a zero int and no signature bytes follow.
        writer.putInt(signature.length);
        writer.put(signature);
        return writer.get();
    }

    /* (non-Javadoc)
     * @see Command#toString()
     */
    @Override
    public String toString() {
        return "SubscribeEventCommand{" +
                "enable=" + enable +
                ", signature=" + Arrays.toString(signature) +
                ", eventId=" + eventId() +
                '}';
    }

    /* (non-Javadoc)
     * @see Command#eventId()
     */
    @Override
    protected int eventId() {
        return 0x24;
    }

}
