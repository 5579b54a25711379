/*
 * Wraps the list of CameraData for the cameras that can be used.
 */
package com.welnolin.idcheckio.sdk.interfaces

import com.welnolin.idcheckio.sdk.interfaces.camera.CameraData

data class AvailableCamerasMsg(
    val cameras: List<CameraData>
)
