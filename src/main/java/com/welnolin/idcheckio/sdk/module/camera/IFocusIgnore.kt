package com.welnolin.idcheckio.sdk.module.camera

/**
 * Tells whether the auto-focus must be ignored.
 */
interface IFocusIgnore {
    /**
     * True means focus requests should be skipped.
     */
    fun mustFocusBeIgnored(): Boolean
}
