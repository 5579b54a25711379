/*
 * Lists session kinds, where only NONE means no session.
 */
package com.welnolin.idcheckio.sdk.component

enum class SessionType {
    NONE, NORMAL, IPS;

    /**
     * NORMAL and IPS both return true.
     */
    fun isSessionPresent() = !this.equals(NONE)
}
