package com.welnolin.idcheckio.sdk.bean

/**
 * Whether the face is extracted from a side. The names are those of the engine's eActivable.
 */
enum class FaceDetection {
    /**
     * Keep the names in step with the engine's eActivable.
     */
    DISABLED,
    ENABLED
}
