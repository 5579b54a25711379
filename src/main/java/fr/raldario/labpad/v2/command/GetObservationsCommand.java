/*
 * Builds the payload that asks the device for a list of observations of one type, with event ID
 * 0x22. The type is set through the constructor or the setter, and data() writes it as the first
 * byte of a fixed layout.
 */
package fr.raldario.labpad.v2.command;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.utils.ByteWriter;

import java.util.Arrays;

/**
 * {@link Command} qui permet d'obtenir une liste d'observations.
 * La séquence d'ID d'événement est la suivante :
 * <ul>
 * <li>{@link GetObservationsCommand} => 0x22</li>
 * </ul>
 */
public class GetObservationsCommand extends Command
{
    private byte observationType;
    private byte[] signature = new byte[0];

    public GetObservationsCommand()
    {
    }

    public GetObservationsCommand(byte observationType)
    {
        this.observationType = observationType;
    }

    public void setObservationType(byte observationType)
    {
        this.observationType = observationType;
    }


    @Override
    protected byte[] data(byte separator)
    {
        ByteWriter writer = new ByteWriter();
        // The type byte is followed by three zero bytes. With the default constructor the type is
        // 0, so the first four bytes are all zero.
        writer.put(observationType);
        writer.put((byte) 0x00);
        writer.put((byte) 0x00);
        writer.put((byte) 0x00);
        // The payload ends with the signature length, which is 0 by default.
        writer.putInt(signature.length);

        return writer.get();
    }

    @Override
    public String toString()
    {
        return "GetObservationsCommand{" +
                "observationType=" + observationType +
                ", signature=" + Arrays.toString(signature) +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId()
    {
        return 0x22;
    }
}
