/*
 * Connects the SDK message bus to the device NFC reader so that APDU commands can be exchanged
 * with a document chip. The module listens for broadcast, NFC and LIVENESS_TUTORIAL messages, and
 * it starts the reader only after two start signals have arrived. When a chip is found, it sends
 * an init message carrying the chip's historical bytes. Each NFC_MESSAGE batch is then sent to the
 * chip on an IO coroutine, and the replies go back as one message, or an error is sent instead.
 * The flags isWaitingToStart, isAdapterStarted and paused coordinate message handling with
 * lifecycle calls to startAdapter and stopAdapter. Replies and errors are always posted on the
 * activity's UI thread.
 */
package com.welnolin.idcheckio.sdk.module.nfc

import android.app.Activity
import android.content.Intent
import android.nfc.TagLostException

import com.welnolin.android.sdkapi.SdkApi
import com.welnolin.idcheckio.sdk.bean.EmrtdSession
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel.DEBUG
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel.ERROR
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel.VERBOSE
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg.CHIP_FOUND
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg.FINALIZE
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg.FINALIZE_FAILED
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg.LIVENESS_TUTORIAL
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg.NFC_BACK
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg.NFC_ERROR
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg.NFC_MESSAGE
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg.NFC_READY_TO_START
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg.NFC_RESULT
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg.START_NFC
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg.STOP_NFC
import com.welnolin.idcheckio.sdk.bean.message.MsgType.BROADCAST
import com.welnolin.idcheckio.sdk.bean.message.MsgType.NFC
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.module.AbstractModule
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.nfc.INfcCallback
import com.welnolin.idcheckio.sdk.service.nfc.NfcService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NFCInitMessage
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NFCMessage
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.Response
import com.google.protobuf.ByteString

import java.io.IOException
import java.util.Arrays

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Is both a message listener and the callback that NfcService reports to, and it owns the activity
 * that hosts the reader.
 */
class NfcModule(msgHandler: IMsgHandler, private val activity: Activity) : AbstractModule(msgHandler), IAbstractMsgSender, INfcCallback {

    override val currentModule: EnumModule
        get() = EnumModule.NFC
    /**
     * Tells the first successful start, which opens the eMRTD event step, apart from later starts,
     * which are counted as retries.
     */
    private var isCaptureStarted = false
    /**
     * Gates startAdapter, so resume-style calls do nothing until checkAndStart has set it.
     */
    internal var isAdapterStarted = false
    /**
     * Set only by stopAdapter(onPause = true) and cleared by startAdapter.
     */
    private var paused: Boolean = false
    /**
     * Records that one start signal has been received and the next one will start the reader.
     */
    private var isWaitingToStart = false
    internal var nfcService: NfcService? = NfcService(activity, this)

    private var emrtdSession: EmrtdSession? = null

    /**
     * Registers for LIVENESS_TUTORIAL as a single message, but for whole BROADCAST and NFC message
     * types.
     */
    override fun connectInModule() {
        LoggingService.writeLog(TAG, "Connect NFC Module", DEBUG)
        msgHandler.registerListenerForMsgList(this, listOf(LIVENESS_TUTORIAL), false)
        msgHandler.registerListenerForMsgType(this, BROADCAST)
        msgHandler.registerListenerForMsgType(this, NFC)
    }

    override fun createInModule() {
    }

    override fun startInModule() {
    }

    /**
     * Removes the groups of messages for each type, which mirrors the type registrations made in
     * connectInModule.
     */
    override fun disconnectInModule() {
        msgHandler.removeListenerForMsgList(this, listOf(LIVENESS_TUTORIAL))
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(BROADCAST))
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(NFC))
    }

    /**
     * Stops the reader before nulling nfcService, because stopAdapter reaches the service through
     * that field.
     */
    override fun destroyInModule() {
        stopAdapter()
        nfcService = null
        activity.finish()
    }

    override fun onMsg(msg: EnumMsg, data: Any?) {
        LoggingService.writeLog(TAG, "onMsg($msg)", DEBUG)
        when (msg) {
            START_NFC -> checkAndStart(msg)
            STOP_NFC -> {
                // Clearing the flag first stops a later startAdapter call from restarting the
                // reader.
                isAdapterStarted = false
                stopAdapter()
            }
            // The data for NFC_MESSAGE must be an NFCMessage, because the cast fails otherwise.
            NFC_MESSAGE -> sendData(data as NFCMessage)
            NFC_BACK -> destroyResources()
            NFC_READY_TO_START -> checkAndStart(msg)
            LIVENESS_TUTORIAL -> checkAndStart(msg)
            // Both outcomes close the eMRTD step with false, announce NFC_RESULT and then release
            // the module.
            FINALIZE, FINALIZE_FAILED -> {
                EventLogService.useScope { stepEmrtd(false) }
                Idcheckio.msgHandler.raiseMsg(NFC_RESULT, null)
                destroyResources()
            }
            else -> {
                LoggingService.writeLog(TAG, "Unused msg: $msg", DEBUG)
            }
        }
    }

    // The adapter is started on the second start signal; the first one only arms it.
    private fun checkAndStart(msg: EnumMsg) {
        LoggingService.writeLog(TAG, "checkAndStart(msg=$msg -> isWaitingToStart=$isWaitingToStart, isAdapterStarted=$isAdapterStarted)", DEBUG)
        // For example, START_NFC followed by NFC_READY_TO_START arms on the first and starts on
        // the second, and any two of the three start messages work the same way.
        if (isWaitingToStart) {
            // The control response for START_NFC is sent only when the reader is actually started,
            // not when it is armed.
            msgHandler.sendCtrlMsgResponse(toString(), START_NFC, Response.Status.OK)
            if (!isCaptureStarted) {
                EventLogService.useScope { stepEmrtd(true) }
                isCaptureStarted = true
            } else {
                EventLogService.increaseCurrentRetryNb()
            }
            isWaitingToStart = false
            isAdapterStarted = true
            startAdapter()
        } else {
            isWaitingToStart = true
        }
    }

    fun startAdapter() {
        if (isAdapterStarted) {
            LoggingService.writeLog(TAG, "startAdapter()", DEBUG)
            nfcService?.start()
            paused = false
        }
    }

    fun stopAdapter(onPause: Boolean = false) {
        LoggingService.writeLog(TAG, "stopAdapter()", DEBUG)
        // When the reader is not paused, the service is stopped and may be marked paused. When it
        // is already paused, only isAdapterStarted is cleared. For example, onPause stop followed
        // by STOP_NFC leaves the service stopped once and the adapter flag false.
        if (!paused) {
            nfcService?.stop()
            if (onPause) {
                paused = true
            }
        } else {
            isAdapterStarted = false
        }
    }

    /**
     * Hands the tag intent to NfcService, and does nothing once destroyInModule has nulled the
     * service.
     */
    fun onIntent(intent: Intent) {
        LoggingService.writeLog(TAG, "onIntent()", DEBUG)
        nfcService?.handleIntent(intent)
    }

    override fun onIntentParsed(historicalBytes: ByteArray?) {
        // The init message and CHIP_FOUND are both raised from the UI thread, in that order.
        activity.runOnUiThread {
            msgHandler.sendMessage(
                    toString(),
                    NFCInitMessage.newBuilder()
                            .setHistoricalBytes(ByteString.copyFrom(historicalBytes))
                            .build()
            )
            Idcheckio.msgHandler.raiseMsg(CHIP_FOUND, null)
        }
    }

    // Sends each APDU to the chip and reports the collected responses, or the first error.
    private fun sendData(nfcMessage: NFCMessage) {
        // Responses and the error are collected separately, and sendResult prefers the error
        // whenever one was set.
        val resultBuilder = NFCMessage.newBuilder()
        val errorBuilder = NFCMessage.newBuilder()

        // Transceive blocks, so the loop runs on Dispatchers.IO, and each outgoing message is
        // posted back to the UI thread.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                LoggingService.writeLog(TAG, "sendData()", DEBUG)
                nfcMessage.apduList.forEach { apdu ->
                    val byteArray = apdu.toByteArray()
                    LoggingService.writeLog(TAG, "Reading apdu : ${Arrays.toString(byteArray)}", VERBOSE)
                    val beforeTransceive = SdkApi.getTime()
                    // A null reply also comes back when nfcService has already been cleared.
                    val apduResult = nfcService?.transceive(apdu.toByteArray())
                    if (apduResult != null) {
                        // Elapsed time in the units of SdkApi.getTime, stored as an Int next to
                        // the matching response.
                        val transceiveDuration = SdkApi.getTime() - beforeTransceive
                        resultBuilder
                                .addTransceiveDurationMs(transceiveDuration.toInt())
                                .addApdu(ByteString.copyFrom(apduResult))
                    } else {
                        errorBuilder
                                .setError(NFCMessage.Error.MISC)
                                .setMiscError("Failed to read $apdu")
                        sendError(NFCMessage.Error.MISC)
                    }
                }
            } catch (exception: TagLostException) {
                LoggingService.writeLog(TAG, "TagLostException : The phone has been moved away from the chip. Connection has been lost.", ERROR, exception)
                errorBuilder.setError(NFCMessage.Error.CARD_DISAPPEARED)
                sendError(NFCMessage.Error.CARD_DISAPPEARED)
                // The reader is stopped and its flag is cleared, so only a new pair of start
                // signals can restart it.
                stopAdapter()
                isAdapterStarted = false
            } catch (exception: IOException) {
                LoggingService.writeLog(TAG, "IOException : Nfc has been disabled by the system or by the user.", ERROR, exception)
                errorBuilder.setError(NFCMessage.Error.NFC_DISABLED)
                sendError(NFCMessage.Error.NFC_DISABLED)
                stopAdapter()
                isAdapterStarted = false
            }
            // Reached after a full loop or after either caught exception, so one message is always
            // sent per batch in those cases.
            sendResult(resultBuilder, errorBuilder)
        }
    }

    /**
     * Raises NFC_ERROR on the global handler with a message that holds only the error code.
     */
    internal fun sendError(error: NFCMessage.Error) {
        activity.runOnUiThread {
            Idcheckio.msgHandler.raiseMsg(
                    NFC_ERROR,
                    data = NFCMessage.newBuilder()
                            .setError(error)
                            .build()
            )
        }
    }

    /**
     * UNDEFINED is the builder's "no error" value. For example, three collected responses followed
     * by CARD_DISAPPEARED send only the error message, and the responses are dropped.
     */
    internal fun sendResult(resultBuilder: NFCMessage.Builder, errorBuilder: NFCMessage.Builder) {
        activity.runOnUiThread {
            msgHandler.sendMessage(
                    toString(),
                    if (errorBuilder.error != NFCMessage.Error.UNDEFINED) errorBuilder.build()
                    else resultBuilder.build()
            )
        }
    }

    companion object {
        private const val TAG = "NfcModule"
    }

}
