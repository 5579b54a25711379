package com.welnolin.idcheckio.sdk.interfaces

import androidx.annotation.Keep

/**
 * Specific callbacks used to notify different asynchronous results
 */
@Keep
interface IdcheckioCallback {
    /**
     * Function triggered at the end of the initialization.
     * If success is true, [IdcheckioSDK] is ready to perform the capture.
     * If success is false, it means that the [IdcheckioSDK] is not ready and
     * the error contains details about the encountered error.
     *
     * @param success true if the framework has been initialized without any error, false otherwise
     * @param error the sdk's initialization error (null if success)
     */
    fun onInitEnd(success: Boolean, error: ErrorMsg? = null)
}
