package com.welnolin.idcheckio.sdk.handler

import android.media.Image
import android.media.MediaCodec
import com.welnolin.android.sdkapi.SdkPipe
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.nio.ByteBuffer

/**
 * Contract between the SDK and its message handler: routing messages to modules through their
 * pipes, broadcasting to registered listeners and sending previews, video fragments and status
 * responses.
 */
interface IMsgHandler {

    /**
     * As a data class, equals and hashCode compare the array reference, not the bytes, so two
     * copies of the same payload are not equal.
     */
    data class MsgWithMetadata(val data: ByteArray, val sent: Long)

    /**
     * Send a message to a module
     */
    fun sendMessage(currentModule : String, msg : Any)

    /**
     * Broadcast a msg to all listeners
     */
    fun raiseMsg(enumMsg: EnumMsg, data : Any?)

    /**
     * Start the handler
     */
    fun start(nameToPipe: HashMap<String, SdkPipe?>)

    /**
     * Stop the handler
     */
    fun stop()

    /**
     * Returns the status of the handler
     */
    fun isStarted(): Boolean

    /**
     * Register a listener to MessageHandler messages
     */
    fun registerListenerForMsgType(listener: IAbstractMsgSender, type : MsgType)

    /**
     * Register a listener to MessageHandler messages
     */
    fun registerListenerForMsgList(listener: IAbstractMsgSender, msgList: List<EnumMsg>, wantPriority : Boolean)

    /**
     * Remove a listener from a list of message
     */
    fun removeListenerForMsgList(listener : IAbstractMsgSender, msgList: List<EnumMsg>)

    /**
     * Clear specified listeners
     */
    fun clearListeners(except: Set<EnumMsg> = emptySet())

    /**
     * Send a native remote preview of the image's result
     */
    fun sendNativePreview(module : String, image: Image)

    /**
     * Send a remote preview of the image's result
     */
    fun sendPreview(module : String,
                    byteArray: ByteArray,
                    width : Int,
                    height : Int,
                    format : ZmqProtobufResponse.eImageFormat.ImageFormat,
                    ts: Long)

    /**
     * Send a video fragment by Protobuf
     */
    fun sendVideoFragment(module : String, videoActionId: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)

    /**
     * Send a status message to a module (initialization, ...)
     */
    fun sendCtrlMsgResponse(currentModule : String, msg : EnumMsg, status : ZmqProtobuf.Response.Status)
}
