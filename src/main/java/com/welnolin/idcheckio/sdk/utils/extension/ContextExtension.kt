package com.welnolin.idcheckio.sdk.utils.extension

object ContextExtension {
    /**
     * Log tag used by the Context extension functions.
     */
    const val TAG = "ContextExtension"
}
