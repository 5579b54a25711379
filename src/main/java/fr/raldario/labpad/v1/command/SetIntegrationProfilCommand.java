package fr.raldario.labpad.v1.command;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.utils.ByteWriter;

/**
 * Command to set or reset an integration profile.
 *
 * Sends the profile, the field separator, the break glass activation flag
 * and the number of operators.
 *
 */
public class SetIntegrationProfilCommand extends Command {

    private byte profile;

    /**
     * This stored value is what gets sent. It is separate from the separator parameter that data()
     * receives.
     */
    private byte separator;

    private byte breakGlassActivitationFlag;

    /**
     * No method changes this field, so the fourth payload byte is always 0.
     */
    private byte nbOperators = 0;

    /**
     * Create a set integration profile command without the profile, the separator,
     * and the number of operators.
     *
     * The break glass activation flag is set to 0.
     */
    public SetIntegrationProfilCommand() {
    }

    /**
     * Create a set integration profile command.
     *
     * @param profile the profil
     * @param separator the separator
     * @param breakGlassActivitationFlag the break glass activation flag (0 or 1)
     */
    public SetIntegrationProfilCommand(byte profile, byte separator, byte breakGlassActivitationFlag) {
        this.profile = profile;
        this.separator = separator;
        this.breakGlassActivitationFlag = breakGlassActivitationFlag;
    }

    /**
     * Define the profile.
     *
     * @param profile the profil
     */
    public void setProfile(byte profile) {
        this.profile = profile;
    }

    /**
     * Define the separator.
     *
     * @param separator the new separator
     */
    public void setSeparator(byte separator) {
        this.separator = separator;
    }


    /**
     * Define the break glass activation flag.
     *
     * @param breakGlassActivitationFlag 0 or 1 to deactivate or activate the break glass mode
     */
    public void setBreakGlassActivitationFlag(byte breakGlassActivitationFlag) {
        this.breakGlassActivitationFlag = breakGlassActivitationFlag;
    }

    /* (non-Javadoc)
     * @see Command#data()
     */
    @Override
    protected byte[] data(byte separator) {
        // The initial capacity of 4 matches the four single-byte fields written below.
        ByteWriter writer = new ByteWriter(4);
        writer.put(profile);
        // The this. prefix is required here; the bare name would refer to the data() parameter
        // instead of the stored field.
        writer.put(this.separator);
        // Expected to be 0 or 1, but the value is not checked before it is sent.
        writer.put(breakGlassActivitationFlag);
        writer.put(nbOperators);
        return writer.get();
    }

    /* (non-Javadoc)
     * @see Command#toString()
     */
    @Override
    public String toString() {
        return "SetIntegrationProfilCommand{" +
                "profile=" + profile +
                ", separator=" + separator +
                ", breakGlassActivitationFlag=" + breakGlassActivitationFlag +
                ", nbOperators=" + nbOperators +
                ", eventId=" + eventId() +
                '}';
    }

    /* (non-Javadoc)
     * @see Command#eventId()
     */
    @Override
    protected int eventId() {
        return 0x21;
    }

}
