package com.welnolin.idcheckio.sdk.bean

/**
 * Screen orientation of the capture; AUTOMATIC follows the device.
 */
enum class Orientation {
    PORTRAIT,
    LANDSCAPE,
    AUTOMATIC
}
