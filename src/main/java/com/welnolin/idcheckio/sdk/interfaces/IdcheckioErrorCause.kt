package com.welnolin.idcheckio.sdk.interfaces

/**
 * Causes of an error
 */
enum class IdcheckioErrorCause {
    /**
     * Error caused by a configuration issue from the host application's developer.
     */
    CUSTOMER_ERROR,

    /**
     * Network error.
     */
    NETWORK_ERROR,

    /**
     * Error caused by the User's actions of the sdk's hosting application.
     */
    USER_ERROR,

    /**
     * Internal error (undocumented).
     */
    INTERNAL_ERROR,

    /**
     * Error related to the device that runs the sdk.
     */
    DEVICE_ERROR,

    /**
     * Error related to the document (rejected).
     */
    DOCUMENT_ERROR
}
