package fr.raldario.labpad.utils;

/**
 * CRC32 as the STM32 hardware unit computes it: polynomial 0x04C11DB7, initial value 0xFFFFFFFF,
 * fed 32-bit words most significant bit first, no reflection and no final xor. The device reads
 * its memory as little-endian words, so each group of 4 bytes is taken as one little-endian int;
 * a last group shorter than 4 bytes is padded with zeros.
 */
public final class Crc32STM {

    private static final int POLYNOMIAL = 0x04C11DB7;

    private Crc32STM() {
    }

    public static int generateCrc(byte[] data) {
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < data.length; i += 4) {
            int word = 0;
            for (int b = 0; b < 4 && i + b < data.length; b++) {
                // Byte b goes to bits 8*b, so the bytes 01 02 03 04 make the word 0x04030201.
                word |= (data[i + b] & 0xFF) << (8 * b);
            }
            crc ^= word;
            for (int bit = 0; bit < 32; bit++) {
                // The top bit is tested before the shift, because << on an int drops it as a
                // 32-bit register would.
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ POLYNOMIAL : crc << 1;
            }
        }
        return crc;
    }
}
