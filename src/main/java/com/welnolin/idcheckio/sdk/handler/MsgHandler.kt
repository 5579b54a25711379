/*
 * Connects the SDK to modules reached through named SdkPipe instances, in both directions.
 * Outgoing protobuf messages are wrapped in a ZMQMsg envelope and published, while incoming
 * envelopes are decoded and dispatched as EnumMsg events to registered listeners. start copies the
 * module-name-to-pipe map and launches a MessageReceiver whose callback is processMessage, which
 * parses each frame and calls raiseMsg to fan the payload out to the MsgListeners held for that
 * EnumMsg. The send methods look up the pipe by module name and log a NativeException instead of
 * propagating it. The started flag blocks a second start until stop clears it, and isFinalizeSend
 * lets at most one FINALIZE or FINALIZE_FAILED request through per start.
 */
package com.welnolin.idcheckio.sdk.handler

import android.media.Image
import android.media.MediaCodec.BUFFER_FLAG_CODEC_CONFIG
import android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM
import android.media.MediaCodec.BUFFER_FLAG_KEY_FRAME
import android.media.MediaCodec.BufferInfo
import com.welnolin.android.etrace.utils.exceptions.NativeException
import com.welnolin.android.sdkapi.SdkPipe
import com.welnolin.android.sdkapi.SdkPipeWithImagePublisher
import com.welnolin.idcheckio.sdk.bean.Data
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.Progress
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.handler.IMsgHandler.MsgWithMetadata
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.task.MessageReceiver
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.AdjustCropResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.CameraParameters
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.CameraResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.Configuration
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.ConfirmResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.CustomButtonResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.DeviceMotion
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.DeviceParameters
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.ImageMetadata
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.Measurement
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NFCInitMessage
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NFCMessage
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.Network
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.Request
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.Response
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.Response.Status
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.SensorParameters
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.ShowColorResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.ShowDialogResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.ShowLivenessTutorialResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.StartAudioVideoCaptureResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.StopAudioVideoCaptureResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.UIEvent
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.UIParameters
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.UIProgressBar
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.ViewSize
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.ZMQMsg
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.Mask
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.eImageFormat
import com.google.protobuf.InvalidProtocolBufferException
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements IMsgHandler, and processMessage is the single entry point for every frame the
 * MessageReceiver delivers.
 */
internal class MsgHandler : IMsgHandler {

    companion object {
        private const val TAG = "MsgHandler"
    }

    /**
     * Set only by start; stop calls stop on it but keeps the reference.
     */
    private var messageReceiver: MessageReceiver? = null
    /**
     * compareAndSet in start lets only one caller win until stop sets it back to false;
     * sendMessage checks it before publishing.
     */
    private val started = AtomicBoolean()
    /**
     * Holders are created lazily on first registration for a message; this is a var because
     * clearListeners can swap in a new map.
     */
    private var listeners = HashMap<EnumMsg, MsgListeners?>()
    /**
     * Replaced by start with a copy of the caller's map; keys are the module names passed to every
     * send method.
     */
    var nameToPipe: Map<String, SdkPipe?> = HashMap()
    /**
     * Reset to false by each start and set to true by processMessage on the first FINALIZE or
     * FINALIZE_FAILED request.
     */
    var isFinalizeSend = false


    /**
     * An empty set clears every holder; otherwise only keys in except survive, e.g. listeners
     * {QUAD, DATA, DIALOG} with except {DATA} leaves just DATA with its existing holder.
     */
    override fun clearListeners(except: Set<EnumMsg>) {
        if (except.isEmpty()) {
            listeners.clear()
        } else {
            val tmp = LinkedHashMap<EnumMsg, MsgListeners?>()
            for ((key, value) in listeners) {
                if (except.contains(key)) {
                    tmp[key] = value
                }
            }
            // Building a new map rather than removing entries while iterating keeps the loop over
            // listeners unmodified; surviving holders are the same objects, so their registrations
            // carry over.
            listeners = HashMap(tmp)
        }
    }

    override fun start(nameToPipe: HashMap<String, SdkPipe?>) {

        // A second start while already started is logged and ignored, so the pipe map and receiver
        // from the first call stay in place.
        if (!started.compareAndSet(false, true)) {
            LoggingService.writeLog(toString(), "Already started!", EnumLogLevel.DEBUG)
            return
        }

        // Reset here so a finalize request can be raised again in the new session.
        isFinalizeSend = false

        // The copy keeps later changes to the caller's HashMap from altering which pipes this
        // handler publishes to or closes.
        this.nameToPipe = HashMap(nameToPipe)

        // The receiver reads from the same copied map and routes every received frame through
        // processMessage.
        val messageReceiver = MessageReceiver(
                this.nameToPipe
        ) { message: IMsgHandler.MsgWithMetadata -> processMessage(message) }
        messageReceiver.start()
        this.messageReceiver = messageReceiver
    }

    override fun isStarted(): Boolean = started.get()

    /**
     * Clearing started first means sendMessage calls made from here on skip publishing, while the
     * receiver is stopped and the pipes are closed.
     */
    override fun stop() {
        started.set(false)
        // Start time for the per-pipe elapsed milliseconds written to the log.
        val begin = System.currentTimeMillis()
        val messageReceiver = messageReceiver
        if (messageReceiver != null) {
            messageReceiver.stop()
        }
        // The try encloses the whole loop, so a NativeException from one close ends the loop and
        // the remaining pipes in map order are not closed.
        try {
            for ((key, value) in nameToPipe) {
                LoggingService.writeLog(toString(), "Closing pipe for $key", EnumLogLevel.DEBUG)
                value?.close()
                LoggingService.writeLog(
                        toString(),
                        "Cancelling $key in : ${System.currentTimeMillis() - begin} ms",
                        EnumLogLevel.DEBUG
                )
            }
        } catch (e: NativeException) {
            LoggingService.writeLog(
                    toString(),
                    "Failed to close the pipes",
                    EnumLogLevel.DEBUG,
                    e
            )
        }
    }

    /**
     * Expands the MsgType into its EnumMsg list via EnumMsg.groupBy and registers the listener for
     * each, without priority.
     */
    override fun registerListenerForMsgType(listener: IAbstractMsgSender, type: MsgType) {
        registerListenerForMsgList(listener, EnumMsg.groupBy(type), false)
    }

    /**
     * For each message, a holder is created when absent and the listener is registered with it;
     * wantPriority is passed on to MsgListeners unchanged.
     */
    override fun registerListenerForMsgList(listener: IAbstractMsgSender, msgList: List<EnumMsg>, wantPriority: Boolean) {
        for (msg in msgList) {
            if (listeners[msg] == null) {
                listeners[msg] = MsgListeners()
            }
            // Reads back the holder just stored; the continue only skips the entry if the lookup
            // still yields null.
            val listenersHolder = listeners[msg] ?: continue
            listenersHolder.registerListener(listener, wantPriority)
        }
    }

    /**
     * Messages that never had a holder are skipped, and holders stay in the map even when they are
     * left with no listeners.
     */
    override fun removeListenerForMsgList(listener: IAbstractMsgSender, msgList: List<EnumMsg>) {
        for (msg in msgList) {
            val listenersHolder = listeners[msg] ?: continue
            listenersHolder.removeListener(listener)
        }
    }

    /**
     * The EnumMsg is mapped to a Request.Kind by constant name; valueOf throws
     * IllegalArgumentException when no Request.Kind has that name, which is logged at INFO and
     * nothing is sent.
     */
    override fun sendCtrlMsgResponse(currentModule: String, msg: EnumMsg, status: Status) {
        LoggingService.writeLog(
                TAG,
                "sendCtrlMsgResponse(currentModule=$currentModule, msg=$msg, status=$status",
                EnumLogLevel.DEBUG
        )
        try {
            sendResponseZmq(
                    currentModule,
                    status,
                    Request.Kind.valueOf(msg.name)
            )
        } catch (e: IllegalArgumentException) {
            LoggingService.writeLog(toString(), "Unable to send response $status unsupported => $msg", EnumLogLevel.INFO)
        }
    }

    /**
     * Builds a Response carrying the original request kind and the status; sendMessage then places
     * it in the response field of the envelope.
     */
    private fun sendResponseZmq(currentModule: String, status: Status, kind: Request.Kind) {
        LoggingService.writeLog(
                TAG,
                "sendResponseZmq(currentModule=$currentModule, status=$status, kind=$kind",
                EnumLogLevel.DEBUG
        )
        val response = Response.newBuilder()
                .setRequest(kind)
                .setStatus(status)
                .build()

        sendMessage(
                currentModule,
                response
        )
    }

    /**
     * Listeners are called synchronously on the calling thread, in the order getListeners returns
     * them; null entries are dropped, and a message with no holder reaches no one.
     */
    override fun raiseMsg(enumMsg: EnumMsg, data: Any?) {
        LoggingService.writeLog(TAG, "Raise message => $enumMsg", EnumLogLevel.DEBUG)

        val listenersHolder = listeners[enumMsg]

        listenersHolder?.getListeners()
                ?.filterNotNull()
                ?.forEach { it.onMsg(enumMsg, data) }
    }

    /**
     * The first matching type check selects which ZMQMsg field receives the message; any other
     * type throws a plain Exception before anything is logged or published.
     */
    override fun sendMessage(currentModule: String, msg: Any) {
        // wrap the message in a ZMQMsg before sending it
        val zmqMsgBuilder = ZMQMsg.newBuilder()
        if (msg is DeviceParameters) {
            zmqMsgBuilder.deviceParameters = msg
        } else if (msg is DeviceMotion) {
            zmqMsgBuilder.deviceMotion = msg
        } else if (msg is Response) {
            zmqMsgBuilder.response = msg
        } else if (msg is Configuration) {
            zmqMsgBuilder.configuration = msg
        } else if (msg is CameraParameters) {
            zmqMsgBuilder.cameraParameters = msg
        } else if (msg is UIParameters) {
            zmqMsgBuilder.uiParameters = msg
        } else if (msg is Network) {
            zmqMsgBuilder.network = msg
        } else if (msg is CustomButtonResponse) {
            zmqMsgBuilder.customButtonResponse = msg
        } else if (msg is StopAudioVideoCaptureResponse) {
            zmqMsgBuilder.stopAVResponse = msg
        } else if (msg is StartAudioVideoCaptureResponse) {
            zmqMsgBuilder.startAVResponse = msg
        } else if (msg is SensorParameters) {
            zmqMsgBuilder.sensorParameters = msg
        } else if (msg is ViewSize) {
            zmqMsgBuilder.viewSize = msg
        } else if (msg is Measurement) {
            zmqMsgBuilder.measurement = msg
        } else if (msg is UIEvent) {
            zmqMsgBuilder.uievent = msg
        } else if (msg is Request) {
            zmqMsgBuilder.request = msg
        } else if (msg is ShowColorResponse) {
            zmqMsgBuilder.showColorResponse = msg
        } else if (msg is ConfirmResponse) {
            zmqMsgBuilder.confirmResponse = msg
        } else if (msg is CameraResponse) {
            zmqMsgBuilder.cameraResponse = msg
        } else if (msg is ZmqProtobufResponse.Image) {
            zmqMsgBuilder.hdShooting = msg
        } else if (msg is AdjustCropResponse) {
            zmqMsgBuilder.adjustCropResponse = msg
        } else if (msg is ShowLivenessTutorialResponse) {
            zmqMsgBuilder.tutorialResponse = msg
        } else if (msg is ShowDialogResponse) {
            zmqMsgBuilder.dialogResponse = msg
        } else if (msg is NFCMessage) {
            zmqMsgBuilder.nfcMessage = msg
        } else if (msg is NFCInitMessage) {
            zmqMsgBuilder.nfcInitMessage = msg
        } else if (msg is Mask) {
            zmqMsgBuilder.docTargetMask = msg

        } else if (msg is UIProgressBar) {
            zmqMsgBuilder.docAcquisitionProgress = msg
        } else {
            throw Exception("Unsupported message yet : $msg")
        }
        // Building the envelope and serializing it happens whether or not the handler is started.
        val builtMessage = zmqMsgBuilder.build()
        val messageBytes = builtMessage.toByteArray()

        // Capture stop responses and images are logged only by class name; DeviceMotion goes at
        // VERBOSE and everything else at DEBUG with its full content.
        if (msg is StopAudioVideoCaptureResponse || msg is ZmqProtobufResponse.Image) {
            LoggingService.writeLog(TAG, "Send a big message (not shown) " + msg.javaClass.name, EnumLogLevel.DEBUG)
        } else {
            LoggingService.writeLog(
                    TAG,
                    "Send $msg",
                    if (msg is DeviceMotion) EnumLogLevel.VERBOSE else EnumLogLevel.DEBUG
            )
        }

        // Nothing is published after stop; an unknown module name yields a null pipe, so the safe
        // call publishes nothing, and a NativeException from publish is logged at INFO.
        if (started.get()) {
            try {
                nameToPipe[currentModule]?.publish(currentModule, messageBytes)
            } catch (e: NativeException) {
                LoggingService.writeLog(
                        TAG,
                        "The following message couldn't be send : " + msg.javaClass.name,
                        EnumLogLevel.INFO,
                        e
                )
            }
        }
    }

    /**
     * Sends the raw pixel bytes alongside a serialized ImageMetadata holding width, height,
     * capture timestamp and format; this path does not check started.
     */
    override fun sendPreview(module: String, byteArray: ByteArray, width: Int, height: Int, format: eImageFormat.ImageFormat, ts: Long) {
        LoggingService.writeLog(TAG, "sendPreview()", EnumLogLevel.DEBUG)


        try { //preview + ImageMetadata
            val metadata = ImageMetadata.newBuilder().setWidth(width).setHeight(height).setCaptureTs(ts)
                    .setFormat(format).build()

            // Only pipes that are SdkPipeWithImagePublisher can carry images; for any other pipe
            // or a missing module the safe cast yields null and nothing is sent.
            val pipeAny = nameToPipe[module]

            (pipeAny as? SdkPipeWithImagePublisher)?.publishImageOwned(
                    module, byteArray, metadata.toByteArray()
            )
        } catch (e: NativeException) {
            LoggingService.writeLog(
                    TAG,
                    "The preview couldn't be sent.",
                    EnumLogLevel.INFO,
                    e
            )
        }
    }

    /**
     * Hands the Image object itself to the pipe instead of copying bytes, with the same cast and
     * NativeException handling as sendPreview.
     */
    override fun sendNativePreview(module: String, image: Image) {
        LoggingService.writeLog(TAG, "sendNativePreview()", EnumLogLevel.DEBUG)
        try {
            val any = nameToPipe[module]
            val pipe = (any as? SdkPipeWithImagePublisher)
            if (pipe != null) {
                pipe.publishNativeImage(module, image)
            }
        } catch (e: NativeException) {
            LoggingService.writeLog(
                    TAG,
                    "The native preview couldn't be sent.",
                    EnumLogLevel.INFO,
                    e
            )
        }
    }

    /**
     * Unpacks the BufferInfo into offset, size, timestamp and three booleans, e.g. flags equal to
     * BUFFER_FLAG_KEY_FRAME alone give key frame true, end of stream false and codec config false.
     */
    override fun sendVideoFragment(module: String,  videoActionId: Int, byteBuf: ByteBuffer, bufferInfo: BufferInfo) {
        LoggingService.writeLog(TAG, "sendVideoFragment(" + bufferInfo.flags + ")", EnumLogLevel.DEBUG)
        try {
            val any = nameToPipe[module]
            val pipe: SdkPipeWithImagePublisher? = (any as? SdkPipeWithImagePublisher)
            if (pipe != null) {
                pipe.publishVideoFragment(module,
                        videoActionId,
                        byteBuf,
                        bufferInfo.offset,
                        bufferInfo.size,
                        bufferInfo.presentationTimeUs,
                        bufferInfo.flags and BUFFER_FLAG_KEY_FRAME != 0,
                        bufferInfo.flags and BUFFER_FLAG_END_OF_STREAM != 0,
                        bufferInfo.flags and BUFFER_FLAG_CODEC_CONFIG != 0)
            }
        } catch (e: NativeException) {
            LoggingService.writeLog(
                    TAG,
                    "The video fragment couldn't be sent.",
                    EnumLogLevel.INFO,
                    e
            )
        }
    }

    /**
     * Invoked by the MessageReceiver for each frame; after parsing, the envelope's set field
     * decides which EnumMsg is raised and with what payload, and parse or enum-name failures are
     * logged rather than thrown.
     */
    fun processMessage(message: MsgWithMetadata) {
        try {
            val msg = ZMQMsg.parseFrom(message.data)

            LoggingService.writeLog(
                    TAG,
                    "Received message => " + msg.msgCase + " with timestamp : " + message.sent,
                    EnumLogLevel.DEBUG
            )

            when (msg.msgCase) {
                // The four corner points of the mask are turned into a Quad before listeners see
                // them.
                ZMQMsg.MsgCase.DEFAULTCROPMASK -> raiseMsg(
                        EnumMsg.QUAD, Quad.toQuad(
                        msg.defaultCropMask.leftTop,
                        msg.defaultCropMask.leftBottom,
                        msg.defaultCropMask.rightTop,
                        msg.defaultCropMask.rightBottom
                )
                )

                ZMQMsg.MsgCase.DEFAULTFACEMASK -> raiseMsg(EnumMsg.FACE_QUAD, Quad.toQuad(
                        msg.defaultFaceMask.leftTop,
                        msg.defaultFaceMask.leftBottom,
                        msg.defaultFaceMask.rightTop,
                        msg.defaultFaceMask.rightBottom
                ))
                // Unlike the default masks, the debug crop mask keeps its corners under a nested
                // mask field.
                ZMQMsg.MsgCase.DEBUGCROPMASK -> raiseMsg(EnumMsg.DEBUG_QUAD, Quad.toQuad(
                        msg.debugCropMask.mask.leftTop,
                        msg.debugCropMask.mask.leftBottom,
                        msg.debugCropMask.mask.rightTop,
                        msg.debugCropMask.mask.rightBottom
                ))
                // The confirm payload is wrapped in Data before dispatch.
                ZMQMsg.MsgCase.CONFIRM -> raiseMsg(EnumMsg.DATA, Data(msg.confirm))
                ZMQMsg.MsgCase.PROCESSINGRESULT -> raiseMsg(
                        EnumMsg.PROCESSING_RESULT,
                        msg.processingResult
                )
                ZMQMsg.MsgCase.FACE -> raiseMsg(EnumMsg.FACE_LOCATION, msg.face)
                ZMQMsg.MsgCase.ADJUSTCROPREQUEST -> raiseMsg(
                        EnumMsg.ADJUST_CROP,
                        msg.adjustCropRequest
                )
                ZMQMsg.MsgCase.TUTORIAL -> raiseMsg(EnumMsg.LIVENESS_TUTORIAL, msg.tutorial)
                ZMQMsg.MsgCase.DIALOG -> raiseMsg(EnumMsg.DIALOG, msg.dialog)
                // Kinds are matched against EnumMsg by name before calling valueOf, so an unknown
                // UI kind is skipped quietly instead of reaching the IllegalArgumentException
                // handler.
                ZMQMsg.MsgCase.UIMESSAGE -> {
                    // we must check first that the received message kind is known.
                    // A UI message whose kind has no matching EnumMsg is skipped.

                    val msgName = msg.uiMessage.kind.name

                    var isEnumMsgKnown = false
                    for (enumMsg in EnumMsg.values()) {
                        if (enumMsg.name == msgName) {
                            isEnumMsgKnown = true
                            break
                        }
                    }

                    if (isEnumMsgKnown) {
                        // if the message is not match with our enum, exception is raise
                        raiseMsg(EnumMsg.valueOf(msg.uiMessage.kind.name), msg.uiMessage.uitype)
                    }
                }
                // Text is checked first, so a message reporting text is raised as DEBUG_TEXT even
                // if it also reports a mask.
                ZMQMsg.MsgCase.SHOWDEBUG -> {
                    if (msg.showDebug.hasText()) {
                        raiseMsg(EnumMsg.DEBUG_TEXT, msg.showDebug.text)
                    } else if (msg.showDebug.hasMask()) {
                        raiseMsg(EnumMsg.DEBUG_MASK, msg.showDebug.mask)
                    } else {
                        LoggingService.writeLog(
                                TAG,
                                "Received an unset show debug message.",
                                EnumLogLevel.DEBUG
                        )
                    }
                }
                // The same style payload is raised in both cases; only a show flag of false
                // switches the event to HIDE_PROGRESS_BAR.
                ZMQMsg.MsgCase.UIPROGRESSBAR -> {
                    var type = EnumMsg.DISPLAY_PROGRESS_BAR
                    if (!msg.uiProgressBar.show) {
                        type = EnumMsg.HIDE_PROGRESS_BAR
                    }
                    raiseMsg(type, msg.uiProgressBar.style)
                }
                ZMQMsg.MsgCase.CHALLENGETARGETMASK -> raiseMsg(
                        EnumMsg.CHALLENGE_QUAD,
                        Quad.toQuad(
                                msg.challengeTargetMask.leftTop,
                                msg.challengeTargetMask.leftBottom,
                                msg.challengeTargetMask.rightTop,
                                msg.challengeTargetMask.rightBottom
                        )
                )
                ZMQMsg.MsgCase.FACEREF -> raiseMsg(EnumMsg.CHALLENGE_FACE, msg.faceRef)
                ZMQMsg.MsgCase.CAMERAREQUEST -> raiseMsg(
                        EnumMsg.CAMERA_REQUEST,
                        msg.cameraRequest
                )
                ZMQMsg.MsgCase.STARTAV -> raiseMsg(EnumMsg.START_VIDEO, msg.startAV)
                ZMQMsg.MsgCase.STOPAV -> raiseMsg(EnumMsg.STOP_VIDEO, msg.stopAV)
                ZMQMsg.MsgCase.AUTOFOCUSZONE -> raiseMsg(
                        EnumMsg.AUTOFOCUS_ZONE,
                        msg.autofocusZone
                )
                // Dispatches on which branch of the network message is set; an unset branch is
                // only logged.
                ZMQMsg.MsgCase.NETWORK -> {
                    when (msg.network.msgOrEvtCase) {
                        Network.MsgOrEvtCase.EVENT -> raiseMsg(
                                EnumMsg.NETWORK_EVENT,
                                msg.network.event
                        )
                        Network.MsgOrEvtCase.MSG -> raiseMsg(
                                EnumMsg.NETWORK_MESSAGE,
                                msg.network.msg
                        )
                        Network.MsgOrEvtCase.REQUEST -> raiseMsg(
                                EnumMsg.NETWORK_REQUEST,
                                msg.network.request
                        )
                        else -> LoggingService.writeLog(
                                TAG,
                                "Received an unset network message.",
                                EnumLogLevel.DEBUG
                        )
                    }
                }
                // An empty APDU list turns the same NFC message into an NFC_ERROR event.
                ZMQMsg.MsgCase.NFCMESSAGE -> {
                    val apduList = msg.nfcMessage.apduList

                    // nfc error is compute when message contain an empty apdu list.
                    if (apduList.isNotEmpty()) {
                        raiseMsg(EnumMsg.NFC_MESSAGE, msg.nfcMessage)
                    } else {
                        raiseMsg(EnumMsg.NFC_ERROR, msg.nfcMessage)
                    }
                }
                // valueOf runs without a pre-check here, so a request kind with no EnumMsg of the
                // same name ends in the IllegalArgumentException handler and nothing is raised.
                ZMQMsg.MsgCase.REQUEST -> {
                    val enumMsg = EnumMsg.valueOf(msg.request.kind.name)
                    // After the first FINALIZE or FINALIZE_FAILED, later ones of either kind are
                    // dropped, e.g. FINALIZE then FINALIZE_FAILED raises only FINALIZE, until
                    // start resets the flag.
                    if ((enumMsg == EnumMsg.FINALIZE || enumMsg == EnumMsg.FINALIZE_FAILED) && isFinalizeSend) {
                        return
                    }
                    if (enumMsg == EnumMsg.FINALIZE || enumMsg == EnumMsg.FINALIZE_FAILED) {
                        isFinalizeSend = true
                    }
                    raiseMsg(enumMsg, null)
                }
                // Progress receives the progression value and the show flag from the envelope.
                ZMQMsg.MsgCase.DOCACQUISITIONPROGRESS -> raiseMsg(
                        EnumMsg.VIDEOIDSCAN_DOC_ACQUISITION_PROGRESS,
                        Progress(msg.docAcquisitionProgress.progression, msg.docAcquisitionProgress.show)
                )
                ZMQMsg.MsgCase.DOCLIVENESSSTATICIMAGE -> {
                    raiseMsg(EnumMsg.VIDEOIDSCAN_CROP_IMAGE, msg.docLivenessStaticImage)
                }
                // An envelope with no field set is logged at VERBOSE and raises nothing.
                ZMQMsg.MsgCase.MSG_NOT_SET -> {
                    LoggingService.writeLog(TAG, "Empty message", EnumLogLevel.VERBOSE)
                }
                else -> LoggingService.writeLog(
                        TAG,
                        "Message not used : $msg",
                        EnumLogLevel.DEBUG
                )
            }
        } catch (e: InvalidProtocolBufferException) {
            LoggingService.writeLog(
                    TAG,
                    "An exception occurred during message processing.",
                    EnumLogLevel.INFO,
                    e
            )
        } catch (e: IllegalArgumentException) {
            LoggingService.writeLog(
                    TAG,
                    "Failed to retrieve EnumCtrlMsg from Request.Kind.",
                    EnumLogLevel.INFO,
                    e
            )
        }

    }

    /**
     * Returns the live map rather than a copy; a later clearListeners with a non-empty set
     * replaces the field, leaving a previously returned map detached.
     */
    internal fun getListeners(): HashMap<EnumMsg, MsgListeners?> {
        return listeners
    }

}
