package fr.raldario.labpad.v1.command;

import fr.raldario.labpad.Command;

/**
 * Command to get the protocol version.
 *
 */
public class VersionCommand extends Command {

    /**
     * Create a version command.
     */
    public VersionCommand() {
    }

    /* (non-Javadoc)
     * @see Command#data()
     */
    @Override
    protected byte[] data(byte separator) {
        // This request takes no arguments. It is identified by event id 0x20 alone, the lowest id
        // among these commands.
        return new byte[0];
    }

    /* (non-Javadoc)
     * @see Command#toString()
     */
    @Override
    public String toString() {
        return "VersionCommand{" +
                "eventId=" + eventId() +
                '}';
    }

    /* (non-Javadoc)
     * @see Command#eventId()
     */
    @Override
    protected int eventId() {
        return 0x20;
    }

}
