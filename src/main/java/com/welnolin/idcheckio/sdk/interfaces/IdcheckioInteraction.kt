package com.welnolin.idcheckio.sdk.interfaces

import androidx.annotation.Keep

/**
 * Interactions types exposed by the SDK to the user's Activity
 */
@Keep
enum class IdcheckioInteraction {
    /**
     * The list of devices' available cameras has been updated.
     * Data is filled with a list of CameraData. It contains a shortcut of all available cameras
     * (front and/or back) that the sdk can use to run a capture with the local camera module.
     */
    UPDATE_CAMERA_LIST,

    /**
     * Data is filled with the result's capture
     */
    RESULT,

    /**
     * Error encountered during initialization or during the capture (from the module)
     */
    ERROR
}
