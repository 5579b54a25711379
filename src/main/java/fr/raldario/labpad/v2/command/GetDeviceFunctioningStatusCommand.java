package fr.raldario.labpad.v2.command;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.utils.ByteWriter;

import java.util.Arrays;

/**
 * {@link Command} qui permet d'obtenir le status du dispositif matériel.
 * La séquence d'ID d'événement est la suivante :
 * <ul>
 * <li>{@link GetDeviceFunctioningStatusCommand} => 0x27</li>
 * </ul>
 */
public class GetDeviceFunctioningStatusCommand extends Command
{
    /**
     * Never assigned, so data() always writes a zero length with no signature bytes.
     */
    private byte[] signature = new byte[0];

    @Override
    protected byte[] data(byte separator)
    {
        ByteWriter writer = new ByteWriter();
        // Four-byte length prefix followed by the signature bytes.
        writer.putInt(signature.length);
        writer.put(signature);

        return writer.get();
    }

    @Override
    public String toString()
    {
        return "GetDeviceFunctioningStatusCommand{" +
                "signature=" + Arrays.toString(signature) +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId()
    {
        return 0x27;
    }
}
