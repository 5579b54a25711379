package com.welnolin.idcheckio.sdk.module.camera

/**
 * This class is used in order for the focus not to be ignored
 */
class FocusNotIgnored : IFocusIgnore {
    /**
     * Always false, so auto-focus is never skipped.
     */
    override fun mustFocusBeIgnored(): Boolean = false
}
