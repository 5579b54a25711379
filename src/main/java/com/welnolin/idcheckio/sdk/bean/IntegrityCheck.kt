package com.welnolin.idcheckio.sdk.bean

import java.io.Serializable

data class IntegrityCheck(
    /**
     * Enable online verification of Electronic Machine Readable Travel Document.
     * (Minimum quality: NFC identity card)
     */
    val readEmrtd: Boolean = false,

    /**
     * Checks the physical presence of an identity document.
     * Checks also the authenticity of the holder`s face by comparing captured images between
     * each side.
     * These are supplementary and optional controls that come in addition to the
     * authenticity controls performed during the capture step.
     * (Minimum quality: Best colour picture)
     */
    val docLiveness: Boolean = false
) : Serializable {
    companion object {
        /**
         * Same as the default constructor; both checks are off, so isAbsent is true.
         */
        fun none() = IntegrityCheck(false, false)
    }

    /**
     * True when at least one check is requested; with docLiveness alone, isPresent is true even
     * though readEmrtd is false.
     */
    val isPresent: Boolean
        get() = readEmrtd || docLiveness

    val isAbsent: Boolean
        get() = !isPresent
}
