package fr.raldario.labpad.v1.command;

import fr.raldario.labpad.Command;

/**
 * Command to get the status of measure.
 *
 */
public class GetMeasureStatusCommand extends Command {

    /**
     * This request takes no arguments. data() returns an empty payload, and eventId() alone
     * identifies the request.
     */
    public GetMeasureStatusCommand() {
    }

    @Override
    protected byte[] data(byte separator) {
        return new byte[0];
    }

    /* (non-Javadoc)
     * @see Command#toString()
     */
    @Override
    public String toString() {
        return "GetMeasureStatusCommand{" +
                "eventId=" + eventId() +
                '}';
    }

    /* (non-Javadoc)
     * @see Command#eventId()
     */
    @Override
    protected int eventId() {
        return 0x29;
    }

}
