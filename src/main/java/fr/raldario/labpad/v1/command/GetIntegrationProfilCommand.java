package fr.raldario.labpad.v1.command;

import fr.raldario.labpad.Command;

/**
 * Command to get the current integration profile.
 *
 * The structure of the profile is the one sent by
 * {@linkplain fr.raldario.labpad.v1.command.SetIntegrationProfilCommand SetIntegrationProfilCommand}.
 *
 */
public class GetIntegrationProfilCommand extends Command {

    /**
     * Create a get integration profile command.
     */
    public GetIntegrationProfilCommand() {
    }

    /* (non-Javadoc)
     * @see Command#data()
     */
    @Override
    protected byte[] data(byte separator) {
        // This request takes no arguments, so the payload is empty. Only the event id
        // distinguishes it from SetIntegrationProfilCommand, which uses 0x21.
        return new byte[0];
    }

    /* (non-Javadoc)
     * @see Command#toString()
     */
    @Override
    public String toString() {
        return "GetIntegrationProfilCommand{" +
                "eventId=" + eventId() +
                '}';
    }

    /* (non-Javadoc)
     * @see Command#eventId()
     */
    @Override
    protected int eventId() {
        return 0x23;
    }

}
