/*
 * Builds a status command's packet with Command.build, splits it into frames and feeds the frames
 * to EventBuilder one by one. The frames helper collects every frame from the command's iterator,
 * using '|' as the separator. The tests check the CRC routine on a known word, the frame layout
 * and the decoded StatusEvent. They also check that a changed byte makes the builder refuse the
 * packet with BAD_CHECKSUM.
 */
package fr.raldario.labpad.v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fr.raldario.labpad.Command;
import fr.raldario.labpad.exception.LabPadErrorCode;
import fr.raldario.labpad.exception.LabPadException;
import fr.raldario.labpad.utils.ByteWriter;
import fr.raldario.labpad.utils.Crc32STM;
import fr.raldario.labpad.v2.event.StatusEvent;

/** A command's packet, cut into frames, is read back by the EventBuilder; a bad CRC is refused. */
public class EventBuilderTest {

    /** A status (0x1001) as a device would send it: status 1, reason 0x27, 2 following frames. */
    private static final Command STATUS = new Command() {
        @Override
        protected int eventId() {
            // The event id that the builder maps back to a StatusEvent in the test below.
            return 0x1001;
        }

        @Override
        protected byte[] data(byte separator) {
            // The data is 1 + 4 + 2 = 7 bytes: the status byte, the reason as an int, and the
            // following-frame count as a short; the separator is not used.
            ByteWriter writer = new ByteWriter();
            writer.put((byte) 1);
            writer.putInt(0x27);
            writer.putShort((short) 2);
            return writer.get();
        }
    };

    private static List<byte[]> frames() {
        List<byte[]> frames = new ArrayList<>();
        // The iterator gives the frames in order, and they are kept in a list so a test can change
        // one before feeding it in.
        for (Iterator<byte[]> it = STATUS.build((byte) '|'); it.hasNext(); ) {
            frames.add(it.next());
        }
        return frames;
    }

    @Test
    public void crcIsTheStm32HardwareOne() {
        // the STM32 CRC unit gives 0xDF8A8A2B for the word 0x12345678 (stored little-endian)
        assertEquals(0xDF8A8A2B, Crc32STM.generateCrc(new byte[]{0x78, 0x56, 0x34, 0x12}));
    }

    @Test
    public void packetIsFramedAndReadBack() throws LabPadException {
        List<byte[]> frames = frames();
        // 7 payload bytes padded to 8: length 4 + id 4 + 8 + crc 4 = 20 bytes, so 19 then 1
        assertEquals(2, frames.size());
        // Frame 0 is full at 20 bytes, and frame 1 starts with 1 where frame 0 starts with 0.
        assertEquals(20, frames.get(0).length);
        assertArrayEquals(new byte[]{0, 20, 0, 0, 0, 1, 0x10, 0, 0, 1, 0x27}, java.util.Arrays.copyOf(frames.get(0), 11));
        assertEquals(1, frames.get(1)[0]);

        EventBuilder builder = new EventBuilder();
        builder.appendOrNew(frames.get(0), (byte) '|');
        // After one frame the packet is incomplete, so there is no result yet.
        assertFalse(builder.hasResult());
        builder.appendOrNew(frames.get(1), (byte) '|');
        StatusEvent status = (StatusEvent) builder.getResult();
        assertEquals(1, status.getStatus());
        assertEquals(0x27, status.getErrorReason());
        assertEquals(2, status.getFollowingFrames());
    }

    @Test
    public void badCrcIsRefused() throws LabPadException {
        List<byte[]> frames = frames();
        // Changes byte 10, which holds 0x27 in the intact frame, so the content no longer matches
        // its CRC.
        frames.get(0)[10]++;
        EventBuilder builder = new EventBuilder();
        builder.appendOrNew(frames.get(0), (byte) '|');
        try {
            // The check fails only once the second frame completes the packet; the first append
            // above does not throw.
            builder.appendOrNew(frames.get(1), (byte) '|');
            fail();
        } catch (LabPadException e) {
            assertEquals(LabPadErrorCode.BAD_CHECKSUM, e.getLabPadErrorCode());
        }
        // A refused packet leaves no result behind.
        assertFalse(builder.hasResult());
    }
}
