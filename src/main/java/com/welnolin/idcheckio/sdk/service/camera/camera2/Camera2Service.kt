/*
 * Drives an Android Camera2 device for preview, autofocus, still pictures and video. startCamera
 * stores the characteristics and builds the SurfaceViewRenderer. The camera opens only after both
 * openCamera and handleSetSurfaceTexture have been called, and then a capture session feeds the
 * view surface, a YUV preview ImageReader and, when a picture size exists, a JPEG ImageReader. One
 * shared CaptureRequest.Builder holds the preview settings; flash, white balance and exposure
 * locks, and focus regions change it and reissue it as the repeating request. Focus runs as a
 * small state machine driven by capture results and Timer tasks, and the last reported autofocus
 * state decides which preview frames onImageAvailable hands to the callback.
 */
package com.welnolin.idcheckio.sdk.service.camera.camera2

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCaptureSession.CaptureCallback
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED
import android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_INACTIVE
import android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
import android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.CaptureResult.CONTROL_AF_STATE
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface

import com.welnolin.android.etrace.RemoteTrace
import com.welnolin.android.etrace.utils.exceptions.NativeException
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.module.camera.IFocusIgnore
import com.welnolin.idcheckio.sdk.service.camera.CameraHandler
import com.welnolin.idcheckio.sdk.service.camera.CameraService
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.idcheckio.sdk.service.camera.ICameraException
import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.video.MediaMuxerCaptureWrapper
import com.welnolin.idcheckio.sdk.utils.Camera
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.TimerTs
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import com.google.protobuf.ByteString

import java.io.Closeable
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ArrayBlockingQueue

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.io.use
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Camera service based on the Camera 2 API.
 */
class Camera2Service(
    private val context: Context,
    private val lifecycleScope: CoroutineScope,
    private val cameraException: ICameraException,
    private val cameraCallback: ICameraCallback,
    private val documentType: DocumentType,
    private val focusIgnore: IFocusIgnore
) : CameraService, ImageReader.OnImageAvailableListener {

    companion object {
        internal const val TAG = "Camera2Service"
        /**
         * Used as maxImages for both ImageReaders and as the capacity of the still-capture queue.
         * With 2, one image can stay acquired while the next one arrives; acquiring more than
         * maxImages makes the reader throw IllegalStateException, which onImageAvailable catches.
         */
        private const val IMAGE_BUFFER_SIZE = 2

        /**
         * Wraps the captured Image so that takePicture's use block closes it when the block ends.
         */
        data class StillCaptureResult(val image: Image) : Closeable {
            override fun close() = image.close()
        }
    }

    /**
     * sendPreview is switched by startPreview and stopPreview, while enableSend is a one-shot
     * gate. enableSend is cleared after each preview frame is sent and is set again by
     * enableSendNextPreviewFrame or startPreview, so at most one frame goes out per request.
     */
    private var sendPreview: Boolean = false
    private var enableSend: Boolean = true

    /**
     * Resolved on first use, which is the openCamera call inside doStartCamera.
     */
    private val cameraManager: CameraManager by lazy {
        context.applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }
    /**
     * Both handler threads start as soon as the object is built. Session callbacks, including
     * previewListener, run here, so checkFocus and the focus state changes it makes happen on this
     * thread.
     */
    private val cameraThread = HandlerThread("CameraThread").apply { start() }
    private val cameraHandler = Handler(cameraThread.looper)
    /**
     * Receives the device state callbacks registered in openCamera, so onOpened, onDisconnected
     * and onError run on the main thread.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    private lateinit var viewFinder: SurfaceViewRenderer
    private lateinit var characteristics: Characteristics
    private lateinit var camera: CameraDevice
    // Camera parameters
    private var captureRequest : CaptureRequest.Builder? = null

    // A [CameraCaptureSession] for camera preview.
    private lateinit var session: CameraCaptureSession

    /**
     * Latest CONTROL_AF_STATE seen in a capture result. It is stored as 0
     * (CONTROL_AF_STATE_INACTIVE) when the result has no AF state. onImageAvailable reads it to
     * decide whether a frame is sharp enough to send.
     */
    private var lastFocus = 0
    /**
     * Null until the first askFocus. It moves from FOCUS_ASKED (askFocus) to FOCUS_STARTED
     * (doAutofocusZone) to FOCUS (checkFocus once a lock is reported).
     */
    private var focusState: FocusState? = null
    /**
     * tryToFocusTimer is the deadline set in doAutofocusZone; if focus is not reached in time it
     * asks again. focusTimer asks for a new focus some time after a lock was reached. Each
     * schedule creates a new Timer, which has its own thread.
     */
    private var tryToFocusTimer: Timer? = null
    private var focusTimer: Timer? = null
    /**
     * Null means the continuous autofocus modes are used. Once autofocusZone sets a rectangle,
     * focus switches to triggered AUTO focus on that region.
     */
    private var meteringRectangle: MeteringRectangle? = null

    /**
     * Created in doStartCamera. The preview reader delivers YUV frames at preview size to
     * onImageAvailable. The picture reader is JPEG and is only initialized when
     * characteristics.pictureSize is non-null; takePhoto reads it unconditionally.
     */
    private lateinit var imageReaderPreview: ImageReader
    internal lateinit var imageReaderPicture: ImageReader
    /**
     * onImageAvailable for the preview reader and the temporary listener set in takePhoto both run
     * on this thread.
     */
    private val imageReaderThread = HandlerThread("imageReaderThread").apply { start() }
    private val imageReaderHandler = Handler(imageReaderThread.looper)

    /**
     * Read by setFlashIfNeeded, so every freshly built request keeps the torch on.
     */
    private var isFlashActivated = false
    private var isRecording = false
    private var isViewReady = false
    /**
     * Becomes true only in onOpened. It gates safeCameraUpdate, askFocus and stop.
     */
    private var isStarted = false
    /**
     * Decided by checkAndAddFocus or autofocusZone. When false, every preview frame passes the
     * focus check in onImageAvailable.
     */
    private var focusAvailable = false

    /**
     * These two flags pick one preview callback as the source of AF state. If a partial result
     * with AF state arrives first, its flag is set and full results are ignored. If a full result
     * is handled first, partial results are ignored from then on.
     */
    private var isOnCaptureCompletedAvailable = false
    private var isOnCaptureProgressedAvailable = false

    /**
     * Set by resetSession. The next createCaptureRequest does a one-shot measurement capture
     * instead of starting the repeating request.
     */
    private var isCaptureNeeded = false

    /**
     * Registered with every repeating preview request. It forwards AF state to checkFocus through
     * whichever callback won the selection described at isOnCaptureCompletedAvailable.
     */
    private val previewListener = object : CaptureCallback() {

        override fun onCaptureProgressed(
            session: CameraCaptureSession,
            request: CaptureRequest,
            partialResult: CaptureResult
        ) {
            // Partial results are used only until a full result has been handled. A partial result
            // without AF state clears its flag, so full results can take over.
            if (!isOnCaptureCompletedAvailable) {
                LoggingService.writeLog(TAG, "onCaptureProgressed", EnumLogLevel.VERBOSE)
                partialResult.get(CONTROL_AF_STATE)?.let {
                    isOnCaptureProgressedAvailable = true
                    checkFocus(partialResult)
                } ?: run {
                    isOnCaptureProgressedAvailable = false
                    return
                }
            }
        }

        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            // Skipped while partial results are supplying AF state, so checkFocus does not run
            // twice for the same frame.
            if (!isOnCaptureProgressedAvailable) {
                LoggingService.writeLog(TAG, "onCaptureCompleted", EnumLogLevel.VERBOSE)
                isOnCaptureCompletedAvailable = true
                checkFocus(result)
            }
        }
    }

    /**
     * Only valid after startCamera, because viewFinder is lateinit.
     */
    override fun getCameraView(): SurfaceViewRenderer = viewFinder

    /**
     * Registers the renderer for new frames, then counts as one of the two signals that
     * checkViewReady waits for.
     */
    override fun handleSetSurfaceTexture(st: SurfaceTexture) {
        st.setOnFrameAvailableListener(viewFinder)
        checkViewReady()
    }

    /**
     * Second readiness signal. It does not matter whether it comes before or after
     * handleSetSurfaceTexture.
     */
    override fun openCamera() {
        checkViewReady()
    }

    /**
     * The first call only records readiness, and the next call starts the camera. For example,
     * openCamera followed by handleSetSurfaceTexture opens the camera on the second call. Any
     * later call starts the camera again, because the flag is never cleared.
     */
    private fun checkViewReady() {
        if (isViewReady) {
            doStartCamera()
        } else {
            isViewReady = true
        }
    }

    /**
     * Runs on the main dispatcher and suspends at openCamera and createCaptureSession. It needs
     * startCamera to have run first, for characteristics and viewFinder, and needs a non-null
     * previewSize. If opening is cancelled, the rest of the coroutine does not run.
     */
    private fun doStartCamera() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Open a camera and configure the camera output.
            camera = openCamera(cameraManager, characteristics.cameraID.toString())
            logOpenedCamera()

            // creation of imageReaderPreview adapted to preview size
            imageReaderPreview = ImageReader.newInstance(
                characteristics.previewSize!!.width, characteristics.previewSize!!.height, ImageFormat.YUV_420_888, IMAGE_BUFFER_SIZE).apply {
                setOnImageAvailableListener(this@Camera2Service, imageReaderHandler)
            }

            // Sizes the SurfaceTexture buffers to the preview size, so the camera output matches
            // what the renderer expects.
            viewFinder.mSurfaceTexture?.setDefaultBufferSize(characteristics.previewSize!!.width, characteristics.previewSize!!.height)

            // Every surface a request targets must be in the session's output list. That is why
            // the picture reader surface is added here whenever it exists.
            val targets = arrayListOf(viewFinder.surface!!, imageReaderPreview.surface)

            // creation of imageReaderPicture adapted to picture size
            characteristics.pictureSize?.let {
                imageReaderPicture = ImageReader.newInstance(
                    it.width, it.height, ImageFormat.JPEG, IMAGE_BUFFER_SIZE)
                targets.add(imageReaderPicture.surface)
            }

            session = createCaptureSession(camera, targets, cameraHandler)
            // For LIVENESS documents the first request is a one-shot measurement capture. Other
            // document types go straight to the repeating preview.
            createCaptureRequest(documentType == DocumentType.LIVENESS)
        }
    }

    /**
     * Synchronized because it is called from the main thread (startPreview), the camera thread
     * (one-shot completion), Timer threads (askFocus) and takePicture's completion handler. Each
     * call builds a new builder from TEMPLATE_PREVIEW. Settings set only on the previous builder,
     * such as AWB or AE locks and focus regions, are therefore not carried over; only the torch
     * returns through isFlashActivated.
     */
    @Synchronized
    private fun createCaptureRequest(forcePosture: Boolean) {
        safeCameraUpdate {
            captureRequest = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                addTarget(viewFinder.surface!!)
                addTarget(imageReaderPreview.surface)
                setFlashIfNeeded(this)
            }

            // The one-shot path skips checkAndAddFocus. Its completion callback calls
            // createCaptureRequest(false), which then starts the repeating request.
            // isCaptureNeeded is cleared first, so that follow-up call does not loop back into
            // another one-shot.
            if (forcePosture || isCaptureNeeded){
                isCaptureNeeded = false
                doOneShotCapture(captureRequest!!.build())
            } else {
                checkAndAddFocus()
                session.setRepeatingRequest(captureRequest!!.build(), previewListener, cameraHandler)
            }
        }
    }

    /**
     * With no metering rectangle, it prefers CONTINUOUS_VIDEO, then CONTINUOUS_PICTURE, and
     * otherwise marks focus as unavailable. With a rectangle, it acts only in FOCUS_ASKED: it sets
     * AUTO mode with a CANCEL trigger to reset any scan in progress. It also resets lastFocus, so
     * preview frames are held back until a new focus is reported.
     */
    private fun checkAndAddFocus() {
        if (meteringRectangle == null) {
            if (characteristics.afAvailableMode != null && characteristics.afAvailableMode!!.contains(CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                focusAvailable = true
                captureRequest?.set(CaptureRequest.CONTROL_AF_MODE, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
                LoggingService.writeLog(TAG, "autofocus is CONTROL_AF_MODE_CONTINUOUS_VIDEO", EnumLogLevel.DEBUG)
            } else if (characteristics.afAvailableMode != null && characteristics.afAvailableMode!!.contains(CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                focusAvailable = true
                captureRequest?.set(CaptureRequest.CONTROL_AF_MODE, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                LoggingService.writeLog(TAG, "autofocus is CONTROL_AF_MODE_CONTINUOUS_PICTURE", EnumLogLevel.DEBUG)
            } else {
                focusAvailable = false
                LoggingService.writeLog(TAG, "autofocus not available for this camera", EnumLogLevel.DEBUG)
            }
        } else {
            if (focusState == FocusState.FOCUS_ASKED) {
                captureRequest?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
                captureRequest?.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL)
                lastFocus = 0
            }
        }
    }

    /**
     * Trace of an area-focus cycle: askFocus issues CANCEL, and a result reporting INACTIVE then
     * calls doAutofocusZone, which moves to FOCUS_STARTED with a START trigger. A later
     * FOCUSED_LOCKED or PASSIVE_FOCUSED cancels the deadline, moves to FOCUS and schedules a
     * re-ask. Once the state is FOCUS, further locked results do not reschedule. A
     * NOT_FOCUSED_LOCKED result restarts the cycle.
     */
    private fun checkFocus(captureResult: CaptureResult) {
        lastFocus = captureResult.get(CONTROL_AF_STATE) ?: 0
        LoggingService.writeLog(TAG, "Last focus level : $lastFocus", EnumLogLevel.VERBOSE)

        // A result reporting INACTIVE while in FOCUS_ASKED but without a rectangle does nothing,
        // because continuous modes need no trigger.
        if (isFocusAsked(captureResult)) {
            LoggingService.writeLog(TAG, "focus is now inactive", EnumLogLevel.VERBOSE)
            if (meteringRectangle != null) {
                doAutofocusZone()
            }
        } else if (isFocusStarted(captureResult)) {
            LoggingService.writeLog(TAG, "focus ready", EnumLogLevel.VERBOSE)
            tryToFocusTimer?.cancel()
            focusState = FocusState.FOCUS
            focusTimer = Timer()
            focusTimer?.schedule(focusTimer(), Camera.CAMERA_2_AREA_FOCUS_TIMER)
        } else if (isFocusBlocked(captureResult)){
            LoggingService.writeLog(TAG, "focus blocked", EnumLogLevel.VERBOSE)
            askFocus()
        }
    }

    /**
     * INACTIVE is what the CANCEL trigger sent in FOCUS_ASKED leads to, so this marks the point
     * where a new AUTO scan can be started.
     */
    private fun isFocusAsked(captureResult: CaptureResult): Boolean {
        return captureResult.get(CONTROL_AF_STATE) == CONTROL_AF_STATE_INACTIVE && focusState == FocusState.FOCUS_ASKED
    }

    /**
     * Matches only while waiting in FOCUS_STARTED, so the lock handling in checkFocus runs once
     * per cycle.
     */
    private fun isFocusStarted(captureResult: CaptureResult): Boolean {
        val afState = captureResult.get(CONTROL_AF_STATE)
        return (afState == CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CONTROL_AF_STATE_PASSIVE_FOCUSED) && focusState == FocusState.FOCUS_STARTED
    }

    /**
     * Does not check focusState, so a failed lock reported in any phase asks for focus again.
     */
    private fun isFocusBlocked(captureResult: CaptureResult): Boolean {
        return captureResult.get(CONTROL_AF_STATE) == CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
    }

    // Asks for a new focus once the delay has elapsed
    private fun focusTimer(focusFailed: Boolean = false) = object : TimerTask() {
        override fun run() {
            // focusFailed is true only for the deadline task scheduled by doAutofocusZone, and it
            // changes only the log line. The task runs on the Timer's own thread.
            if (focusFailed) {
                LoggingService.writeLog(TAG, "focus not reached in time", EnumLogLevel.VERBOSE)
            }
            askFocus()
        }
    }

    /**
     * Torch mode keeps the LED lit for streamed frames. It is applied to each new builder, both
     * for preview and for still capture.
     */
    private fun setFlashIfNeeded(captureRequest: CaptureRequest.Builder) {
        if (isFlashActivated) {
            captureRequest.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH)
        }
    }

    /** [CaptureRequest] inquiring about exposure parameters:
     * Used to capture a single preview frame and parse the current Measurement from the Capture Result */
    private fun doOneShotCapture(captureRequest: CaptureRequest) {
        try {
            LoggingService.writeLog(TAG, "Capturing sample preview for Measurement analysis", EnumLogLevel.VERBOSE)
            // The preview only starts after this one frame's result has been logged and sent as a
            // measurement. If capture throws, the exception is only logged and no repeating
            // request is issued from here.
            val previewSessionStateCallback = object : CaptureCallback() {
                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult
                ) {
                    super.onCaptureCompleted(session, request, result)
                    LoggingService.writeLog(TAG, "previewSessionStateCallback.onCaptureCompleted ${result.get(CaptureResult.LENS_APERTURE)}", EnumLogLevel.DEBUG)
                    logCharacteristics(result)
                    createCaptureRequest(false)
                }
            }
            session.capture(captureRequest, previewSessionStateCallback, cameraHandler)
        } catch (e: IllegalStateException) {
            LoggingService.writeLog(TAG, "previewSessionStateCallback.onConfigured: IllegalStateException while trying to capture sample preview", EnumLogLevel.INFO, e)
        } catch (e: CameraAccessException) {
            LoggingService.writeLog(TAG, "Failed to access camera", EnumLogLevel.ERROR, e)
        } catch (e: IllegalArgumentException) {
            LoggingService.writeLog(TAG, "Surface is not ready", EnumLogLevel.INFO, e)
        }
    }

    /**
     * Passed to the renderer when it is created in startCamera.
     */
    private fun isPortrait() = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    // Opens the camera and suspends until it is available
    @SuppressLint("MissingPermission")
    private suspend fun openCamera(
        manager: CameraManager,
        cameraId: String
    ): CameraDevice = suspendCancellableCoroutine { cont ->
        try {
            // Device callbacks arrive on mainThreadHandler. onOpened sends a CameraResponse
            // carrying the horizontal field of view, then sets isStarted and resumes. That enables
            // safeCameraUpdate and stop from then on.
            manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(device: CameraDevice) {
                    val cameraResponse = ZmqProtobuf.CameraResponse.newBuilder()
                        .setOk(true)
                        .setHFov(currentHFov())
                        .build()
                    cameraCallback.sendCallbackMessage(cameraResponse)
                    isStarted = true
                    cont.resume(device)
                }

                // Calls stop, notifies the exception listener, then cancels the waiting coroutine,
                // so doStartCamera stops before creating readers or a session.
                override fun onDisconnected(device: CameraDevice) {
                    LoggingService.writeLog(TAG, "Camera $cameraId has been disconnected", EnumLogLevel.WARN)
                    stop()
                    cameraException.onCameraDisconnection()
                    cont.cancel()
                }

                // Turns the code into a readable label; for example, ERROR_CAMERA_IN_USE ends the
                // message with "Camera in use". Codes not listed get "Unknown". The listener
                // receives the raw code.
                override fun onError(device: CameraDevice, error: Int) {
                    val errorMessage = "Camera $cameraId error: ($error) ${when (error) {
                        ERROR_CAMERA_IN_USE -> "Camera in use"
                        ERROR_MAX_CAMERAS_IN_USE -> "Maximum cameras in use"
                        ERROR_CAMERA_DISABLED -> "Device policy"
                        ERROR_CAMERA_DEVICE -> "Fatal (device)"
                        ERROR_CAMERA_SERVICE -> "Fatal (service)"
                        else -> "Unknown"
                    }}"
                    val exc = RuntimeException(errorMessage)
                    LoggingService.writeLog(TAG, exc.message!!, EnumLogLevel.ERROR, exc)
                    stop()
                    cameraException.onCameraError(error)
                    cont.cancel()
                }
            }, mainThreadHandler)
        } catch (e: CameraAccessException) {
            LoggingService.writeLog(TAG, "openCamera: Failed to start camera", EnumLogLevel.ERROR, e)
            cont.cancel()
        } catch (e: NullPointerException) {
            LoggingService.writeLog(TAG, "openCamera: Failed to access Camera2API -> unsupported by device.", EnumLogLevel.ERROR, e)
            cont.cancel()
        } catch (e: SecurityException) {
            LoggingService.writeLog(TAG, "openCamera: Camera permission is missing", EnumLogLevel.ERROR, e)
            cameraException.onCameraDisconnection()
            cont.cancel()
        }
    }

    /**
     * Uses suspendCoroutine, so it cannot be cancelled. A configuration failure resumes with a
     * RuntimeException, which ends the launch in doStartCamera.
     */
    private suspend fun createCaptureSession(
        device: CameraDevice,
        targets: List<Surface>,
        handler: Handler? = null
    ): CameraCaptureSession = suspendCoroutine { cont ->
        device.createCaptureSession(targets, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) = cont.resume(session)

            override fun onConfigureFailed(session: CameraCaptureSession) {
                cont.resumeWithException(RuntimeException("Camera ${device.id} session configuration failed"))
            }
        }, handler)
    }

    /**
     * Drains stale JPEGs and installs a temporary listener that queues new ones. It then issues a
     * STILL_CAPTURE request aimed only at the picture reader, alongside the repeating preview. The
     * image can arrive after onCaptureCompleted, which is why the completion handler blocks on
     * take. That wait runs in the caller's coroutine context (IO in takePicture), not on the
     * camera thread.
     */
    private suspend fun takePhoto(): StillCaptureResult = suspendCoroutine { cont ->
        // Flush any images left in the image reader
        while (true) {
            (imageReaderPicture.acquireNextImage() ?: break).close()
        }

        // Start a new image queue
        val imageQueue = ArrayBlockingQueue<Image>(IMAGE_BUFFER_SIZE)
        // Replaces any listener on the picture reader. It is removed again once the first image
        // has been taken from the queue.
        imageReaderPicture.setOnImageAvailableListener(object : ImageReader.OnImageAvailableListener {
            override fun onImageAvailable(reader: ImageReader) {
                reader.acquireNextImage()?.let { imageQueue.add(it) }
            }
        }, imageReaderHandler)

        // Compose the capture request
        val captureRequest = session.device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply {
            addTarget(imageReaderPicture.surface)

            setFlashIfNeeded(this)
        }

        // Listen to the capture events
        session.capture(captureRequest.build(), object : CaptureCallback() {

            override fun onCaptureCompleted(
                captureSession: CameraCaptureSession,
                request: CaptureRequest,
                result: TotalCaptureResult
            ) {
                super.onCaptureCompleted(captureSession, request, result)
                lifecycleScope.launch(cont.context) {
                    val image = imageQueue.take()
                    this@Camera2Service.imageReaderPicture.setOnImageAvailableListener(null, null)
                    cont.resume(StillCaptureResult(image))
                }
            }
        }, cameraHandler)
    }

    /**
     * Guarded by isStarted, so only the first call after a successful open does anything.
     * quitSafely lets messages already queued finish, after which neither handler thread runs new
     * camera or image work.
     */
    fun stop() {
        if (isStarted) {
            isStarted = false

            focusTimer?.cancel()
            tryToFocusTimer?.cancel()

            if (::session.isInitialized) {
                session.close()
            }

            camera.close()

            cameraThread.quitSafely()
            imageReaderThread.quitSafely()
        }
    }

    /**
     * Must run before the camera opens, because characteristics and viewFinder are lateinit and
     * doStartCamera reads both.
     */
    override fun startCamera(characteristics: Characteristics, handler: CameraHandler) {
        LoggingService.writeLog(TAG, "startCamera(characteristics:$characteristics)", EnumLogLevel.DEBUG)
        this.characteristics = characteristics
        // Create the device's view
        viewFinder = SurfaceViewRenderer(context, handler, characteristics, cameraCallback, isPortrait())
    }

    override fun stopCamera() {
        LoggingService.writeLog(TAG, "stopCamera()", EnumLogLevel.DEBUG)
        stop()
    }

    /**
     * If a session exists, it rebuilds the repeating request, for example after stopPreview.
     * Otherwise the request issued when doStartCamera finishes setting up starts the preview. Both
     * flags are set so the next frame that passes the focus check is sent.
     */
    override fun startPreview() {
        LoggingService.writeLog(TAG, "startPreview()", EnumLogLevel.DEBUG)
        // start preview only if session already created
        if (::session.isInitialized) {
            lifecycleScope.launch(Dispatchers.Main) {
                createCaptureRequest(false)
            }
        }
        sendPreview = true
        enableSend = true
    }

    /**
     * Frames keep streaming and are still closed in onImageAvailable; they are just no longer
     * forwarded.
     */
    override fun stopPreview() {
        LoggingService.writeLog(TAG, "stopPreview()", EnumLogLevel.DEBUG)
        sendPreview = false
    }

    // LOCK White Balances
    override fun changeWhiteBalance(toggle: Boolean) {
        LoggingService.writeLog(TAG, "changeWhiteBalance(lock=$toggle)", EnumLogLevel.DEBUG)

        // OK response
        safeCameraUpdate {
            captureRequest?.let {
                it.set(CaptureRequest.CONTROL_AWB_LOCK, toggle)
                session.setRepeatingRequest(captureRequest!!.build(), previewListener, cameraHandler)
            } ?: LoggingService.writeLog(TAG, "changeWhiteBalance : captureRequest is null", EnumLogLevel.WARN)
            if (toggle) {
                sendOkCallbackFor(ZmqProtobuf.Request.Kind.LOCK_AWB)
            } else {
                sendOkCallbackFor(ZmqProtobuf.Request.Kind.UNLOCK_AWB)
            }
        }
    }

    override fun changeAutoExposure(toggle: Boolean) {
        LoggingService.writeLog(TAG, "changeAutoExposure(lock=$toggle)", EnumLogLevel.DEBUG)

        // OK response
        safeCameraUpdate {
            captureRequest?.let {
                it.set(CaptureRequest.CONTROL_AE_LOCK, toggle)
                session.setRepeatingRequest(captureRequest!!.build(), previewListener, cameraHandler)
            } ?: LoggingService.writeLog(TAG, "changeAutoExposure : captureRequestBuilder is null", EnumLogLevel.WARN)
            if (toggle) {
                sendOkCallbackFor(ZmqProtobuf.Request.Kind.LOCK_AE)
            } else {
                sendOkCallbackFor(ZmqProtobuf.Request.Kind.UNLOCK_AE)
            }
        }
    }

    /**
     * Start Video recording
     *
     * @param videoActionId of the step
     * @param withAudio enable audio record
     * @param streamingMode streaming mode given to the media muxer
     */
    override fun startVideo(videoActionId: Int, withAudio: Boolean, streamingMode: Boolean) {
        // The output file name depends on videoActionId, so the id is stored before
        // getVideoFileName runs. For example, an id of 3 gives a file named 3.mp4 in the temp
        // folder.
        LoggingService.writeLog(TAG, "startVideo(videoActionId:$videoActionId): TS -> ${TimerTs.time}", EnumLogLevel.DEBUG)
        characteristics.withAudio = withAudio
        characteristics.videoActionId = videoActionId
        getCameraView().setMediaMuxer(MediaMuxerCaptureWrapper(getVideoFileName(), streamingMode, videoActionId))
        getCameraView().startRecording()
        isRecording = true
    }

    /**
     * Stop Video recording for a given step
     *
     * @param videoActionId to stop
     */
    override fun stopVideo(videoActionId: Int?) {
        LoggingService.writeLog(TAG, "stopVideo(videoActionId:$videoActionId)", EnumLogLevel.DEBUG)
        // The id is overwritten even when no recording is running.
        characteristics.videoActionId = videoActionId
        if (isRecording) {
            LoggingService.writeLog(TAG, "Stopping video recording...", EnumLogLevel.DEBUG)
            getCameraView().stopRecording()
            isRecording = false
        }
    }

    /**
     * Runs the capture on the IO dispatcher. invokeOnCompletion fires whether the job succeeds,
     * fails or is cancelled, and restores the repeating preview request in every case. Any image
     * format other than JPEG is labelled NV21 in the reply.
     */
    override fun takePicture(isManual: Boolean) {
        LoggingService.writeLog(TAG, "takePicture(isManual:$isManual)", EnumLogLevel.DEBUG)
        lifecycleScope.launch(Dispatchers.IO) {
            takePhoto().use { result ->
                LoggingService.writeLog(TAG, "Result received: $result", EnumLogLevel.DEBUG)

                val image = result.image

                // t0 only measures how long the conversion to bytes takes, for the verbose log.
                var t0 = TimerTs.time
                val jpegBytes = ImageUtils.ImageToBytes(image)
                LoggingService.writeLog(TAG, "PICTURE GETBYTES ${TimerTs.time - t0}", EnumLogLevel.VERBOSE)

                val outputFormat = when (image.format) {
                    ImageFormat.JPEG -> ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG
                    else -> ZmqProtobufResponse.eImageFormat.ImageFormat.NV21
                }

                val response = ZmqProtobufResponse.Image.newBuilder()
                    .setData(ByteString.copyFrom(jpegBytes))
                    .setFormat(outputFormat)
                    .setWidth(image.width)
                    .setHeight(image.height)
                    .build()
                cameraCallback.sendCallbackMessage(response)
                // Recycle the read images
                image.close()
            }
        }.invokeOnCompletion {
            createCaptureRequest(false)
        }
    }

    /**
     * Re-arms the one-shot gate, so the next frame that passes the focus check is sent.
     */
    override fun enableSendNextPreviewFrame() {
        LoggingService.writeLog(TAG, "Enabling sending next frame.", EnumLogLevel.VERBOSE)
        enableSend = true
    }

    /**
     * Takes effect on the next createCaptureRequest call, not right away.
     */
    override fun resetSession() {
        isCaptureNeeded = true
    }

    /**
     * Internal so Timer tasks can call it. It rebuilds the request only while started and after
     * the session exists; otherwise it just records FOCUS_ASKED.
     */
    internal fun askFocus() {
        LoggingService.writeLog(TAG, "focus asked", EnumLogLevel.DEBUG)
        focusState = FocusState.FOCUS_ASKED
        if (::session.isInitialized && isStarted) {
            createCaptureRequest(false)
        }
    }

    /**
     * Maps mask corners from preview pixels to the sensor active array. Example: array 4000x3000
     * and preview 1920x1080 give ratio 2.083 and hRatio 2.778, so ratio is kept and heightOffset
     * is 375. A mask from (100,200) to (500,600) gives 417x417, left 416 and top 1000. That region
     * is half the scaled mask's size and centred on it.
     */
    override fun autofocusZone(mask: ZmqProtobufResponse.Mask) {
        LoggingService.writeLog(TAG, "autofocusZone()", EnumLogLevel.DEBUG)

        if (characteristics.sensorInfoActiveArraySize == null) {
            return
        }
        if (characteristics.previewSize == null) {
            return
        }

        // A null afAvailableMode passes this check; only a known list without AUTO stops area
        // focus.
        if (characteristics.afAvailableMode != null &&  !characteristics.afAvailableMode!!.contains(CameraCharacteristics.CONTROL_AF_MODE_AUTO)) {
            LoggingService.writeLog(TAG, "CONTROL_AF_MODE_AUTO is not available, we can't use area focus.", EnumLogLevel.INFO)
            return
        }

        focusAvailable = true
        var newMeteringRectangle: MeteringRectangle? = null

        mask?.let {
            LoggingService.writeLog(TAG, "AutoFocus mask : leftTop(${it.leftTop.x}, ${it.leftTop.y}), rightTop(${it.rightTop.x}, ${it.rightTop.y}), rightBottom(${it.rightBottom.x}, ${it.rightBottom.y}), leftBottom(${it.leftBottom.x}, ${it.leftBottom.y})", EnumLogLevel.DEBUG)

            var widthOffset = 0
            var heightOffset = 0
            var ratio = characteristics.sensorInfoActiveArraySize!!.width().toFloat() / characteristics.previewSize!!.width.toFloat()
            val hRatio = characteristics.sensorInfoActiveArraySize!!.height().toFloat() / characteristics.previewSize!!.height.toFloat()
            // Take best ratio between h & w
            if (ratio <= hRatio) {
                heightOffset = ((characteristics.sensorInfoActiveArraySize!!.height().toFloat() - (characteristics.previewSize!!.height * ratio)) / 2).roundToInt()
            } else {
                ratio = hRatio
                widthOffset = ((characteristics.sensorInfoActiveArraySize!!.width().toFloat() - (characteristics.previewSize!!.width * ratio)) / 2).roundToInt()
            }
            val width = ((it.rightTop.x - it.leftTop.x) * ratio) / 2
            val height = ((it.leftBottom.y - it.leftTop.y) * ratio) / 2
            // Correct for offset
            val xOffset = widthOffset + (width / 2).roundToInt()
            val yOffset = heightOffset + (height / 2).roundToInt()
            val left = (it.leftTop.x * ratio + xOffset).roundToInt()
            val top = (it.leftTop.y * ratio + yOffset).roundToInt()

            LoggingService.writeLog(TAG, "AutoFocusZone : left($left), top($top), width(${width.roundToInt()}), height(${height.roundToInt()})", EnumLogLevel.DEBUG)

            newMeteringRectangle = MeteringRectangle(left, top, width.roundToInt(), height.roundToInt(), MeteringRectangle.METERING_WEIGHT_MAX)
            // An unchanged region returns early, so focus is not restarted on every identical
            // mask.
            if (meteringRectangle?.rect == newMeteringRectangle!!.rect){
                return
            }
        }
        meteringRectangle = newMeteringRectangle ?: meteringRectangle
        focusTimer?.cancel()
        askFocus()
    }

    /**
     * Synchronized with createCaptureRequest because both mutate the shared builder. The deadline
     * is armed before the request is sent, so a camera that never reports a lock still gets a new
     * attempt. The same rectangle is set for AF and AE regions, but only when metering areas are
     * supported and focus is available.
     */
    @Synchronized
    fun doAutofocusZone() {
        LoggingService.writeLog(TAG, "doAutofocusZone()", EnumLogLevel.DEBUG)
        focusTimer?.cancel()
        focusState = FocusState.FOCUS_STARTED
        tryToFocusTimer = Timer()
        tryToFocusTimer?.schedule(focusTimer(true), Camera.CAMERA_2_AREA_FOCUS_TIMER)

        safeCameraUpdate {
            if (characteristics.isMeteringAreaAFSupported && focusAvailable) {
                captureRequest?.let {
                    captureRequest!!.set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(meteringRectangle))
                    captureRequest!!.set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(meteringRectangle))
                    captureRequest!!.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
                    captureRequest!!.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START)
                    session.setRepeatingRequest(captureRequest!!.build(), previewListener, cameraHandler)
                } ?: LoggingService.writeLog(TAG, "AutoFocusZone : captureRequest is null", EnumLogLevel.DEBUG)
            } else {
                LoggingService.writeLog(TAG, "AutoFocusZone : camera have no focus - " +
                    "focusAvailable:$focusAvailable ; " +
                    "meteringAreaSupported:${characteristics.isMeteringAreaAFSupported}", EnumLogLevel.DEBUG)
            }
        }
    }

    /**
     * isFlashActivated changes only while the camera is started, because it is set inside
     * safeCameraUpdate. The change is applied at once to the live builder.
     */
    override fun startFlash() {
        LoggingService.writeLog(TAG, "startFlash", EnumLogLevel.VERBOSE)
        safeCameraUpdate {
            isFlashActivated = true

            captureRequest?.let {
                it.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH)
                session.setRepeatingRequest(captureRequest!!.build(), previewListener, cameraHandler)
            } ?: LoggingService.writeLog(TAG, "startFlash : captureRequest is null", EnumLogLevel.DEBUG)
        }
    }

    override fun stopFlash() {
        LoggingService.writeLog(TAG, "stopFlash", EnumLogLevel.VERBOSE)
        safeCameraUpdate {
            isFlashActivated = false
            captureRequest?.let {
                it.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF)
                session.setRepeatingRequest(captureRequest!!.build(), previewListener, cameraHandler)
            } ?: LoggingService.writeLog(TAG, "stopFlash : captureRequest is null", EnumLogLevel.DEBUG)

        }
    }

    override fun isStarted() = isStarted

    /**
     * Falls back to 0.0 when the characteristics carry no horizontal angle. onOpened sends this
     * value.
     */
    override fun currentHFov() = characteristics.horizontalViewAngle ?: 0.0

    /**
     * acquireLatestImage drops older queued frames, so only the newest is considered. A frame is
     * sent only when the last AF state was focused or locked, when autofocus is unavailable, or
     * when focusIgnore says to skip the check. It must also pass the preview flags. Every acquired
     * image is closed, sent or not.
     */
    override fun onImageAvailable(reader: ImageReader?) {
        reader?.let {
            try {
                val image = reader.acquireLatestImage()
                if (image != null) {
                    // Only send the preview when focused, or when the focus does not matter
                    if (lastFocus == CONTROL_AF_STATE_PASSIVE_FOCUSED || lastFocus == CONTROL_AF_STATE_FOCUSED_LOCKED || !focusAvailable || focusIgnore.mustFocusBeIgnored()) {
                        try {
                            if (sendPreview && enableSend) {
                                enableSend = false

                                cameraCallback.sendNativePreview(image)
                            }
                        } catch (e: NativeException) {
                            LoggingService.writeLog(TAG, "Failed to send information to image bus.", EnumLogLevel.INFO, e)
                        }
                    }
                    // SYSTEMATICALLY CLOSE
                    // length <= maxImages-1
                    image.close()
                }
            } catch (e: IllegalStateException) {
                // Thrown when the reader already has maxImages acquired; the frame is skipped.
                LoggingService.writeLog(TAG, "Too many images are currently acquired", EnumLogLevel.INFO, e)
            }
        }
    }

    /**
     * Builds a Response with status OK for the given request kind and sends it through the
     * callback.
     */
    private fun sendOkCallbackFor(request: ZmqProtobuf.Request.Kind) {
        val okResponse = ZmqProtobuf.Response.newBuilder()
            .setRequest(request)
            .setStatus(ZmqProtobuf.Response.Status.OK)
            .build()
        cameraCallback.sendCallbackMessage(okResponse)
    }

    /**
     * Runs the block only while started. The three camera exceptions are logged and swallowed, so
     * callers carry on, but any steps in the block after the throw are skipped.
     */
    private fun safeCameraUpdate(lambda: () -> Unit) {
        try {
            if (isStarted) {
                lambda()
            }
        } catch (e: CameraAccessException) {
            LoggingService.writeLog(TAG, "Failed to update capture request", EnumLogLevel.INFO, e)
        } catch (e: IllegalStateException) {
            LoggingService.writeLog(TAG, "Session is not active", EnumLogLevel.INFO, e)
        } catch (e: IllegalArgumentException) {
            LoggingService.writeLog(TAG, "Surface is not ready", EnumLogLevel.INFO, e)
        }
    }

    /**
     * Sends only the hardware level to RemoteTrace. The local debug log also includes the camera
     * id and facing.
     */
    private fun logOpenedCamera() {
        val hwLevel = when (characteristics.hardWareLevel) {
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED    -> "LIMITED"
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL       -> "FULL"
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY     -> "LEGACY"
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3          -> "LEVEL_3"
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL   -> "EXTERNAL"
            else -> "UNKNOWN"
        }

        val logstring = "Camera 2 API : hardwareLevel=$hwLevel!"
        RemoteTrace.trace(logstring)
        LoggingService.writeLog(TAG, "Camera ACTIVATED : cameraID=${characteristics.cameraID} facing=${characteristics.facing} -> hardwareLevel=$hwLevel", EnumLogLevel.DEBUG)
    }

    /**
     * Exposure time comes in nanoseconds and is converted to seconds; for example, 33333333
     * becomes 0.033333333. Missing values are sent as "N/A".
     */
    private fun logCharacteristics(result: TotalCaptureResult) {
        val iso = result.get(CaptureResult.SENSOR_SENSITIVITY)
        val exposureDuration : Double? = result.get(CaptureResult.SENSOR_EXPOSURE_TIME)?.div(1e9)
        val aperture = result.get(CaptureResult.LENS_APERTURE)

        LoggingService.writeLog(TAG, "logCharacteristics: ISO=$iso, expoDuration=$exposureDuration, aperture=$aperture", EnumLogLevel.DEBUG)
        // Send value to controller
        val measurement = ZmqProtobuf.Measurement.newBuilder()
            .setSensor(ZmqProtobuf.SensorMeasurement.newBuilder()
                .setExposureTime(exposureDuration?.toString() ?: "N/A")
                .setAperture(aperture?.toString() ?: "N/A")
                .setSensitivity(iso?.toString() ?: "N/A")
                .build())
            .build()
        cameraCallback.sendCallbackMessage(measurement)
    }

    /**
     * Creates the temp directory when it is absent. A null videoActionId falls back to the name
     * liveness.
     */
    private fun getVideoFileName(): String {
        val tmp = File(context.filesDir.absolutePath, "idcheckio_temp")
        if (!tmp.exists()) {
            tmp.mkdir()
        }
        val actionId = characteristics.videoActionId ?: "liveness"
        return "${context.filesDir.absolutePath}/idcheckio_temp/${actionId}.mp4"
    }
}
