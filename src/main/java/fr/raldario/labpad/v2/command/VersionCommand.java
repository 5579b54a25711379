package fr.raldario.labpad.v2.command;

import fr.raldario.labpad.Command;

/**
 * {@link Command} qui permet d'obtenir la version du logiciel embarqué.
 * La séquence d'ID d'événement est la suivante :
 * <ul>
 * <li>{@link VersionCommand} => 0x2A</li>
 * </ul>
 */
public class VersionCommand extends Command
{
    /**
     * Lists only the event id, since the command carries no fields.
     */
    @Override
    public String toString()
    {
        return "VersionCommand{" +
                "eventId=" + eventId() +
                '}';
    }

    @Override
    protected byte[] data(byte separator)
    {
        // Empty payload; the event id alone requests the firmware version.
        return new byte[0];
    }

    @Override
    protected int eventId()
    {
        return 0x2A;
    }
}
