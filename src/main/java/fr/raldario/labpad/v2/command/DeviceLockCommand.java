/*
 * Builds the payload that sets up the device's lock-screen display, with event ID 0x28. The
 * constructors and setLogo turn the logo into bytes straight away, either by reading a file or by
 * JPEG-compressing a Drawable, so only raw bytes are kept. data() then writes, in fixed order, the
 * key field (empty by default), the flee text, the optional logo and the signature trailer.
 */
package fr.raldario.labpad.v2.command;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.utils.ByteWriter;
import fr.raldario.labpad.utils.DrawableBitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * {@link Command} qui défini la configuration d'affichage de l'écran de verrouillage du
 * dispositif.
 * La séquence d'ID d'événement est la suivante :
 * <ul>
 * <li>{@link DeviceLockCommand} => 0x28</li>
 * </ul>
 */
public class DeviceLockCommand extends Command
{
    private byte[] modulusPublicKey = new byte[0];
    private String flee             = "";
    /**
     * Stays null when no logo is given or when reading the file fails; data() then writes a zero
     * logo length and no logo bytes.
     */
    private byte[] logo;
    private byte[] signature        = new byte[0];

    public DeviceLockCommand()
    {
    }

    public DeviceLockCommand(String flee, Drawable logo)
    {
        this.flee = flee;
        this.logo = getBytes(logo);
    }

    public DeviceLockCommand(String flee, File logo)
    {
        this.flee = flee;
        this.logo = getBytes(logo);
    }

    public void setFlee(String flee)
    {
        this.flee = flee;
    }

    public void setLogo(File logo)
    {
        this.logo = getBytes(logo);
    }

    private byte[] getBytes(File file)
    {
        if(file == null)
            return null;

        // The buffer is sized from the file's length at the time of the call, cast to int.
        byte[] b = new byte[(int)file.length()];
        try
        {
            BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
            //may work on small files only.
            input.read(b, 0, b.length);
            input.close();
        }
        catch(IOException e)
        {
            // A read failure yields null instead of an exception, so the command goes out as if it
            // had no logo.
            return null;
        }
        return b;
    }

    private byte[] getBytes(Drawable drawable)
    {
        if(drawable == null)
            return null;

        Bitmap bitmap = DrawableBitmap.of(drawable);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A Drawable logo is always sent as JPEG at quality 100, whatever format it came from.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    protected byte[] data(byte separator)
    {
        ByteWriter writer = new ByteWriter();
        // The key length is cast to one byte, so only its low 8 bits are kept; a 300-byte key
        // would be announced as 44.
        writer.put((byte) modulusPublicKey.length);
        writer.put(modulusPublicKey);
        // The fixed value 32 comes before the flee text, which putString writes with a width of
        // 32.
        writer.put((byte) 32);
        writer.putString(flee, 32);

        if(logo == null)
            writer.putShort((short)0);
        else
        {
            // The logo length is cast to a short, so a length above 32767 is carried only in its
            // low 16 bits.
            writer.putShort((short) logo.length);
            writer.put(logo);
        }

        writer.putInt(signature.length);
        writer.put(signature);

        return writer.get();
    }

    @Override
    public String toString()
    {
        return "DeviceLockCommand{" +
                "modulusPublicKey=" + Arrays.toString(modulusPublicKey) +
                ", flee='" + flee + '\'' +
                ", logo=" + Arrays.toString(logo) +
                ", signature=" + Arrays.toString(signature) +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId()
    {
        return 0x28;
    }
}
