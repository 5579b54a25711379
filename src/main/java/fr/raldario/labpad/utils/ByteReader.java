/*
 * Reads typed values one after another from a byte array in little-endian order. Each call moves
 * one shared position forward by the size of the value, so callers must read fields in exactly the
 * order and widths they were written. reset goes back to the start for a second pass, and reading
 * past the end makes ByteBuffer throw.
 */
package fr.raldario.labpad.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Reads the device's little-endian fields in order, from offset 0.
 */
public class ByteReader {

    private final ByteBuffer mBuffer;

    public ByteReader(byte[] data) {
        // wrap shares the array instead of copying it, so later changes to data are visible to the
        // reader.
        mBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte get() {
        return mBuffer.get();
    }

    public boolean getBoolean() {
        // Any nonzero byte counts as true, so 0x01 and 0xFF both give true.
        return mBuffer.get() != 0;
    }

    /**
     * Two bytes: the one-byte character and the reserved zero byte that StartObservationCommand
     * writes after the patient sex.
     */
    public char getChar() {
        return mBuffer.getChar();
    }

    public short getShort() {
        return mBuffer.getShort();
    }

    public int getInt() {
        return mBuffer.getInt();
    }

    public long getLong() {
        return mBuffer.getLong();
    }

    public float getFloat() {
        return mBuffer.getFloat();
    }

    /**
     * A fixed-size text field; the zero bytes that pad it (ByteWriter.putString(String, int)) are
     * dropped.
     */
    public String getString(int length) {
        byte[] bytes = new byte[length];
        mBuffer.get(bytes);
        int end = length;
        // Only trailing zeros are trimmed. For length 5 and the bytes 'A','B',0,0,0 the result is
        // "AB", while a zero inside the field stays. The bytes are decoded with the platform
        // default charset.
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end);
    }

    /**
     * A calendar date as ByteWriter.putDate writes it: year on 2 bytes, month (1-12) and day on
     * one byte each, in UTC (the app formats birth dates in UTC). The code leaves the encoding
     * open; this is the plainest one for a date without time.
     */
    public Date getDate() {
        // The mask reads the year as unsigned, so a stored short above 32767 stays positive
        // instead of turning negative.
        int year = mBuffer.getShort() & 0xFFFF;
        int month = mBuffer.get();
        int day = mBuffer.get();
        // All three fields at zero return null instead of a date.
        if (year == 0 && month == 0 && day == 0) return null;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        // clear() has already set the hours through milliseconds to zero. Calendar months start at
        // 0, hence month - 1.
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * A time stamp as unsigned 32-bit seconds since 1970-01-01 UTC, the plainest reading of the
     * name (the code leaves the encoding open).
     */
    public Date getDateFromEpoch() {
        // The mask keeps values above Integer.MAX_VALUE positive before the conversion to
        // milliseconds, so 0xFFFFFFFF gives 4294967295 seconds rather than -1.
        return new Date((mBuffer.getInt() & 0xFFFFFFFFL) * 1000L);
    }

    public void reset() {
        mBuffer.position(0);
    }
}
