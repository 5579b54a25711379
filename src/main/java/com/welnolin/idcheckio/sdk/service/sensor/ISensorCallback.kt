/*
 * Receives each accelerometer reading from SensorService as x, y and z axis values.
 */
package com.welnolin.idcheckio.sdk.service.sensor

internal interface ISensorCallback {
    fun onMovement(x: Float, y: Float, z: Float)
}
