/*
 * Builds the four-byte payload that sets the LIS integration profile, with event ID 0x21. The
 * profile, separator and break-glass flag come from the constructor or the setters. data() writes
 * them in that order, followed by the operator count.
 */
package fr.raldario.labpad.v2.command;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.utils.ByteWriter;

/**
 * {@link Command} qui sert à configurer un profil d'intégration du LIS.
 * La séquence d'ID d'événement est la suivante :
 * <ul>
 * <li>{@link SetIntegrationProfilCommand} => 0x21</li>
 * </ul>
 */
public class SetIntegrationProfilCommand extends Command
{
    private byte            profile;
    /**
     * This field is the separator that gets written. The separator argument passed to data() has
     * no effect on this payload.
     */
    private byte            separator;
    private byte            breakGlassActivitationFlag;
    /**
     * No setter changes this value, so the operator count is always written as 0.
     */
    private byte            nbOperators = 0x00;

    public SetIntegrationProfilCommand()
    {
    }

    public SetIntegrationProfilCommand(byte profile, byte separator, byte breakGlassActivitationFlag)
    {
        this.profile = profile;
        this.separator = separator;
        this.breakGlassActivitationFlag = breakGlassActivitationFlag;
    }

    public void setProfile(byte profile)
    {
        this.profile = profile;
    }

    public void setSeparator(byte separator)
    {
        this.separator = separator;
    }

    public void setBreakGlassActivitationFlag(byte breakGlassActivitationFlag)
    {
        this.breakGlassActivitationFlag = breakGlassActivitationFlag;
    }

    @Override
    protected byte[] data(byte separator)
    {
        // The initial size of 4 matches the four single-byte puts that follow.
        ByteWriter writer = new ByteWriter(4);
        writer.put(profile);
        // `this.` selects the field, because the data() parameter with the same name shadows it.
        writer.put(this.separator);
        writer.put(breakGlassActivitationFlag);
        writer.put(nbOperators);

        return writer.get();
    }

    @Override
    public String toString()
    {
        return "SetIntegrationProfilCommand{" +
                "profile=" + profile +
                ", separator=" + separator +
                ", breakGlassActivitationFlag=" + breakGlassActivitationFlag +
                ", nbOperators=" + nbOperators +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId()
    {
        return 0x21;
    }
}
