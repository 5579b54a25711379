/*
 * Declares callbacks for camera errors, given as integer codes, and for disconnection.
 */
package com.welnolin.idcheckio.sdk.service.camera

interface ICameraException {
    fun onCameraError(error: Int)

    fun onCameraDisconnection()
}
