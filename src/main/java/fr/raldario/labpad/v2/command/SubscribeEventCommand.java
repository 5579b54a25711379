/*
 * Builds the payload that turns the device's alarms on or off, with event ID 0x24. The flag comes
 * from the constructor or setEnable. data() writes the flag, three zero bytes and the signature
 * trailer.
 */
package fr.raldario.labpad.v2.command;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.utils.ByteWriter;

import java.util.Arrays;

/**
 * {@link Command} qui permet d'activer où de désactiver les alarmes du dispositif.
 * La séquence d'ID d'événement est la suivante :
 * <ul>
 * <li>{@link SubscribeEventCommand} => 0x24</li>
 * </ul>
 */
public class SubscribeEventCommand extends Command
{
    private byte[] signature = new byte[0];
    /**
     * Defaults to false, so the default constructor builds a command that turns the alarms off.
     */
    private boolean enable;

    public SubscribeEventCommand()
    {
    }

    public SubscribeEventCommand(boolean enable)
    {
        this.enable = enable;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    @Override
    protected byte[] data(byte separator)
    {
        ByteWriter writer = new ByteWriter();
        // The flag comes first and is padded with three zero bytes to fill a four-byte block.
        writer.putBoolean(enable);
        writer.put((byte) 0x00);
        writer.put((byte) 0x00);
        writer.put((byte) 0x00);
        // The signature length comes before its bytes. By default both are empty, so only a zero
        // length is written.
        writer.putInt(signature.length);
        writer.put(signature);

        return writer.get();
    }

    @Override
    public String toString()
    {
        return "SubscribeEventCommand{" +
                "enable=" + enable +
                ", signature=" + Arrays.toString(signature) +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId()
    {
        return 0x24;
    }
}
