package com.welnolin.idcheckio.sdk.service.camera

/**
 * What a camera size list is for: the preview stream or the video recording.
 */
enum class CameraType {
    PREVIEW,
    VIDEO
}
