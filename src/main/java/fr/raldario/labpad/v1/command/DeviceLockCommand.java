package fr.raldario.labpad.v1.command;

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
 * Command to lock a device with a flee and a logo.
 *
 * The logo is sent as raw bytes; a drawable logo is compressed to JPEG.
 *
 */
public class DeviceLockCommand extends Command {

    /**
     * Always empty in this class, so data() writes a zero length byte and no key bytes.
     */
    private byte[] modulusPublicKey = new byte[0];

    private byte[] signature;

    private String  flee;
    private byte[] logo;

    /**
     * Create a device lock command without flee, logo and signature.
     */
    public DeviceLockCommand() {
        // Empty rather than null so that data() can write the flee without a null check.
        flee = "";
        signature = new byte[0];
    }

    /**
     * Create a device lock command with a flee and a logo.
     *
     * @param flee the flee
     * @param logo the file which contain the logo
     */
    public DeviceLockCommand(String flee, File logo) {
        signature = new byte[0];
        this.flee = flee;
        this.logo = getBytes(logo);
    }

    /**
     * Create a device lock command with a flee and a logo.
     *
     * @param flee the flee
     * @param logo the logo
     */
    public DeviceLockCommand(String flee, Drawable logo) {
        signature = new byte[0];
        this.flee = flee;
        this.logo = getBytes(logo);
    }

    /**
     * Define the flee.
     *
     * @param flee the flee
     */
    public void setFlee(String flee) {
        this.flee = flee;
    }

    /**
     * Define the logo.
     *
     * @param logo the file which contain the logo
     */
    public void setLogo(File logo) {
        this.logo = getBytes(logo);
    }

    /**
     * Converts a file into an array of bytes.
     *
     * @param logo the file to convert
     * @return the converted file or null is an error occurs
     */
    private byte[] getBytes(File logo) {
        if (logo == null) {
            return null;
        }
        // The buffer is sized from the file length cast to int. A file that does not exist reports
        // length 0.
        byte[] image = new byte[(int) logo.length()];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(logo));
            buf.read(image, 0, image.length);
            buf.close();
        } catch (IOException e) {
            // Any read failure leaves the logo null, which data() sends as a zero length with no
            // bytes.
            image = null;
        }
        return image;
    }

    /**
     * Converts a drawable into an array of bytes.
     *
     * @param logo the drawable to convert
     * @return the converted drawable
     */
    private byte[] getBytes(Drawable logo) {
        if (logo == null) {
            return null;
        }
        Bitmap bitmap = DrawableBitmap.of(logo);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting. The compressed bytes are sent exactly as
        // produced.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /* (non-Javadoc)
     * @see Command#data()
     */
    @Override
    protected byte[] data(byte separator) {
        ByteWriter writer = new ByteWriter();
        // The key length is sent in a single byte, so it must be below 256 to be read back
        // correctly.
        writer.put((byte) modulusPublicKey.length);
        writer.put(modulusPublicKey);
        // The fixed value 32 announces the flee field, which putString writes into exactly 32
        // bytes.
        writer.put((byte) 32);
        writer.putString(flee, 32);
        // A null logo is sent as a zero short with no image bytes following it.
        if (logo == null) {
            writer.putShort((short) 0);
        } else {
            // The logo length field is two bytes wide; the cast to short keeps only the low 16
            // bits of the length.
            writer.putShort((short) logo.length);
            writer.put(logo);
        }
        writer.putInt(signature.length);
        writer.put(signature);
        return writer.get();
    }

    /* (non-Javadoc)
     * @see Command#toString()
     */
    @Override
    public String toString() {
        return "DeviceLockCommand{" +
                "modulusPublicKey=" + Arrays.toString(modulusPublicKey) +
                ", flee='" + flee + '\'' +
                ", logo=" + Arrays.toString(logo) +
                ", signature=" + Arrays.toString(signature) +
                ", eventId=" + eventId() +
                '}';
    }

    /* (non-Javadoc)
     * @see Command#eventId()
     */
    @Override
    protected int eventId() {
        return 0x28;
    }
}
