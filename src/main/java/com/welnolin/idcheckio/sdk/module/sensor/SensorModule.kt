/*
 * Connects the device's motion sensor, and screen brightness for liveness captures, to the message
 * bus. createInModule builds the SensorService, and for a LIVENESS document it also starts a
 * BrightnessService. startInModule then reports whether the sensor is supported, so it must come
 * after createInModule or it will report false. After connectInModule, START_SENSOR and
 * STOP_SENSOR messages control the sensor, and each reading comes back through onMovement as a
 * DeviceMotion message. destroyInModule stops both services.
 */
package com.welnolin.idcheckio.sdk.module.sensor

import android.content.Context
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.module.AbstractModule
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.Module
import com.welnolin.idcheckio.sdk.service.brightness.BrightnessService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.sensor.ISensorCallback
import com.welnolin.idcheckio.sdk.service.sensor.SensorService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

class SensorModule(msgHandler: IMsgHandler, private val mContext: Context) : AbstractModule(msgHandler), Module, IAbstractMsgSender,
    ISensorCallback {

    init {
        LoggingService.writeLog(
                SensorModule::class.java.simpleName,
                "Create Sensor Module",
                EnumLogLevel.INFO
        )
    }

    /**
     * Stays null unless the document type is LIVENESS, so the `?.` call in destroyInModule skips
     * it.
     */
    private var brightnessService: BrightnessService? = null
    private var sensorService: SensorService? = null

    override val currentModule: EnumModule
        get() = EnumModule.SENSOR

    override fun connectInModule() {
        LoggingService.writeLog(SensorModule::class.java.simpleName, "Connect Sensor Module", EnumLogLevel.INFO)
        msgHandler.registerListenerForMsgType(this, MsgType.BROADCAST)
        msgHandler.registerListenerForMsgType(this, MsgType.SENSOR)
    }

    override fun disconnectInModule() {
        // Listeners are removed by the list of messages in each type, while connectInModule
        // registered them by type.
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.BROADCAST))
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.SENSOR))
    }

    override fun createInModule() {
        sensorService = SensorService(mContext, this)

        if (captureParams.documentType == DocumentType.LIVENESS) {
            // Starts as soon as it is created, not in startInModule, and runs until
            // destroyInModule.
            brightnessService = BrightnessService(mContext, msgHandler, toString()).also { it.start() }
        }
    }

    override fun startInModule() {
        sendSensorParameters()
    }

    override fun destroyInModule() {
        brightnessService?.stop()
        sensorService?.stopSensor()
    }

    private fun sendSensorParameters() {
        // If sensorService is still null, the `?: false` reports the sensor as unavailable.
        msgHandler.sendMessage(toString(), ZmqProtobuf.SensorParameters.newBuilder().setSensorAvailable(sensorService?.isSensorSupported ?: false).build())
    }

    override fun onMsg(msg: EnumMsg, data: Any?) {
        LoggingService.writeLog(SensorModule::class.java.simpleName, "Receive Msg => $msg", EnumLogLevel.DEBUG)
        when (msg) {
            // Replies OK only when startSensor returns true. A false result or a null service
            // replies KO, and STOP_SENSOR sends no reply at all.
            EnumMsg.START_SENSOR -> if (sensorService?.startSensor() == true) {
                msgHandler.sendCtrlMsgResponse(toString(), EnumMsg.START_SENSOR, ZmqProtobuf.Response.Status.OK)
            } else {
                msgHandler.sendCtrlMsgResponse(toString(), EnumMsg.START_SENSOR, ZmqProtobuf.Response.Status.KO)
            }
            EnumMsg.STOP_SENSOR -> sensorService?.stopSensor()
            else -> LoggingService.writeLog(
                SensorModule::class.java.simpleName,
                "Unhandled msg: $msg",
                EnumLogLevel.DEBUG
            )

        }
    }

    override fun onMovement(x: Float, y: Float, z: Float) {
        // SensorService calls this for each reading, and the x, y and z values are forwarded
        // unchanged.
        msgHandler.sendMessage(toString(), ZmqProtobuf.DeviceMotion.newBuilder().setX(x).setY(y).setZ(z).build())
    }
}
