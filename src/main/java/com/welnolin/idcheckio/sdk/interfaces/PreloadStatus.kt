package com.welnolin.idcheckio.sdk.interfaces

/**
 * Preloading state of the models; it can fall back to NOT_DONE once the application is left, so it
 * is checked again before use rather than assumed to stay DONE.
 */
enum class PreloadStatus {
    /**
     * Models are not yet preloaded.
     *
     * That is the case if you haven't call the [IdcheckioSDK.preloadModels] method
     * or after you leave the application: the memory is wiped
     */
    NOT_DONE,

    /**
     * Preloading is in progress, the models are in a transfer phase
     */
    IN_PROGRESS,

    /**
     * Models have been successfully preloaded
     */
    DONE
}
