package fr.raldario.labpad.v2.command;

import fr.raldario.labpad.Command;

/**
 * {@link Command} qui permet d'obtenir une description d'un profil d'intégration.
 * La séquence d'ID d'événement est la suivante :
 * <ul>
 * <li>{@link GetIntegrationProfilCommand} => 0x23</li>
 * </ul>
 */
public class GetIntegrationProfilCommand extends Command
{
    /**
     * Lists only the event id, since the command carries no fields.
     */
    @Override
    public String toString()
    {
        return "GetIntegrationProfilCommand{" +
                "eventId=" + eventId() +
                '}';
    }

    @Override
    protected byte[] data(byte separator)
    {
        // This request carries no payload; only the event id identifies it.
        return new byte[0];
    }

    @Override
    protected int eventId()
    {
        return 0x23;
    }
}
