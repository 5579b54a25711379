package fr.raldario.thuit.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serialize or deserialize a byte array.
 */
public class Serializer {

    /**
     * Serialize an object.
     * @param object Object to serialize.
     * @return Byte array of the serialized object.
     * @throws IOException
     */
    public static byte[] serialize(Object object) throws IOException {
        ByteArrayOutputStream bos;
        ObjectOutputStream oos;

        bos = new ByteArrayOutputStream();
        oos = null;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
        } finally {
            // A failure while closing is swallowed so an exception from writeObject is not
            // replaced.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
        // read after close so that buffered object data has been flushed
        return bos.toByteArray();
    }

    /**
     * Deserialize data.
     * @param data Data to deserialize.
     * @return Deserialized object.
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bis;
        ObjectInputStream ois;

        // A null array fails here; data that is not a stream header makes the ObjectInputStream
        // constructor throw.
        bis = new ByteArrayInputStream(data);
        ois = null;
        try {
            ois = new ObjectInputStream(bis);
            return ois.readObject();
        } finally {
            // Closing failures are ignored; the object has already been read by then.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
