/*
 * Encrypts a short JSON text with the JCE's AES in CBC mode with PKCS5 padding. It then checks
 * that AES256.decode, given the same key and IV, turns the result back into the same text. A
 * second test checks that a key of the wrong length ends in EncryptionException.
 */
package fr.raldario.core.encryption;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class AES256Test {

    /**
     * Thirty-two characters give a 32-byte UTF-8 key, the AES-256 size, and the IV's 16 bytes
     * match the AES block size.
     */
    private static final String KEY = "0123456789abcdef0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Test
    public void decodesWhatAes256CbcEncoded() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        byte[] data = cipher.doFinal("{\"exm\":[\"94531-1\"]}".getBytes(StandardCharsets.UTF_8));

        assertEquals("{\"exm\":[\"94531-1\"]}", new String(AES256.decode(data, KEY, IV), StandardCharsets.UTF_8));
    }

    @Test(expected = EncryptionException.class)
    public void wrongKeyFails() throws Exception {
        // "short" gives 5 bytes, which is not an AES key length, and the 16-byte input is exactly
        // one block.
        AES256.decode(new byte[16], "short", IV);
    }
}
