package com.welnolin.idcheckio.sdk.interfaces

import androidx.annotation.Keep

/**
 * Sub-causes of an error
 */
@Keep
enum class IdcheckioSubCause {

    /**
     * User has not given all required permissions to the app
     */
    MISSING_PERMISSIONS,

    /**
     * User has cancelled the capture, SDK will return error to calling Activity
     */
    CANCELLED_BY_USER,

    /**
     * Backend has rejected capture configuration when dispatching the pipeline.
     * This error will be returned right after the capture has been started.
     *
     * Check that all models are compatible with your backend license
     */
    MODEL_REJECTED,

    /**
     * Error occurs when your document is expired.
     */
    ANALYSIS_EXPIRED_DOC,

    /**
     * PVID error when the transaction cannot be linked to a Trust Framework Provider
     */
    PVID_NOT_ELIGIBLE,
}
