/*
 * Sets up the device camera for a capture session, runs it, and sends the camera's output on as
 * messages. createInModule chooses the Camera1 or Camera2 back end and fills the camera list.
 * startInModule publishes that list and sends the enabled cameras' parameters. A CAMERA_REQUEST
 * message then opens a camera, or reuses the one already open, and later messages drive preview,
 * focus, exposure, flash and video on whichever service sits inside the CameraServiceInterceptor.
 * Output from the services passes through firstCameraCallback, then cameraInterceptor, then
 * finalCameraCallback, and reaches msgHandler. The handlers share state in cameras,
 * mCharacteristics, autoFocusService and isCamera1Used, so createInModule must run before
 * startInModule.
 */
package com.welnolin.idcheckio.sdk.module.camera

import android.content.Context
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.media.Image
import android.media.MediaCodec
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.AvailableCamerasMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.camera.CameraData
import com.welnolin.idcheckio.sdk.interfaces.camera.Facing
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.module.AbstractModule
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.ui.IFinalResultListener
import com.welnolin.idcheckio.sdk.module.ui.IPreviewReadyListener
import com.welnolin.idcheckio.sdk.service.camera.AutoFocusService
import com.welnolin.idcheckio.sdk.service.camera.CameraHandler
import com.welnolin.idcheckio.sdk.service.camera.CameraService
import com.welnolin.idcheckio.sdk.service.camera.CameraType
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.idcheckio.sdk.service.camera.ICameraException
import com.welnolin.idcheckio.sdk.service.camera.camera1.Camera1AutoFocusService
import com.welnolin.idcheckio.sdk.service.camera.camera1.Camera1Service
import com.welnolin.idcheckio.sdk.service.camera.camera2.Camera2Service
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.CameraUtils
import com.welnolin.idcheckio.sdk.utils.ProtobufUtils
import com.welnolin.idcheckio.sdk.utils.SizeUtils
import com.welnolin.idcheckio.sdk.utils.TimerTs
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.nio.ByteBuffer
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

/**
 * This class manages camera
 */
class CameraModule(
    msgHandler: IMsgHandler,
    private val mContext: Context,
    private val iCameraException: ICameraException,
    private val resultListener: IFinalResultListener,
    private val sdkInteractionInterface: IdcheckioInteractionInterface,
    captureParamsExt: CaptureParams,
    private val lifecycleScope: CoroutineScope
) : AbstractModule(msgHandler), IAbstractMsgSender, ICameraException {

    /**
     * Computed once and used as the sender name for every message that finalCameraCallback
     * forwards.
     */
    private val moduleName by lazy { toString() }

    /**
     * Filled by the injection in init. Every callback from a camera service goes through it, with
     * finalCameraCallback passed as the next stage.
     */
    @Inject
    lateinit var cameraInterceptor: ICameraInterceptor

    /**
     * Passed only to Camera2Service instances; the Camera1 path does not use it.
     */
    @Inject
    lateinit var focusIgnore: IFocusIgnore

    /**
     * CameraService holding the real camera service
     */
    val cameraService: CameraService = CameraServiceInterceptor()

    /**
     * Injection must come first, because the lateinit fields above are read by the callbacks and
     * by createInModule. captureParams is not declared in this class; it is set here so every
     * later handler sees the caller's document type and extra parameters.
     */
    init {
        Idcheckio.sdkAppComponent.inject(this)
        captureParams = captureParamsExt
        LoggingService.writeLog(LOG_TAG, "init: ${captureParams.documentType}", EnumLogLevel.DEBUG)
    }

    override val currentModule: EnumModule
        get() {
        return EnumModule.CAMERA
    }

    /**
     * Subscribes to every CAMERA and BROADCAST message, plus two single messages outside those
     * groups. disconnectInModule undoes the same three registrations.
     */
    override fun connectInModule() {
        LoggingService.writeLog(LOG_TAG, "connect in Camera Module", EnumLogLevel.DEBUG)
        msgHandler.registerListenerForMsgType(this, MsgType.CAMERA)
        msgHandler.registerListenerForMsgType(this, MsgType.BROADCAST)

        msgHandler.registerListenerForMsgList(
            this,
            listOf(
                EnumMsg.LIVENESS_RESET,
                EnumMsg.QUAD
            ),
            false
        )
    }

    override fun disconnectInModule() {
        // Registration was by type, but removal is by the list of messages that EnumMsg.groupBy
        // gives for each type.
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.CAMERA))
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.BROADCAST))

        msgHandler.removeListenerForMsgList(
            this,
            listOf(
                EnumMsg.LIVENESS_RESET,
                EnumMsg.QUAD
            )
        )
    }

    /**
     * Chooses the back end and plugs it into the interceptor's cameraService. Camera2 is used only
     * when no camera reports LEGACY hardware level and DISABLE_CAMERA2_API is not true. For
     * example, two cameras where one is LEGACY give Camera1. If the list is null, the any-check
     * yields null, which is not true, so Camera2 is chosen unless the extra parameter disables it.
     */
    override fun createInModule() {
        if (isCamera1Used) {
            startCamera1()
        } else {
            // If one of the cameras only has the legacy support level of Camera2, use the deprecated camera
            cameras = CameraUtils.getAllCameraInfos(mContext)
            if (cameras?.any { info ->
                    info.hardWareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
                } != true && captureParams.getExtraParameterOrDefault(EnumExtraParameters.DISABLE_CAMERA2_API) != true) {
                (cameraService as CameraServiceInterceptor).cameraService = (
                    Camera2Service(
                        mContext,
                        lifecycleScope,
                        this,
                        firstCameraCallback,
                        captureParams.documentType,
                        focusIgnore
                    )
                )
            } else {
                // Recorded so that showCamera rebuilds a Camera1Service, not a Camera2Service,
                // when it reopens a camera.
                isCamera1Used = true
                startCamera1()
            }
        }

        // Runs after either branch, so the check uses the list from whichever back end filled it.
        // A failure is reported to resultListener here and does not stop the rest of the lifecycle
        // from this method.
        if (!checkIfOneCameraIsAvailable()) {
            LoggingService.writeLog(LOG_TAG, "No camera available", EnumLogLevel.INFO)
            resultListener.onSdkFailed(IdcheckioError.NO_AVAILABLE_CAMERA.toErrorMsg("No camera available for session"), true)
        }
    }

    /**
     * Camera1Service gets the outer iCameraException, so its errors skip this module's
     * onCameraError cleanup. Camera2Service gets this module instead. The camera list is replaced
     * by Camera1's own enumeration. An autofocus service is created only on this path, so on the
     * Camera2 path from createInModule the autofocus messages do nothing.
     */
    private fun startCamera1() {
        val camera1Service = Camera1Service(
            iCameraException,
            firstCameraCallback,
            resultListener,
            mContext
        )
        autoFocusService = Camera1AutoFocusService(camera1Service, captureParams.documentType)
        cameras = camera1Service.getAllCameraInfos(mContext)
        (cameraService as CameraServiceInterceptor).cameraService = (camera1Service)
    }

    override fun startInModule() {
        startCamera()
    }

    /**
     * Autofocus is stopped before the camera it drives is shut down.
     */
    override fun destroyInModule() {
        autoFocusService?.stopAutoFocus()
        cameraService.stopCamera()
    }

    /* --- Properties --- */
    private var cameras: List<Characteristics>? = null
    /**
     * The configuration of the camera now in use. doStartCamera sets it, isCameraAlreadyOpen
     * compares against it, and startVideo changes it.
     */
    private var mCharacteristics: Characteristics? = null
    private var autoFocusService: AutoFocusService? = null
    /**
     * Set by linkToUI. If it is null when a camera starts, the camera view is not handed to any
     * UI.
     */
    private var previewReadyListener: IPreviewReadyListener? = null
    private var isCamera1Used = false

    /**
     * Check if a camera is available based on expected document type
     * @return true if a camera is available, false otherwise
     */
    private fun checkIfOneCameraIsAvailable() : Boolean {
        // A null or empty list always gives false. SELFIE and LIVENESS need at least one
        // front-facing camera; every other document type accepts any camera. For example, a device
        // with only back cameras and a SELFIE document gives false, and createInModule fails the
        // session.
        if (cameras != null && cameras?.isNotEmpty()!!) {
            when (captureParams.documentType) {
                DocumentType.LIVENESS, DocumentType.SELFIE -> {
                    for (characteristic: Characteristics in cameras!!) {
                        if (characteristic.facing == Facing.FRONT) {
                            return true
                        }
                    }
                }
                else -> return true
            }
        }
        return false
    }

    /**
     * Runs each handler on the caller's thread. data is cast to the protobuf type each message
     * expects, so a payload of the wrong type throws ClassCastException. Messages not listed are
     * only logged.
     */
    override fun onMsg(msg: EnumMsg, data: Any?) {
        LoggingService.writeLog(LOG_TAG, "onMsg($msg)", EnumLogLevel.DEBUG)
        when (msg) {

            /* --- Common requests --- */
            EnumMsg.START_PREVIEW -> cameraService.startPreview()
            EnumMsg.STOP_PREVIEW -> cameraService.stopPreview()
            EnumMsg.START_CAPTURE -> {
                // The camera does not capture here. A START_CAPTURE request is sent through
                // msgHandler instead.
                msgHandler.sendMessage(toString(), ZmqProtobuf.Request.newBuilder()
                    .setKind(ZmqProtobuf.Request.Kind.START_CAPTURE)
                    .build())
            }
            EnumMsg.AUTOFOCUS_STATUS -> autoFocusService?.getAutoFocusStatus()
            EnumMsg.START_AUTOFOCUS -> autoFocusService?.startAutofocus()
            EnumMsg.STOP_AUTOFOCUS -> autoFocusService?.stopAutoFocus()
            EnumMsg.LOCK_AE -> cameraService.changeAutoExposure(true)
            EnumMsg.LOCK_AWB -> cameraService.changeWhiteBalance(true)
            EnumMsg.UNLOCK_AE -> cameraService.changeAutoExposure(false)
            EnumMsg.UNLOCK_AWB -> cameraService.changeWhiteBalance(false)
            EnumMsg.TAKE_PICTURE -> cameraService.takePicture(false)
            EnumMsg.SEND_PREVIEW_FRAME -> cameraService.enableSendNextPreviewFrame()
            EnumMsg.LIVENESS_RESET -> cameraService.resetSession()

            // Opens, reuses or reopens a camera. See showCamera.
            EnumMsg.CAMERA_REQUEST -> showCamera(data as ZmqProtobuf.CameraRequest)
            EnumMsg.START_VIDEO -> startVideo(data as ZmqProtobuf.StartAudioVideoCapture)
            EnumMsg.STOP_VIDEO -> stopVideo(data as ZmqProtobuf.StopAudioVideoCapture)
            EnumMsg.START_FLASH -> cameraService.startFlash()
            EnumMsg.STOP_FLASH -> {
                cameraService.stopFlash()
                // Only stopping the flash sends an OK control response; START_FLASH sends none
                // from here.
                msgHandler.sendCtrlMsgResponse(toString(), EnumMsg.STOP_FLASH, ZmqProtobuf.Response.Status.OK)
            }
            EnumMsg.AUTOFOCUS_ZONE -> cameraService.autofocusZone(data as ZmqProtobufResponse.Mask)
            else -> LoggingService.writeLog(LOG_TAG, "Unhandled msg: $msg", EnumLogLevel.DEBUG)
        }
    }

    private fun startCamera() {
        // The host app gets the full list first. toMutableList copies only the list, so its
        // elements are the same Characteristics objects. Any change to isEnabled made during the
        // callback is therefore seen by the filter below.
        LoggingService.writeLog(LOG_TAG, "startCamera() -> sending IdcheckioInteraction.UPDATE_CAMERA_LIST with ${cameras?.size ?: 0} cameras", EnumLogLevel.DEBUG)
        sdkInteractionInterface.onIdcheckioInteraction(IdcheckioInteraction.UPDATE_CAMERA_LIST, AvailableCamerasMsg((cameras as List<CameraData>).toMutableList()))
        val characteristics = cameras?.filter { info -> info.isEnabled }
        LoggingService.writeLog(LOG_TAG, "startCamera() -> after IdcheckioInteraction.UPDATE_CAMERA_LIST we have ${characteristics?.size ?: 0} cameras", EnumLogLevel.DEBUG)
        if (characteristics?.isNotEmpty() == true) {
            // Only enabled cameras are sent. For example, with three cameras and one disabled, two
            // parameter sets go out; with none enabled, the session fails instead.
            msgHandler.sendMessage(toString(), ProtobufUtils.characteristicsToCameraParameters(characteristics, mContext))
        } else {
            // No camera available
            resultListener.onSdkFailed(IdcheckioError.NO_AVAILABLE_CAMERA.toErrorMsg("No camera available for session"), true)
        }
    }

    /**
     * If a camera is running with exactly the requested configuration, the request is answered
     * with success and the current horizontal field of view, and nothing is reopened. Otherwise
     * the running service is stopped and replaced by a new one of the same API. A camera that has
     * not started goes straight to doStartCamera.
     */
    private fun showCamera(cameraRequest: ZmqProtobuf.CameraRequest) {
        LoggingService.writeLog(LOG_TAG, "showCamera(cameraRequest.id=${cameraRequest.id})", EnumLogLevel.DEBUG)
        if (cameraService.isStarted()) {
            if (isCameraAlreadyOpen(cameraRequest)) {
                // Sent through firstCameraCallback, so the reply passes through cameraInterceptor
                // like any service output.
                firstCameraCallback.sendCallbackMessage(ZmqProtobuf.CameraResponse.newBuilder()
                    .setOk(true)
                    .setHFov(cameraService.currentHFov())
                    .build())
                return
            } else {
                // Autofocus is stopped before the camera, as in destroyInModule. The stopped
                // service is not reused: a new instance is built below.
                autoFocusService?.stopAutoFocus()
                cameraService.stopCamera()
                (cameraService as CameraServiceInterceptor).cameraService = (
                    if (isCamera1Used) {
                        val camera1Service = Camera1Service(
                            iCameraException,
                            firstCameraCallback,
                            resultListener,
                            mContext
                        )
                        autoFocusService = Camera1AutoFocusService(
                                camera1Service,
                                captureParams.documentType
                            )
                        camera1Service
                    } else {
                        Camera2Service(
                            mContext,
                            lifecycleScope,
                            this@CameraModule,
                            firstCameraCallback,
                            captureParams.documentType,
                            focusIgnore
                        )
                    }
                )
            }
        }
        doStartCamera(cameraRequest)
    }

    /**
     * Checks if the cameraId sent by HAL is already open.
     *
     * @param cameraRequest the object of CameraRequest send by HAL
     *
     * @return true if the camera is already open, false otherwise
     */
    private fun isCameraAlreadyOpen(cameraRequest: ZmqProtobuf.CameraRequest): Boolean {
        // All five values must match the stored characteristics: camera id, preview size, picture
        // size, preview offset and zoom factor. For example, the same id with zoom 2.0 instead of
        // 1.0 gives false, and the camera is reopened. The request id is converted to Int to
        // compare with cameraID.
        val cameraId = cameraRequest.id.toInt()
        if (mCharacteristics != null && cameraId == mCharacteristics?.cameraID &&
            SizeUtils.convertToAXTSize(cameraRequest.previewSize) == mCharacteristics?.previewSize &&
            SizeUtils.convertToAXTSize(cameraRequest.pictureSize) == mCharacteristics?.pictureSize &&
            Point(cameraRequest.previewOffset.x, cameraRequest.previewOffset.y) == mCharacteristics?.cameraOffset &&
            cameraRequest.zoomFactor == mCharacteristics?.zoomRatio
        ) {
            return true
        }
        return false
    }

    private fun doStartCamera(cameraRequest: ZmqProtobuf.CameraRequest) {
        // Looks up the request among the cameras found in createInModule. If nothing matches,
        // mCharacteristics becomes null and no camera is started. No response is sent from this
        // method in that case.
        mCharacteristics = ProtobufUtils.getCharacteristicFromCameraRequest(cameraRequest, cameras!!)
        if (mCharacteristics != null) {
            // Order matters: configure the service, give its view to the UI listener, then open
            // the device. requireNotNull throws if the service returns no view.
            cameraService.startCamera(mCharacteristics!!, mCameraHandler)
            previewReadyListener?.onCameraReady(requireNotNull(cameraService.getCameraView()))
            cameraService.openCamera()
        }
    }

    /**
     * Video needs a camera already started by a CAMERA_REQUEST. Otherwise a negative response is
     * sent, carrying the current timestamp and the caller's videoActionId so the caller can match
     * it.
     */
    private fun startVideo(startAV: ZmqProtobuf.StartAudioVideoCapture) {
        LoggingService.writeLog(LOG_TAG, "startVideo(videoActionId=${startAV.videoActionId}, fps=${startAV.fps}", EnumLogLevel.DEBUG)
        if (!cameraService.isStarted()) {
            LoggingService.writeLog(LOG_TAG, "startVideo on not started camera", EnumLogLevel.DEBUG)
            msgHandler.sendMessage(toString(), ZmqProtobuf.StartAudioVideoCaptureResponse.newBuilder()
                .setOk(false)
                .setTsStarted(TimerTs.time)
                .setReason("Camera not started: missing CameraRequest?")
                .setVideoActionId(startAV.videoActionId)
                .build()
            )
            return
        }

        LoggingService.writeLog(LOG_TAG, "startVideo: TS -> ${TimerTs.time}", EnumLogLevel.DEBUG)

        ProtobufUtils.getCharacteristicFromVideoRequest(startAV, mCharacteristics!!)
        if (mCharacteristics != null) {
            // Marks the current configuration as a video capture before the service starts
            // recording.
            mCharacteristics?.captureType = CameraType.VIDEO
        }
        cameraService.startVideo(startAV.videoActionId, startAV.withAudio, startAV.stream)
    }

    private fun stopVideo(stopAV: ZmqProtobuf.StopAudioVideoCapture) {
        LoggingService.writeLog(LOG_TAG, "stopVideo(stopAV.videoActionId=${stopAV.videoActionId})", EnumLogLevel.DEBUG)
        // Only the action id is passed; the service decides which recording it stops.
        cameraService.stopVideo(stopAV.videoActionId)
    }

    /**
     * Must be called before a CAMERA_REQUEST is handled, or doStartCamera has no listener to give
     * the camera view to.
     */
    fun linkToUI(previewReadyListener: IPreviewReadyListener) {
        this.previewReadyListener = previewReadyListener
    }

    /* --- CameraHandler --- */
    private val mCameraHandler = CameraHandler(this)

    /* --- ICameraException --- */
    override fun onCameraDisconnection() {
        // Module resources are released before the outer handler is told.
        LoggingService.writeLog(LOG_TAG, "onCameraDisconnection()", EnumLogLevel.DEBUG)
        destroyResources()
        iCameraException.onCameraDisconnection()
    }

    /**
     * After cleanup, a failed CameraResponse is sent through the interceptor chain. Its reason
     * carries the code; for example, error 2 gives "onCameraError(2)". The outer handler is
     * notified last.
     */
    override fun onCameraError(error: Int) {
        LoggingService.writeLog(LOG_TAG, "onCameraError()", EnumLogLevel.DEBUG)
        destroyResources()
        firstCameraCallback.sendCallbackMessage(ZmqProtobuf.CameraResponse.newBuilder()
            .setOk(false)
            .setReason("onCameraError($error)")
            .build()
        )
        iCameraException.onCameraError(error)
    }

    /* --- Tools --- */
    private val finalCameraCallback = object : ICameraCallback {
        // Last stage of the chain. Each method logs the call and hands it unchanged to msgHandler
        // under moduleName.
        override fun sendPreview(
            byteArray: ByteArray,
            width: Int,
            height: Int,
            format: ZmqProtobufResponse.eImageFormat.ImageFormat,
            ts: Long
        ) {
            LoggingService.writeLog(LOG_TAG, "sendPreview()", EnumLogLevel.DEBUG)
            msgHandler.sendPreview(moduleName, byteArray, width, height, format, ts)
        }

        override fun sendNativePreview(image: Image) {
            LoggingService.writeLog(LOG_TAG, "sendNativePreview()", EnumLogLevel.DEBUG)
            msgHandler.sendNativePreview(moduleName, image)
        }

        override fun sendCallbackMessage(msg: Any) {
            LoggingService.writeLog(LOG_TAG, "sendCallbackMessage($msg)", EnumLogLevel.DEBUG)
            msgHandler.sendMessage(moduleName, msg)
        }

        override fun sendVideoFragment(
            videoActionId: Int,
            byteBuf: ByteBuffer,
            bufferInfo: MediaCodec.BufferInfo
        ) {
            LoggingService.writeLog(LOG_TAG, "sendVideoFragment()", EnumLogLevel.DEBUG)
            msgHandler.sendVideoFragment(moduleName, videoActionId, byteBuf, bufferInfo)
        }
    }

    /**
     * The callback the camera services receive. Each call is passed to cameraInterceptor together
     * with finalCameraCallback, so the interceptor controls whether and how the data reaches
     * msgHandler.
     */
    private val firstCameraCallback = object : ICameraCallback {
        override fun sendPreview(byteArray: ByteArray, width: Int, height: Int, format: ZmqProtobufResponse.eImageFormat.ImageFormat, ts: Long) {
            cameraInterceptor.sendPreview(finalCameraCallback, byteArray, width, height, format, ts)
        }

        override fun sendNativePreview(image: Image) {
            cameraInterceptor.sendNativePreview(finalCameraCallback, image)
        }

        override fun sendCallbackMessage(msg: Any) {
            cameraInterceptor.sendCallbackMessage(finalCameraCallback, msg)
        }

        override fun sendVideoFragment(videoActionId: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
            cameraInterceptor.sendVideoFragment(finalCameraCallback, videoActionId, byteBuf, bufferInfo)
        }
    }

    /**
     * Goes to whichever service the interceptor holds at the time of the call, so after showCamera
     * swaps services it reaches the new one.
     */
    fun handleSetSurfaceTexture(surfaceTexture: SurfaceTexture) {
        cameraService.handleSetSurfaceTexture(surfaceTexture)
    }

    companion object {
        /**
         * Tag for every log line written by this module and its callbacks.
         */
        const val LOG_TAG = "CameraModule"
    }
}
