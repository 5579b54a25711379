package com.welnolin.idcheckio.sdk.utils

import com.welnolin.idcheckio.sdk.bean.SdkEnvironmentInternal

/**
 * The encrypted credentials of the event-log client, per environment, with the key and IV that decrypt
 * them (ValueDecrypter, AES-GCM). The values are hidden: they stay blank, as ActivationConstants' key is,
 * so no environment's credentials decrypt.
 */
internal object LogConstants {

    /**
     * Every getter ignores env and returns these same shared arrays, so writing into a returned
     * array changes it for all later callers. The sizes are 32 bytes for the AES key and 12 bytes
     * for the GCM IV.
     */
    private val BLANK_KEY = ByteArray(32)
    private val BLANK_IV = ByteArray(12)
    private val BLANK_VALUE = ByteArray(0)

    fun getDeobfuscateKey(env: SdkEnvironmentInternal): ByteArray = BLANK_KEY

    fun getLoggingIv(env: SdkEnvironmentInternal): ByteArray = BLANK_IV

    fun getLoggingId(env: SdkEnvironmentInternal): ByteArray = BLANK_VALUE

    fun getLoggingSecret(env: SdkEnvironmentInternal): ByteArray = BLANK_VALUE
}
