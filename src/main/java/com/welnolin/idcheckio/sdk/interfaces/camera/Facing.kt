package com.welnolin.idcheckio.sdk.interfaces.camera

/**
 * Side of the device a camera faces. The names are those of the engine's Camera.Tag.
 */
enum class Facing {
    /**
     * Keep the names in step with the engine's Camera.Tag.
     */
    FRONT,
    BACK
}
