package com.welnolin.idcheckio.sdk.interfaces

/**
 * SDK initialization states
 */
enum class InitStatus {
    /**
     * SDK is not initialized
     */
    NOT_STARTED,

    /**
     * SDK waiting for the application to be restarted before resuming its
     * initialization
     */
    WAITING_FOR_RESTART,

    /**
     * SDK initialization has started, but not finished
     */
    PENDING,

    /**
     * SDK initialization has finished successfully
     */
    SUCCESS,

    /**
     * SDK is in the stopping process
     */
    STOPPING
}
