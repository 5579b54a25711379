/*
 * Holds an initial message and a mutable map of byte arrays keyed by string. Equality and the hash
 * use only the initial message's bytes.
 */
package com.welnolin.idcheckio.sdk.bean

import java.util.HashMap

data class EmrtdSession(val initMessage: ByteArray) {
    val apdu = HashMap<String, ByteArray>()

    /**
     * Byte arrays compare by reference by default, so contentEquals is used here. The apdu map is
     * ignored, so sessions with different map entries still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmrtdSession) return false

        if (!initMessage.contentEquals(other.initMessage)) return false

        return true
    }

    override fun hashCode(): Int {
        return initMessage.contentHashCode()
    }
}
