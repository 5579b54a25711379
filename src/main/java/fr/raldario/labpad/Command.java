/*
 * Serializes a command into a little-endian packet laid out as total size, event id, payload
 * padded to a multiple of four, and CRC32. The packet is then cut into numbered fragments for
 * transmission. Subclasses supply only the id and the payload bytes, and build() does the framing.
 */
package fr.raldario.labpad;

import fr.raldario.labpad.utils.Crc32STM;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class Command {

    private static final int CAPACITY_SIZE = 32 / 8;
    private static final int ID_SIZE = 32 / 8;
    private static final int FRAME_SIZE = 19;
    private static final int CRC32_SIZE = 32 / 8;

    protected abstract int eventId();
    protected abstract byte[] data(byte separator);

    /**
     * Worked example: a 5-byte payload is padded to 8, so the packet is 4+4+8+4 = 20 bytes. That
     * gives one full fragment [0, bytes 0-18] and a last fragment [1, byte 19] of 2 bytes.
     */
    public Iterator<byte[]> build(byte separator) {

        // data
        byte[] data = data(separator);

        // align to 32 bits
        final int remainder = data.length % 4;
        final int sumAlign = (remainder != 0 ? 4 - remainder : 0);
        if (sumAlign != 0) {
            // The new array is zero-filled, so the padding bytes are zeros.
            byte[] discoverBuffer = new byte[data.length + sumAlign];
            System.arraycopy(data, 0, discoverBuffer, 0, data.length);
            data = discoverBuffer;
        }
        // en-tête
        int size = CAPACITY_SIZE + ID_SIZE + data.length + CRC32_SIZE;
        int id = eventId();

        // fill buffer: size, id, data, crc32
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(buffer.capacity());
        buffer.putInt(id);
        buffer.put(data);
        // generateCrc32 leaves the buffer position just before the last four bytes, so the
        // following putInt writes the CRC into that slot.
        int crc32 = generateCrc32(buffer);
        buffer.putInt(crc32);

        // split into numbered frames
        Collection<byte[]> fragments = new LinkedList<>();
        // The counter is a byte, so after fragment 127 it wraps to -128.
        byte fragNum = 0;
        byte []tab = buffer.array();
        // The loop covers only complete 19-byte chunks, and each fragment is one byte longer to
        // hold its sequence number.
        for (int i = 0 ; i < tab.length - FRAME_SIZE + 1; i += FRAME_SIZE) {

            byte[] frag = new byte[FRAME_SIZE + 1];
            frag[0] = fragNum++;
            System.arraycopy(tab, i, frag, 1, FRAME_SIZE);
            fragments.add(frag);
        }
        final int remainder2 = tab.length % FRAME_SIZE;
        if (remainder2 != 0) {
            byte[] frag = new byte[remainder2 + 1];
            frag[0] = fragNum;
            System.arraycopy(tab, tab.length - tab.length % FRAME_SIZE, frag, 1, remainder2);
            fragments.add(frag);
        }

        return fragments.iterator();
    }

    private int generateCrc32(ByteBuffer buffer) {
        // The CRC covers everything except its own trailing four bytes, that is the size, id and
        // padded payload.
        byte[] crcbuffer = new byte[buffer.capacity() - CRC32_SIZE];
        buffer.position(0);
        buffer.get(crcbuffer, 0, crcbuffer.length);

        return Crc32STM.generateCrc(crcbuffer);
    }

}
