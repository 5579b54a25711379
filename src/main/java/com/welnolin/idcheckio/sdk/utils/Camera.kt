package com.welnolin.idcheckio.sdk.utils

internal object Camera {
    /**
     * Camera 2 areas focus timer.
     */
    const val CAMERA_2_AREA_FOCUS_TIMER: Long = 1500
}
