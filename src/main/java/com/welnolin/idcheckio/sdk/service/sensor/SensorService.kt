/*
 * Listens to the device's first accelerometer and hands each reading's three axis values to the
 * callback. Support is checked once, at construction, when the sensor's minimum and maximum delays
 * are also read. startSensor registers the listener only when the sensor is supported and tells
 * whether it did; stopSensor unregisters it.
 */
package com.welnolin.idcheckio.sdk.service.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

internal class SensorService(
    private val mContext: Context,
    private val iSensorCallback: ISensorCallback
) : SensorEventListener {

    /**
     * If there is no SensorManager, the size check below uses -1, so isSensorSupported is false
     * both with no manager and with an empty accelerometer list.
     */
    private val sensorManager = mContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    val isSensorSupported =
        (sensorManager?.getSensorList(Sensor.TYPE_ACCELEROMETER)?.size ?: -1) > 0

    var minDelay: Int? = null
    var maxDelay: Int? = null

    init {
        if (isSensorSupported) {
            sensorManager!!.getSensorList(Sensor.TYPE_ACCELEROMETER)[0].also { accelerometer ->
                minDelay = accelerometer.minDelay
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    // maxDelay stays null below API 21, where Sensor.maxDelay does not exist.
                    maxDelay = accelerometer.maxDelay
            }
        }
    }

    fun startSensor(): Boolean {
        LoggingService.writeLog(TAG, "Starting sensor ...", EnumLogLevel.INFO)
        return if (isSensorSupported) {
            // Readings come at SENSOR_DELAY_NORMAL, not at the minDelay or maxDelay read in init.
            sensorManager!!.registerListener(
                this,
                sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER)[0],
                SensorManager.SENSOR_DELAY_NORMAL
            )
            true
        } else {
            LoggingService.writeLog(TAG, "Accelerometer not supported by device", EnumLogLevel.WARN)
            false
        }
    }

    fun stopSensor() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // A null event, or one with no sensor, is ignored.
        val sensor = event?.sensor ?: return
        if (sensor.type == Sensor.TYPE_ACCELEROMETER)
            // For accelerometer events, values 0, 1 and 2 hold the acceleration along the x, y and
            // z axes in m/s².
            iSensorCallback.onMovement(event.values[0], event.values[1], event.values[2])
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Do nothing
    }

    companion object {
        private const val TAG = "SensorService"
    }

}
