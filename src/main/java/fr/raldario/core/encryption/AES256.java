package fr.raldario.core.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS#5 padding. The key (32 bytes for AES-256) and the 16-byte IV are
 * given by the caller as text and used as their UTF-8 bytes.
 */
public final class AES256 {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AES256() {
    }

    /**
     * Deciphers data; a wrong key, IV or padding gives EncryptionException.
     */
    public static byte[] decode(byte[] data, String key, String iv) throws EncryptionException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Key and IV lengths count UTF-8 bytes, not characters, and a non-ASCII character
            // takes 2 to 4 bytes. A key that is not 16, 24 or 32 bytes, or an IV that is not 16
            // bytes, fails here and comes out as EncryptionException.
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new EncryptionException(e);
        }
    }
}
