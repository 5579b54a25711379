package fr.raldario.labpad.v2.command;

import fr.raldario.labpad.Command;

/**
 * {@link Command} qui permet d'obtenir le statue de mesure de l'observation en cours.
 * La séquence d'ID d'événement est la suivante :
 * <ul>
 * <li>{@link GetMeasureStatusCommand} => 0x29</li>
 * </ul>
 */
public class GetMeasureStatusCommand extends Command
{
    /**
     * Lists only the event id, since the command carries no fields.
     */
    @Override
    public String toString()
    {
        return "GetMeasureStatusCommand{" +
                "eventId=" + eventId() +
                '}';
    }

    @Override
    protected byte[] data(byte separator)
    {
        // No payload; the device answers for the observation in progress.
        return new byte[0];
    }

    @Override
    protected int eventId()
    {
        return 0x29;
    }
}
