package com.welnolin.idcheckio.sdk.service.camera.view

/**
 * Filters used to blur the camera preview
 */
internal enum class Filter {
    /**
     * NONE leaves the preview unblurred.
     */
    BLUR, NONE
}
