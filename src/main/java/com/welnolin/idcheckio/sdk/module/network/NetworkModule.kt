/*
 * Bridges the SDK message bus and a NetworkService connection. Once started, the module takes
 * NETWORK_REQUEST messages to open or close the service, and NETWORK_MESSAGE payloads whose bytes
 * it sends out through the service. Service callbacks and bus NETWORK_EVENTs are wrapped in a
 * Network protobuf and passed back to the handler with sendMessage. FINALIZE and FINALIZE_FAILED
 * become a success or failure end message for liveness or video ID scan captures. The service is
 * created on the first OPEN and released in destroyInModule.
 */
package com.welnolin.idcheckio.sdk.module.network

import com.welnolin.idcheckio.sdk.bean.DocumentStepType
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParametersInternal
import com.welnolin.idcheckio.sdk.bean.EnumInternalError
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.FalconEnvironmentInternal
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.module.AbstractModule
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.Module
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.network.NetworkService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.Network
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkEvent
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkMessage
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkRequest

internal class NetworkModule(msgHandler: IMsgHandler) : AbstractModule(msgHandler), Module,
    INetworkCallback, IAbstractMsgSender {

    /**
     * While this is null, CLOSE requests and outgoing messages are dropped silently.
     */
    private var mNetworkService: NetworkService? = null

    override val currentModule: EnumModule
        get() {
        return EnumModule.NETWORK
    }

    override fun createInModule() {}

    override fun connectInModule() {
        LoggingService.writeLog(TAG, "Connect Network Module", EnumLogLevel.DEBUG)
        // Two message types are registered here, and disconnectInModule removes the messages
        // grouped under the same two types.
        msgHandler.registerListenerForMsgType(this, MsgType.BROADCAST)
        msgHandler.registerListenerForMsgType(this, MsgType.NETWORK)
    }

    override fun startInModule() {}

    override fun disconnectInModule() {
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.BROADCAST))
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.NETWORK))
    }

    override fun destroyInModule() {
        // Clearing the reference makes a later OPEN build a fresh NetworkService instead of
        // reusing a closed one.
        mNetworkService?.close()
        mNetworkService = null
    }

    private fun onNetworkRequest(networkRequest: NetworkRequest) {
        LoggingService.writeLog(TAG, "Network request received : " + networkRequest.kind.name, EnumLogLevel.DEBUG)

        when (networkRequest.kind) {

            NetworkRequest.Kind.OPEN -> {
                // Repeated OPEN requests reuse the existing instance and only connect it again.
                if (mNetworkService == null) {
                    mNetworkService = NetworkService(this)
                }

                // The public environment is mapped by name onto the internal enum. A name with no
                // matching constant makes valueOf throw, and the PROD wss address is then used.
                val environmentName = Idcheckio.environment.name
                val environment =
                    try {
                        FalconEnvironmentInternal.valueOf(environmentName)
                    } catch (e: IllegalArgumentException) {
                        LoggingService.writeLog(
                            TAG,
                            "IllegalArgumentException for FalconEnvironmentInternal.valueOf(" + environmentName + ")",
                            EnumLogLevel.WARN,
                            e
                        )
                        FalconEnvironmentInternal.PROD
                    }


                // A missing or non-String TOKEN extra becomes null through as?, so connect
                // receives a null token.
                mNetworkService?.connect(
                    environment.wss,
                    captureParams.getExtraParameterOrDefault(EnumExtraParametersInternal.TOKEN) as? String
                )
            }

            NetworkRequest.Kind.CLOSE -> {
                LoggingService.writeLog(TAG, "onNetworkRequest(CLOSE) -> calling disconnect on NetworkService", EnumLogLevel.DEBUG)
                // Only the connection is dropped here, and the service object is kept for a later
                // OPEN.
                mNetworkService?.disconnect()
            }

            else -> {

            }
        }
    }

    override fun onMsg(msg: EnumMsg, data: Any?) {
        // Every message is ignored while the module is not started, including FINALIZE.
        if (!isStarted) return

        LoggingService.writeLog(TAG, "Receive Msg => $msg", EnumLogLevel.DEBUG)

        when (msg) {
            // The casts are unchecked, so a null or wrong payload throws ClassCastException.
            EnumMsg.NETWORK_REQUEST -> onNetworkRequest(data as NetworkRequest)

            EnumMsg.NETWORK_EVENT -> onNetworkEvent(data as NetworkEvent)

            EnumMsg.NETWORK_MESSAGE -> onNetworkMessage(data as NetworkMessage)

            EnumMsg.FINALIZE -> {
                // Only liveness and video ID scan captures produce an end message, and every other
                // type is ignored.
                val type = captureParams.documentTypeOrDocumentStepType

                when (type) {

                    DocumentType.LIVENESS -> {
                        sendLivenessEndMessage(null)
                    }

                    DocumentStepType.VIDEOIDSCAN -> {
                        sendVideoScanEndMessage(null)
                    }

                    else -> {
                    }
                }
            }

            EnumMsg.FINALIZE_FAILED -> {
                val type = captureParams.documentTypeOrDocumentStepType

                when (type) {
                    DocumentType.LIVENESS -> {
                        // The failure carries an INTERNAL_ERROR whose second argument names the
                        // specific finalize failure.
                        sendLivenessEndMessage(
                            IdcheckioError.INTERNAL_ERROR.toErrorMsg(
                                "",
                                EnumInternalError.LIVENESS_FINALIZE_FAILED.name
                            )
                        )
                    }

                    DocumentStepType.VIDEOIDSCAN -> {
                        sendVideoScanEndMessage(
                            IdcheckioError.INTERNAL_ERROR.toErrorMsg(
                                "",
                                EnumInternalError.VIDEOIDSCAN_FINALIZE_FAILED.name
                            )
                        )
                    }
                }
                // This log line is written for every capture type, even when no end message was
                // raised.
                LoggingService.writeLog(TAG, "Stopping on FINALIZE_FAILED", EnumLogLevel.DEBUG)
            }

            else -> LoggingService.writeLog(TAG, "Unhandled msg: $msg", EnumLogLevel.DEBUG)
        }
    }

    /**
     * A null error picks LIVENESS_SUCCESS with null data, and a non-null error picks
     * LIVENESS_FAILURE carrying that error as its payload.
     */
    private fun sendLivenessEndMessage(error: ErrorMsg?) {
        msgHandler.raiseMsg(
            if (error == null) EnumMsg.LIVENESS_SUCCESS else EnumMsg.LIVENESS_FAILURE,
            error
        )
    }

    private fun sendVideoScanEndMessage(error: ErrorMsg?) {
        msgHandler.raiseMsg(
            if (error == null) EnumMsg.VIDEOIDSCAN_SUCCESS else EnumMsg.VIDEOIDSCAN_FAILURE,
            error
        )
    }

    override fun onNetworkEvent(networkEvent: NetworkEvent) {
        LoggingService.writeLog(TAG, "Network event received", EnumLogLevel.DEBUG)
        // The event is wrapped in a Network envelope with its event field set, and the module's
        // own toString() is passed as the first argument.
        msgHandler.sendMessage(
            this.toString(),
            Network.newBuilder().setEvent(networkEvent).build()
        )
    }

    override fun onServerMessage(networkMessage: NetworkMessage) {
        LoggingService.writeLog(TAG, "Server message received", EnumLogLevel.DEBUG)
        // Same envelope as onNetworkEvent, but with the msg field set instead of event.
        msgHandler.sendMessage(
            this.toString(),
            Network.newBuilder().setMsg(networkMessage).build()
        )
    }

    private fun onNetworkMessage(networkMessage: NetworkMessage) {
        LoggingService.writeLog(TAG, "Network message received", EnumLogLevel.DEBUG)
        // Only the data bytes are forwarded, and nothing is sent if no OPEN has created a service
        // yet.
        mNetworkService?.sendMessage(networkMessage.data.toByteArray())
    }

    companion object {
        private const val TAG = "NetworkModule"
    }
}
