package fr.raldario.labpad.utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Appends little-endian fields to a growing buffer; get() returns the bytes written so far.
 */
public class ByteWriter {

    private byte[] mData;
    private int mSize;

    public ByteWriter() {
        this(32);
    }

    /**
     * A capacity of 0 still works, because ensure grows the array to the size of the first write.
     */
    public ByteWriter(int capacity) {
        mData = new byte[capacity];
    }

    public void put(byte value) {
        ensure(1);
        mData[mSize++] = value;
    }

    public void put(byte[] values) {
        ensure(values.length);
        System.arraycopy(values, 0, mData, mSize, values.length);
        mSize += values.length;
    }

    public void putBoolean(boolean value) {
        put((byte) (value ? 1 : 0));
    }

    public void putShort(short value) {
        put((byte) value);
        // The low byte comes first, so 0x1234 is written as 34 12.
        put((byte) (value >> 8));
    }

    public void putInt(int value) {
        for (int i = 0; i < 4; i++) {
            // Little-endian like putShort: 0x01020304 becomes 04 03 02 01.
            put((byte) (value >> (8 * i)));
        }
    }

    /**
     * The encoding ByteReader.getDate reads: year on 2 bytes, month (1-12), day, in UTC. No date
     * (a patient whose birth date is unknown) is four zero bytes.
     */
    public void putDate(Date date) {
        if (date == null) {
            // Four zero bytes keep the size of a real date (2 + 1 + 1).
            putInt(0);
            return;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        putShort((short) calendar.get(Calendar.YEAR));
        put((byte) (calendar.get(Calendar.MONTH) + 1));
        put((byte) calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void putString(String value) {
        // Uses the platform charset and writes no length or terminator, so the reader must know
        // the size.
        put(value.getBytes());
    }

    /**
     * Exactly length bytes: the text is cut, or padded with zero bytes.
     */
    public void putString(String value, int length) {
        // copyOf cuts or zero-pads, and a cut can split a multi-byte character.
        put(Arrays.copyOf(value.getBytes(), length));
    }

    public byte[] get() {
        return Arrays.copyOf(mData, mSize);
    }

    private void ensure(int more) {
        if (mSize + more > mData.length) {
            // Doubling keeps repeated appends cheap, and the max covers a write larger than the
            // doubled array.
            mData = Arrays.copyOf(mData, Math.max(mData.length * 2, mSize + more));
        }
    }
}
