/*
 * Turns AES-GCM ciphertext into a UTF-8 string, given raw key bytes and an IV. The public overload
 * wraps the key bytes, and the private one sets up the cipher with a 128-bit tag.
 */
package com.welnolin.idcheckio.sdk.service.security

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

private const val secretKeyAlgorithm = "AES"
private const val cipherTransformation = "AES/GCM/NoPadding"
private const val gcmTagLengthInBits = 128

internal class ValueDecrypter {

    fun decrypt(encryptedData: ByteArray, secretKeyBytes: ByteArray, iv: ByteArray): String {
        // The key must be 16, 24 or 32 bytes long, or cipher.init throws InvalidKeyException.
        val secretKey: SecretKey = SecretKeySpec(secretKeyBytes, secretKeyAlgorithm)
        val decryptedBytes = decrypt(encryptedData, secretKey, iv)
        return String(decryptedBytes, Charsets.UTF_8)
    }

    private fun decrypt(encryptedData: ByteArray, secretKey: SecretKey, iv: ByteArray): ByteArray {
        val cipher: Cipher = Cipher.getInstance(cipherTransformation)
        val key: SecretKey = SecretKeySpec(secretKey.encoded, secretKeyAlgorithm)
        val spec = GCMParameterSpec(gcmTagLengthInBits, iv)
        cipher.init(Cipher.DECRYPT_MODE, key, spec)

        // doFinal checks the GCM tag at the end of encryptedData and throws AEADBadTagException if
        // the key, IV or data do not match.
        return cipher.doFinal(encryptedData)
    }
}
