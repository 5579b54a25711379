package com.welnolin.idcheckio.sdk.interfaces.camera

import java.io.Serializable

/**
 * A picture, preview or view size in pixels.
 */
data class Size(val width: Int, val height: Int) : Serializable {
    /**
     * The suppression covers only the deprecated android.hardware.Camera type.
     */
    @Suppress("DEPRECATION")
    constructor(size: android.hardware.Camera.Size) : this(size.width, size.height)

    constructor(size: android.util.Size) : this(size.width, size.height)
}
