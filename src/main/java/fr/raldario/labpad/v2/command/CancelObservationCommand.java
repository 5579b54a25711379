package fr.raldario.labpad.v2.command;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.utils.ByteWriter;

import java.util.Arrays;

/**
 * {@link Command} qui comme indiqué dans son nom permet d'annuler une observation non
 * terminée.
 * La séquence d'ID d'événement est la suivante :
 * <ul>
 * <li>{@link StartObservationCommand} => 0x60</li>
 * <li>{@link CancelObservationCommand} => 0x61</li>
 * </ul>
 */
public class CancelObservationCommand extends Command
{
    /**
     * The signature is never assigned, so the payload is always a zero length followed by no
     * bytes.
     */
    private byte[] signature = new byte[0];

    @Override
    protected byte[] data(byte separator)
    {
        ByteWriter writer = new ByteWriter();
        // Four-byte length prefix, then the raw signature bytes; the receiver reads the length
        // first.
        writer.putInt(signature.length);
        writer.put(signature);

        return writer.get();
    }

    @Override
    public String toString()
    {
        return "CancelObservationCommand{" +
                "signature=" + Arrays.toString(signature) +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId()
    {
        return 0x61;
    }
}
