package com.welnolin.idcheckio.sdk.bean

/**
 * Capture modes.
 * * [CaptureMode.CAMERA_ONLY] a camera only capture.
 * * [CaptureMode.CAMERA_WITH_UPLOAD_FALLBACK] both a camera and an upload capture.
 */
enum class CaptureMode {

    /**
     * Will open a capture mode with a camera only.
     */
    CAMERA_ONLY,

    /**
     * Will open a capture mode with a camera and an upload mode embedded.
     * The camera allows capturing documents, and the upload mode will allow uploading documents.
     */
    CAMERA_WITH_UPLOAD_FALLBACK
}
