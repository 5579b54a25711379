package com.welnolin.idcheckio.sdk.utils

object ActivationConstants {
    /**
     * Each array is a val on a Kotlin object, so every reader gets the same array instance, and
     * writing to an element changes it for every other user.
     */
    val IV = byteArrayOf(0x13.toByte(), 0xC3.toByte(), 0xEA.toByte(), 0xC8.toByte(), 0x63.toByte(), 0x42.toByte(), 0x61, 0xDB.toByte(), 0xD2.toByte(), 0xA3.toByte(), 0x47.toByte(), 0x5E.toByte())
    /**
     * Four rows of eight give a length of thirty-two bytes.
     */
    val DEOBFUSCATE_KEY = byteArrayOf(0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte()
    )
}
