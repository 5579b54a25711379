/*
 * Turns SDK messages into on-screen changes for a capture session, mostly by dispatching SdkAction
 * values to a shared SdkViewModel, while a ViewService owns the layout, the camera view and the
 * command map. The lifecycle runs as follows: init builds the view model and view service;
 * connectInModule subscribes to messages; initView lays out the view and computes its size;
 * startInModule pushes the capture params and sends any size held back before start; disconnect
 * and destroy undo these steps. onMsg is the single entry point for incoming messages and routes
 * each one by its EnumMsg to a dispatch or a small helper. A few fields carry state between
 * messages: the NFC start handshake flag, the last video-scan document crop, whether uploads use
 * the banner, and the eMRTD progress timer.
 */
package com.welnolin.idcheckio.sdk.module.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.airbnb.lottie.Lottie
import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.sdk.bean.Data
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.bean.DocumentStepType
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.bean.RetryType
import com.welnolin.idcheckio.sdk.bean.Theme
import com.welnolin.idcheckio.sdk.bean.integrityCheck
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.component.IdcheckioView
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.camera.Size
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.module.AbstractModule
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.Module
import com.welnolin.idcheckio.sdk.module.ui.command.Command
import com.welnolin.idcheckio.sdk.module.ui.command.IEnumCommand
import com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor.IViewSizeInterceptor
import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.MessageViewType
import com.welnolin.idcheckio.sdk.service.view.TutorialId.*
import com.welnolin.idcheckio.sdk.service.view.ViewService
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkAction
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkViewModel
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.ViewUtils
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.UIMessage.UIType
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.Image
import javax.inject.Inject

/**
 * rootView and idcheckioView are handed to ViewService, and idcheckioView also supplies the
 * ViewModelStore. resultListener is used only by ExitSession to report a fatal end. context
 * supplies resources, the orientation and the theme, and is passed into several actions.
 * onCameraReady and onViewUpdated come from the implemented listener interfaces.
 */
class UIModule(msgHandler: IMsgHandler,
               rootView: FrameLayout,
               private val context: Context,
               private val resultListener: IFinalResultListener,
               theme: Theme,
               idcheckioView: IdcheckioView,
               dayNightTheme: DayNightTheme) : AbstractModule(msgHandler), Module, IPreviewReadyListener, IAbstractMsgSender, IViewSizeChanged {

    /**
     * Identifies this module as the UI module to the rest of the module machinery.
     */
    override val currentModule: EnumModule
        get() = EnumModule.UI

    /**
     * Built at the end of init. The size code dereferences its mainView and rootView with !!, so
     * running that code while either is null throws.
     */
    val viewService: ViewService
    /**
     * Almost every visible change in this class goes through viewModel.dispatch rather than
     * touching views directly.
     */
    val viewModel: SdkViewModel
    /**
     * Set by DISPLAY_PROGRESS_BAR to true only when its payload is UIType.BANNER.
     * showThanksAndCompleteMask reads it so the final THANKS message appears in the same form,
     * banner or toast, as the upload progress. It keeps its value until the next
     * DISPLAY_PROGRESS_BAR.
     */
    var isBannerUsedForUpload = false

    /**
     * Started on CHIP_FOUND to animate the eMRTD progress, and cancelled by stopEmrtdBottomSheet.
     * It is null until the first chip is found.
     */
    private var emrtdTimerFakeProgress : CountDownTimer? = null
    /**
     * The last crop received through VIDEOIDSCAN_CROP_IMAGE. It is passed to every non-fatal
     * tutorial shown afterwards, and stays null until a crop arrives.
     */
    private var documentCrop : Bitmap? = null

    /**
     * Filled by the sdkAppComponent.inject call in init. sendViewSize lets it rewrite the ViewSize
     * builder before the size is sent.
     */
    @Inject
    lateinit var viewSizeInterceptor: IViewSizeInterceptor
    /**
     * A size computed before the module started. startInModule sends it and sets it back to null,
     * and destroyInModule drops it.
     */
    var viewSize: ZmqProtobuf.ViewSize? = null

    /**
     * Part of a two-message handshake in checkAndStartNfc. It becomes true on the first of
     * START_NFC or NFC_READY_TO_START, and nothing in this class sets it back to false.
     */
    private var isNfcWaitingToStart = false

    /**
     * Subscribed individually in connectInModule, on top of the three whole message types, and
     * removed again in disconnectInModule.
     */
    private val messagesListenedTo = listOf(EnumMsg.START_NFC, EnumMsg.NFC_READY_TO_START, EnumMsg.NFC_ERROR,
            EnumMsg.NFC_CANCEL, EnumMsg.START_VIDEO, EnumMsg.STOP_VIDEO)


    init {
        LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName", "Create UI Module", EnumLogLevel.INFO)
        // Injection runs first so that viewSizeInterceptor is ready before any size is computed.
        Idcheckio.sdkAppComponent.inject(this)
        // The owner is backed by the view's sdkViewModelStore, so the SdkViewModel lives in that
        // store and is shared with anything else that asks the same store for this class.
        viewModel = ViewModelProvider(object : ViewModelStoreOwner {
            override val viewModelStore = idcheckioView.sdkViewModelStore
        }).get(SdkViewModel::class.java)

        // Theme, resources and app theme are set on the view model before ViewService is built
        // with it, so the service sees a fully configured model.
        viewModel.theme = theme
        viewModel.dayNightTheme = dayNightTheme
        viewModel.resources = context.resources
        viewModel.appTheme = context.theme

        viewService = ViewService(rootView, context, this, theme, viewModel, idcheckioView)
        // An explicit theme primaryColor wins. Without one, the color is resolved from
        // dayNightTheme.primaryColor against the context's theme and resources.
        val colorList = theme.primaryColor ?: ViewUtils.getColorForId(dayNightTheme.primaryColor, context.theme, context.resources)
        // Hands the chosen primary color to Lottie's initializer together with a fixed first
        // argument.
        Lottie.initializeWithColors(183, colorList)
    }

    /**
     * Nothing is needed at creation; all setup happens in init and the later lifecycle steps.
     */
    override fun createInModule() {}

    override fun connectInModule() {
        LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName", "Init UI Module", EnumLogLevel.INFO)
        // Subscribes to every RESULT, BROADCAST and UI message, so onMsg receives all of them.
        msgHandler.registerListenerForMsgType(this, MsgType.RESULT)
        msgHandler.registerListenerForMsgType(this, MsgType.BROADCAST)
        msgHandler.registerListenerForMsgType(this, MsgType.UI)
        msgHandler.registerListenerForMsgList(this, messagesListenedTo, false)
    }

    override fun disconnectInModule() {
        // Unsubscribes using the lists of messages that EnumMsg.groupBy returns for each type,
        // then the extra list.
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.RESULT))
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.BROADCAST))
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.UI))
        msgHandler.removeListenerForMsgList(this, messagesListenedTo)
    }

    override fun startInModule() {
        // The view model gets the current captureParams each time the module starts, before any
        // buffered size is sent.
        viewModel.dispatch(SdkAction.SetCaptureParams(captureParams))
        // Sends a size held back by sendViewSize before start, then clears it so the same size is
        // not sent on a later start.
        viewSize?.let {
            msgHandler.sendMessage(this.toString(), it)
            viewSize = null
        }
    }

    override fun destroyInModule() {
        // Drops the pending size so a later start cannot send stale dimensions, then clears the
        // view and the camera through the service.
        viewSize = null
        viewService.clearView(null)
        viewService.clearCamera()
    }

    /**
     * Unlike sendViewSize, this sends right away whether or not the module has started. It uses
     * the layout params size, or the measured size of the root view when the width is MATCH_PARENT.
     */
    override fun onViewUpdated(rotation: ZmqProtobuf.eRotation.Rotation) {
        // With a MATCH_PARENT width, a root measured at 1080x2200 gives 1080x2200. With a fixed
        // layout width of 720 and height of 1280, those params give 720x1280. The interceptor is
        // not used on this path.
        val isMatchParent = viewService.mainView!!.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT
        val viewWidth = if (isMatchParent) viewService.rootView!!.measuredWidth else viewService.mainView!!.layoutParams.width
        val viewHeight = if (isMatchParent) viewService.rootView!!.measuredHeight else viewService.mainView!!.layoutParams.height
        msgHandler.sendMessage(this.toString(), ZmqProtobuf.ViewSize.newBuilder().apply {
            orientation = rotation
            size  = ZmqProtobuf.Size.newBuilder().apply {
                w = viewWidth
                h = viewHeight
            }.build()
        }.build())

        // Keeps the view model's size equal to what was just sent.
        viewModel.viewSize = Size(viewWidth, viewHeight)

        LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName", "onViewUpdated(rotation : ${rotation.name}, width : $viewWidth, height : $viewHeight)",
                EnumLogLevel.DEBUG)
    }


    /**
     * Computes the same width and height as onViewUpdated but takes the rotation from the device
     * orientation. It runs the builder through viewSizeInterceptor and holds the result back until
     * the module has started.
     */
    private fun sendViewSize() {

        // Device degrees are mapped one-to-one: 90 gives ROTATION_90. Any value other than 0, 90,
        // 180 or 270 falls back to ROTATION_0.
        val rotation = when (viewService.deviceOrientationDegrees) {
            0 -> ZmqProtobuf.eRotation.Rotation.ROTATION_0
            90 -> ZmqProtobuf.eRotation.Rotation.ROTATION_90
            180 -> ZmqProtobuf.eRotation.Rotation.ROTATION_180
            270 -> ZmqProtobuf.eRotation.Rotation.ROTATION_270
            else -> ZmqProtobuf.eRotation.Rotation.ROTATION_0
        }
        val viewSizeBuilder = ZmqProtobuf.ViewSize.newBuilder().apply {
            orientation = rotation
        }

        // Fixed-width branch: the width and height are read from the main view's layout params.
        if (viewService.mainView!!.layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            viewSizeBuilder.size = ZmqProtobuf.Size.newBuilder().apply {
                w = viewService.mainView!!.layoutParams.width
                h = viewService.mainView!!.layoutParams.height
            }.build()
            viewModel.viewSize = Size(viewService.mainView!!.layoutParams.width, viewService.mainView!!.layoutParams.height)
            LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName",
                    "sendViewSize(rotation : ${rotation.name}, width : ${viewService.mainView!!.layoutParams.width}, height : ${viewService.mainView!!.layoutParams.height})",
                    EnumLogLevel.DEBUG)

        } else {

            // MATCH_PARENT branch: the root's measured size is used. Android reports 0 for both
            // until the root has been measured.
            viewSizeBuilder.size = ZmqProtobuf.Size.newBuilder().apply {
                w = viewService.rootView!!.measuredWidth
                h = viewService.rootView!!.measuredHeight
            }.build()

            // The view model's size is updated here too, before the interceptor runs, so it holds
            // the uncorrected size.
            viewModel.viewSize = Size(viewService.rootView!!.measuredWidth, viewService.rootView!!.measuredHeight)

            LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName", "sendViewSize(rotation : ${rotation.name}, width : ${viewService.rootView!!.measuredWidth}, height : ${viewService.rootView!!.measuredHeight})",
                    EnumLogLevel.DEBUG)

        }

        // The interceptor receives the builder with rotation and size already set, and the builder
        // it returns is built. Once started, the message is sent at once with this.toString() as
        // sender. Otherwise it is stored in viewSize for startInModule.
        viewSizeInterceptor.onViewSizeBuilderReceived(viewSizeBuilder).let {
            if (isStarted)
                msgHandler.sendMessage(this.toString(), it.build())
            else
                viewSize = it.build()
        }
    }

    /**
     * Callback given to the fatal error tutorials. Success reports onSdkFailed(errorMsg, true) to
     * the result listener. Failure throws IllegalArgumentException, so a caller must only ever
     * report success on it.
     */
    private inner class ExitSession(private val errorMsg : ErrorMsg) : SuccessOrFailure {
        override fun onFailure() { throw IllegalArgumentException("Not supposed to be called.") }
        override fun onSuccess() {
            resultListener.onSdkFailed(errorMsg, true)
        }
    }

    fun initView() {
        LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName", "Initializing view.", EnumLogLevel.DEBUG)
        // Lays out the view for the orientation in the current configuration. sendViewSize runs
        // afterwards so the size reflects the view just initialized.
        viewService.initView(currentOrientation = context.resources.configuration.orientation)
        sendViewSize()
    }

    override fun onCameraReady(cameraView : SurfaceViewRenderer) {
        // Called once the camera surface exists; the service places it in the layout.
        viewService.addCameraViewToLayout(cameraView)
    }

    private fun showDebugQuad(quad: Quad) {
        LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName", "Receive UIMsg => Quad : DEBUGCROPMASK", EnumLogLevel.DEBUG)
        // Shows a quad sent for debugging cropping.
        viewModel.dispatch(SdkAction.ShowDebugQuad(quad))
    }

    private fun onAdjustCrop(adjustCropRequest: ZmqProtobuf.AdjustCropRequest) {
        LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName", "onAdjustCropRequest => Mask = ${adjustCropRequest.cropMask}", EnumLogLevel.DEBUG)
        // Forwards the crop mask and its source, with the context, so the view can build the
        // adjust-crop screen.
        viewModel.dispatch(SdkAction.ShowAdjustCrop(adjustCropRequest.cropMask, adjustCropRequest.source, context))
    }

    private fun onShowLivenessTutorial(tutorialRequest: ZmqProtobuf.ShowLivenessTutorial) {
        LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName", "onShowLivenessTutorial => tutorial = '${tutorialRequest.id}'", EnumLogLevel.DEBUG)
        // Every tutorial first clears the message view, the banner, the loading view and the
        // consent card, so nothing overlaps it.
        viewModel.dispatch(SdkAction.HideMessageView)
        viewModel.dispatch(SdkAction.HideBanner)
        viewModel.dispatch(SdkAction.HideLoadingView)
        viewModel.dispatch(SdkAction.HideConsentCard)

        // Matching uses substring contains, so an id that embeds any listed code, such as
        // MOTION_ERROR_TOO_FAST.code, counts one retry. An id that contains none of them counts
        // nothing.
        if(listOf(ERROR_TOO_MANY_FACES.code,
                        MOTION_ERROR_FACE_MASK.code,
                        MOTION_ERROR_GENERIC.code,
                        MOTION_ERROR_NO_FACE.code,
                        MOTION_ERROR_TOO_FAST.code,
                        MOTION_ERROR_TOO_SLOW.code,
                        VIDEOIDSCAN_ERROR_GENERIC.code,
                        FATAL_NETWORK_TOO_SLOW.code,
                        FATAL_VIDEO_RESOLUTION_TOO_LOW.code).any { tutorialRequest.id.contains(it) })
            EventLogService.increaseCurrentRetryNb()

        // Network-too-slow is checked before resolution-too-low, so an id containing both codes
        // gets the network error. Any other id becomes a regular tutorial that carries
        // documentCrop, which may be null.
        val action = when {
            tutorialRequest.id.contains(FATAL_NETWORK_TOO_SLOW.code) -> {
                // Fatal tutorials carry an ExitSession, so confirming them ends the SDK with the
                // matching IdcheckioError.
                SdkAction.ShowErrorTutorial(
                        TutorialType.FATAL_NETWORK_TOO_SLOW,
                        ExitSession(IdcheckioError.NETWORK_TOO_SLOW_ERROR.toErrorMsg(null))
                )
            }
            tutorialRequest.id.contains(FATAL_VIDEO_RESOLUTION_TOO_LOW.code) -> {
                SdkAction.ShowErrorTutorial(
                        TutorialType.FATAL_VIDEO_RESOLUTION_TOO_LOW,
                        ExitSession(IdcheckioError.VIDEO_RESOLUTION_TOO_LOW.toErrorMsg(null))
                )
            }
            else -> {
                SdkAction.ShowTutorial(tutorialRequest.id, documentCrop)
            }
        }

        viewModel.dispatch(action)
    }

    private fun onShowDialog(dialogRequest: ZmqProtobuf.ShowDialog) {
        LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName", "onShowDialog => dialog = [${dialogRequest.dialogType}] ${dialogRequest.text}", EnumLogLevel.DEBUG)
        // The message view and banner are hidden before the dialog appears, and every dialog
        // counts as one retry.
        viewModel.dispatch(SdkAction.HideMessageView)
        viewModel.dispatch(SdkAction.HideBanner)
        viewModel.dispatch(SdkAction.ShowDialog(dialogRequest))
        EventLogService.increaseCurrentRetryNb()
    }

    fun setCommand(enumCommand : IEnumCommand, command : Command) {
        // Both maps are written with the same key so the service and the view model always resolve
        // a command the same way. Setting an existing key replaces its command.
        viewService.commandList[enumCommand] = command
        viewModel.commandList[enumCommand] = command
    }

    fun removeCommand(enumCommand : IEnumCommand) {
        // Removes the key from both maps to keep them in step.
        viewService.commandList.remove(enumCommand)
        viewModel.commandList.remove(enumCommand)
    }

    /**
     * Two messages must both arrive before NFC starts. If NFC_READY_TO_START comes first, the flag
     * is set and the loading view shows; the later START_NFC then hides loading and dispatches
     * StartNfc. If START_NFC comes first, the flag is set without loading, and NFC_READY_TO_START
     * then starts NFC.
     */
    private fun checkAndStartNfc(isReady: Boolean = false) {
        if(isNfcWaitingToStart) {
            viewModel.dispatch(SdkAction.HideLoadingView)
            viewModel.dispatch(SdkAction.StartNfc)
        }
        else {
            isNfcWaitingToStart = true
            if (isReady)
                viewModel.dispatch(SdkAction.ShowLoadingView)
        }
    }


    /**
     * The payload type depends on the message. Branches using a hard "as" cast throw
     * ClassCastException if the payload has another type. Branches using getUiType, "as?" or "is"
     * fall back instead.
     */
    @Suppress("NON_EXHAUSTIVE_WHEN", "COMPLEX_METHOD")
    override fun onMsg(msg: EnumMsg, data: Any?) {
        LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName", "Receive Msg => $msg", EnumLogLevel.DEBUG)
        when (msg) {
            EnumMsg.PROCESSING_RESULT -> {
                val results = data as ZmqProtobufResponse.FinalProcessingResults
                // Only applies when document liveness is on and there is at least one result. The
                // first result's crop is decoded from its file path. A missing cropResult stores a
                // null bitmap.
                if (captureParams.integrityCheck.docLiveness && results.resultsCount > 0) {
                    val intermediateBmp = results.getResults(0).cropResult?.let {
                        BitmapFactory.decodeFile(it.image.path)
                    }
                    viewModel.dispatch(SdkAction.StoreIntermediateBitmap(intermediateBmp))
                }
            }
            EnumMsg.DEBUG_QUAD -> { showDebugQuad(data as Quad) }
            EnumMsg.FACE_LOCATION -> {
                // The progress animation is shown only when the face is reported OK; other face
                // locations change nothing.
                if ((data as ZmqProtobuf.FaceLocation).faceOK)
                    viewModel.dispatch(SdkAction.ShowFaceMaskProgress)
            }
            EnumMsg.ADJUST_CROP -> { onAdjustCrop(data as ZmqProtobuf.AdjustCropRequest) }
            EnumMsg.LIVENESS_TUTORIAL -> { onShowLivenessTutorial(data as ZmqProtobuf.ShowLivenessTutorial) }
            EnumMsg.DIALOG -> { onShowDialog(data as ZmqProtobuf.ShowDialog) }
            EnumMsg.START_COLORS -> { viewModel.dispatch(SdkAction.StartColors) }
            EnumMsg.END_COLORS -> { viewModel.dispatch(SdkAction.EndColors) }
            // The three verso prompts differ only in their flags. The non-skippable and signature
            // prompts hide the skip option, and only the signature prompt sets
            // isVersoWithSignature.
            EnumMsg.PROMPT_SCAN_VERSO_NON_SKIPABLE -> { showSide2Popup(isSkipHidden = true, isVersoWithSignature = false, data = data) }
            EnumMsg.PROMPT_SCAN_VERSO_SKIPABLE -> { showSide2Popup(isSkipHidden = false, isVersoWithSignature = false, data = data) }
            EnumMsg.PROMPT_SCAN_VERSO_SCAN_VERSO_WITH_SIGNATURE -> { showSide2Popup(isSkipHidden = true, isVersoWithSignature = true, data = data) }
            // Each retry prompt passes its SuccessOrFailure payload through with a RetryType
            // matching the message.
            EnumMsg.PROMPT_RETRY -> { showRetryPopUp(data as SuccessOrFailure, RetryType.DEFAULT) }
            EnumMsg.PROMPT_RETRY_MODEL_REJECTED -> { showRetryPopUp(data as SuccessOrFailure, RetryType.MODEL_REJECTED) }
            EnumMsg.PROMPT_RETRY_DOC_EXPIRED -> { showRetryPopUp(data as SuccessOrFailure, RetryType.DOC_EXPIRED) }
            EnumMsg.START_TOUCH_SCREEN -> {
                viewModel.dispatch(SdkAction.StartFocusOnTouch)
            }
            EnumMsg.STOP_TOUCH_SCREEN -> {
                viewModel.dispatch(SdkAction.StopFocusOnTouch)
            }
            EnumMsg.CLEAR -> {
                viewModel.dispatch(SdkAction.HideMessageView)
                viewModel.dispatch(SdkAction.HideBanner)
            }
            EnumMsg.DISPLAY_MOTION -> {
                showMessage(EnumMessageView.DISPLAY_MOTION, uiType = getUiType(data))
                EventLogService.useScope { }
            }
            // Liveness QA messages go through showLivenessMessage, so they appear at the TOP
            // position instead of the MIDDLE default of showMessage. A payload of UIType.BANNER
            // switches any of them to the banner.
            EnumMsg.LIVENESS_QA_ACQUIRING_DATA -> showLivenessMessage(EnumMessageView.LIVENESS_QA_ACQUIRING_DATA, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_TOO_BLUR -> showLivenessMessage(EnumMessageView.LIVENESS_QA_TOO_BLUR, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_WRONG_EXPOSURE -> showLivenessMessage(EnumMessageView.LIVENESS_QA_WRONG_EXPOSURE, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_EXPOSURE_SIDE -> showLivenessMessage(EnumMessageView.LIVENESS_QA_EXPOSURE_SIDE, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_ROLLING_INTENSITY -> showLivenessMessage(EnumMessageView.LIVENESS_QA_ROLLING_INTENSITY, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_FACE_DETECTION -> showLivenessMessage(EnumMessageView.LIVENESS_QA_FACE_DETECTION, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_TOO_MANY_FACES -> showLivenessMessage(EnumMessageView.LIVENESS_QA_TOO_MANY_FACES, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_FACE_TOO_SMALL -> showLivenessMessage(EnumMessageView.LIVENESS_QA_FACE_TOO_SMALL, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_FACE_TOO_BIG -> showLivenessMessage(EnumMessageView.LIVENESS_QA_FACE_TOO_BIG, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_NOT_CENTERED -> showLivenessMessage(EnumMessageView.LIVENESS_QA_NOT_CENTERED, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_MOTION -> showLivenessMessage(EnumMessageView.LIVENESS_QA_MOTION, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_MOTION_ABORT_TOOBIG -> showLivenessMessage(EnumMessageView.LIVENESS_QA_MOTION_ABORT_TOOBIG, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_MOTION_ABORT_LOSTFACE -> showLivenessMessage(EnumMessageView.LIVENESS_QA_MOTION_ABORT_LOSTFACE, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_MOTION_ABORT_TOOBLURY -> showLivenessMessage(EnumMessageView.LIVENESS_QA_MOTION_ABORT_TOOBLURY, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_MOTION_ABORT_TRANSLATE -> showLivenessMessage(EnumMessageView.LIVENESS_QA_MOTION_ABORT_TRANSLATE, uiType = getUiType(data))
            // The two head-turn messages map to the MOTION-named view messages.
            EnumMsg.LIVENESS_QA_TURN_HEAD_RIGHT -> showLivenessMessage(EnumMessageView.LIVENESS_QA_MOTION_TURN_HEAD_RIGHT, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_TURN_HEAD_BACK -> showLivenessMessage(EnumMessageView.LIVENESS_QA_MOTION_TURN_HEAD_BACK, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_SECURE_WAIT -> showLivenessMessage(EnumMessageView.LIVENESS_QA_SECURE_WAIT, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_ENV_TOO_BRIGHT -> showLivenessMessage(EnumMessageView.LIVENESS_QA_ENV_TOO_BRIGHT, uiType = getUiType(data))
            EnumMsg.LIVENESS_QA_SCREEN_BRIGHTNESS_TOO_LOW -> showLivenessMessage(EnumMessageView.LIVENESS_QA_SCREEN_BRIGHTNESS_TOO_LOW, uiType = getUiType(data))
            EnumMsg.SHOW_FLASH -> {
                viewModel.dispatch(SdkAction.ShowFlash)
            }
            EnumMsg.HIDE_FLASH -> { viewModel.dispatch(SdkAction.HideFlash) }
            EnumMsg.OCR_SUCCEEDED_WITHOUT_MRZ_DOCUMENT -> showMessage(EnumMessageView.OCR_SUCCEEDED_WITHOUT_MRZ_DOCUMENT, uiType = getUiType(data))
            EnumMsg.OCR_SUCCEEDED_WITHOUT_MRZ_THIS_SIDE -> showMessage(EnumMessageView.OCR_SUCCEEDED_WITHOUT_MRZ_THIS_SIDE, uiType = getUiType(data))
            EnumMsg.SHOW_MANUAL_BUTTON -> { viewModel.dispatch(SdkAction.ShowManualButton) }
            EnumMsg.HIDE_MANUAL_BUTTON -> { viewModel.dispatch(SdkAction.HideManualButton) }
            EnumMsg.SHOW_ZOOM -> {
                showMessage(EnumMessageView.SHOW_ZOOM, uiType = getUiType(data))
                EventLogService.useScope { }
            }
            EnumMsg.HIDE_ZOOM -> viewModel.dispatch(SdkAction.HideMessageView)
            EnumMsg.IMAGE_BLUR -> {
                showMessage(EnumMessageView.IMAGE_BLUR, uiType = getUiType(data))
                EventLogService.useScope { }
            }
            EnumMsg.IMAGE_GLARE -> {
                showMessage(EnumMessageView.IMAGE_GLARE, uiType = getUiType(data))
                EventLogService.useScope { }
            }
            // Network status messages for liveness use the same TOP position as the QA messages.
            EnumMsg.FALCON_NETWORK_RECO_LATER_GENERIC -> showLivenessMessage(EnumMessageView.FALCON_NETWORK_RECO_LATER_GENERIC, uiType = getUiType(data))
            EnumMsg.FALCON_NETWORK_RECO_LATER_SATURATED -> showLivenessMessage(EnumMessageView.FALCON_NETWORK_RECO_LATER_SATURATED, uiType = getUiType(data))
            EnumMsg.FALCON_NETWORK_ABORTED_TOKEN -> showLivenessMessage(EnumMessageView.FALCON_NETWORK_ABORTED_TOKEN, uiType = getUiType(data))
            // HIDE_CONFIRM closes whatever popup is open.
            EnumMsg.HIDE_CONFIRM -> viewModel.dispatch(SdkAction.HidePopup)

            EnumMsg.OCR_FAILED -> {
                // A failed OCR shows the DISPLAY_MRZ message.
                showMessage(EnumMessageView.DISPLAY_MRZ, uiType = getUiType(data))
                EventLogService.useScope { }
            }

            EnumMsg.SHOW_LOGO -> {
                viewModel.dispatch(SdkAction.ShowLogo)
            }

            // The initialization spinner and general loading share a single loading view, so
            // either pair shows or hides the same thing.
            EnumMsg.SHOW_INITIALIZATION_SPINNER, EnumMsg.SHOW_LOADING -> {
                viewModel.dispatch(SdkAction.ShowLoadingView)
            }

            EnumMsg.HIDE_INITIALIZATION_SPINNER, EnumMsg.HIDE_LOADING -> {
                viewModel.dispatch(SdkAction.HideLoadingView)
            }

            // A picture in progress shows the DISPLAY_APPERTURE message.
            EnumMsg.PICTURE_IN_PROGRESS -> showMessage(EnumMessageView.DISPLAY_APPERTURE, uiType = getUiType(data))
            EnumMsg.SHOW_SCANNER_ANIMATION -> {
                // The message view is hidden before the infinite mask animation starts.
                viewModel.dispatch(SdkAction.HideMessageView)
                viewModel.dispatch(SdkAction.ShowMaskInfiniteAnimation)
            }
            EnumMsg.OCR_CHECKSUM_KO -> {
                // A bad checksum reuses the OCR_SUCCEEDED_WITHOUT_MRZ_DOCUMENT message.
                showMessage(EnumMessageView.OCR_SUCCEEDED_WITHOUT_MRZ_DOCUMENT, uiType = getUiType(data))
                EventLogService.useScope { }
            }

            EnumMsg.OCR_BAD_DOCTYPE -> {
                showMessage(EnumMessageView.REJECTED_DOCUMENT, uiType = getUiType(data))
                EventLogService.useScope { }
            }

            EnumMsg.QUAD -> {
                val quad = data as Quad
                LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName",
                        "Receive quad => $quad", EnumLogLevel.DEBUG)

                // An empty quad is ignored, leaving the mask as it was. A non-empty one shows the
                // mask, clears loading and the audio/video tutorial, then moves the mask.
                if (!quad.isEmpty()) {
                    viewModel.dispatch(SdkAction.ShowMask)
                    viewModel.dispatch(SdkAction.HideLoadingView)
                    viewModel.dispatch(SdkAction.HideTutorialForAudioVideo)
                    viewModel.dispatch(SdkAction.UpdateMask(quad))
                }
            }
            EnumMsg.FACE_QUAD -> {
                val quad = data as Quad
                LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName",
                        "Receive quad => $quad", EnumLogLevel.DEBUG)
                // Unlike QUAD, a face quad updates the mask even when it is empty and shows
                // nothing else.
                viewModel.dispatch(SdkAction.UpdateMask(quad))
            }

            EnumMsg.SHOW_FACE_MASK -> {
                // Showing the face mask also clears the audio/video tutorial, the consent card and
                // loading.
                viewModel.dispatch(SdkAction.ShowFaceMask)
                viewModel.dispatch(SdkAction.HideTutorialForAudioVideo)
                viewModel.dispatch(SdkAction.HideConsentCard)
                viewModel.dispatch(SdkAction.HideLoadingView)
            }

            EnumMsg.SHOW_MASK -> viewModel.dispatch(SdkAction.ShowMask)

            EnumMsg.DISPLAY_PROGRESS_BAR -> {
                // Any payload other than UIType.BANNER resets the flag to false.
                isBannerUsedForUpload = UIType.BANNER == getUiType(data)

                // A video ID scan step takes precedence. Otherwise only a LIVENESS document shows
                // face-mask uploading, and any other case only updates the flag.
                if(captureParams.documentStepType == DocumentStepType.VIDEOIDSCAN)
                    viewModel.dispatch(SdkAction.VideoScanChallengeEnd)
                else if (captureParams.documentType == DocumentType.LIVENESS)
                    viewModel.dispatch(SdkAction.ShowFaceMaskUploading(isBannerUsedForUpload))
            }

            EnumMsg.HIDE_PROGRESS_BAR -> {
                //do nothing
            }

            EnumMsg.DATA -> {
                // Before the confirm popup, the mask, message and loading are cleared so the popup
                // shows the Data payload alone.
                hideMaskAndMessage()
                viewModel.dispatch(SdkAction.HideLoadingView)
                viewModel.dispatch(SdkAction.ShowConfirmPopup(data as Data, context))
            }

            EnumMsg.DEBUG_MASK -> {
                val mask = data as ZmqProtobuf.ShowDebug.ShowMask
                // The mask's corners are passed in the order leftTop, leftBottom, rightTop,
                // rightBottom.
                val quad = Quad(mask.m.leftTop, mask.m.leftBottom, mask.m.rightTop, mask.m.rightBottom)

                viewModel.dispatch(SdkAction.UpdateDebugMask(quad, mask.id, mask.color))
            }

            EnumMsg.DEBUG_TEXT -> {
                val debugText = (data as ZmqProtobuf.ShowDebug.ShowText).text
                viewModel.dispatch(SdkAction.UpdateDebugText(debugText))
            }

            // Both NFC start messages go through the handshake in checkAndStartNfc.
            EnumMsg.START_NFC -> checkAndStartNfc()
            EnumMsg.NFC_READY_TO_START -> checkAndStartNfc(isReady = true)

            EnumMsg.NFC_RESULT -> {
                // A chip result jumps the progress to 100 and closes the eMRTD sheet.
                viewModel.dispatch(SdkAction.UpdateEmrtdProgress(100))
                viewModel.dispatch(SdkAction.HideEmrtdBottomSheet)
            }
            EnumMsg.CHIP_FOUND -> {
                viewModel.dispatch(SdkAction.NfcFound)
                // Counter captured by the timer below, so it starts at 0 for each chip found.
                var curTempProgress = 0

                // A 10 s timer ticking about every 1000 ms. Each tick raises the shown progress by
                // 1 until it reaches 10, then keeps sending 10. For example, after three ticks the
                // bar shows 3.
                emrtdTimerFakeProgress = object: CountDownTimer(10000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        if(curTempProgress != 10)
                            ++curTempProgress

                        viewModel.dispatch(SdkAction.UpdateEmrtdProgress(curTempProgress))
                    }
                    override fun onFinish() { }
                }.start()
            }
            // Forwards back presses on the NFC screen to the view model.
            EnumMsg.NFC_BACK_PRESSED -> viewModel.dispatch(SdkAction.NfcBackPressed)

            // Error or cancel stops the progress timer and closes the sheet.
            EnumMsg.NFC_ERROR, EnumMsg.NFC_CANCEL -> stopEmrtdBottomSheet()

            // These guidance messages, and the pending, lost, progress and torch messages below,
            // are received and leave the UI unchanged.
            EnumMsg.VIDEOIDSCAN_DOCUMENT_NOT_FOUND,
            EnumMsg.VIDEOIDSCAN_GET_DOCUMENT_CENTERED,
            EnumMsg.VIDEOIDSCAN_GET_DOCUMENT_CLOSER,
            EnumMsg.VIDEOIDSCAN_GET_DOCUMENT_FURTHER,
            EnumMsg.VIDEOIDSCAN_TILT_DOCUMENT_HORIZONTALLY,
            EnumMsg.VIDEOIDSCAN_TILT_DOCUMENT_VERTICALLY -> {

            }

            EnumMsg.VIDEOIDSCAN_RECORD_PENDING -> {
                // Do nothing
            }
            EnumMsg.VIDEOIDSCAN_DOCUMENT_LOST -> {
                // Do nothing
            }

            EnumMsg.VIDEOIDSCAN_CAPTURE_FINISHED -> {
                // The tilt animation is stopped before the message view is hidden.
                stopTiltDocumentAnimation()
                viewModel.dispatch(SdkAction.HideMessageView)
            }

            EnumMsg.VIDEOIDSCAN_DOC_ACQUISITION_PROGRESS -> {}

            EnumMsg.VIDEOIDSCAN_CAPTURE_TORCH_ON -> {}

            EnumMsg.VIDEOIDSCAN_CAPTURE_TORCH_OFF -> {}

            EnumMsg.VIDEOIDSCAN_CAPTURE_WITHOUT_QA -> {
                // Capture without QA shows the progress quad, the vertical-tilt message and the
                // horizontal-axis tilt animation.
                viewModel.dispatch(SdkAction.ShowVideoScanProgressQuad)
                showMessage(EnumMessageView.VIDEOIDSCAN_TILT_DOCUMENT_VERTICALLY, uiType = getUiType(data))
                showTileDocumentXAxisAnimation()
            }

            EnumMsg.VIDEOIDSCAN_PUT_FACE_IN_TARGET -> {
                viewModel.dispatch(SdkAction.HideMessageView)
            }

            EnumMsg.VIDEOIDSCAN_TILT_FINISHED -> {
                // Ends the tilt animation with a fade instead of the hard stop used at capture
                // end.
                fadeOutTiltDocumentAnimation()
            }

            EnumMsg.VIDEOIDSCAN_HOLD_POSITION -> {
                showMessage(EnumMessageView.VIDEOIDSCAN_HOLD_POSITION, uiType = getUiType(data))
            }

            EnumMsg.VIDEOIDSCAN_CROP_IMAGE -> {
                // A payload that is not an Image leaves onMsg without changing anything.
                val image = if (data is Image) data else null

                image ?: return

                // The bitmap is kept as documentCrop for later tutorials and also stored in the
                // view model as the intermediate image.
                ImageUtils.convertProtobufImageToBitmap(image)
                        .also {
                            documentCrop = it
                            viewModel.dispatch(SdkAction.StoreIntermediateBitmap(it))
                        }
            }

            // Both flat-centered messages show the same view message.
            EnumMsg.VIDEOIDSCAN_GET_DOCUMENT_FLAT_CENTERED_BEFORE_TILT -> showMessage(EnumMessageView.VIDEOIDSCAN_GET_DOCUMENT_FLAT_CENTERED, uiType = getUiType(data))

            EnumMsg.VIDEOIDSCAN_GET_DOCUMENT_FLAT_CENTERED -> showMessage(EnumMessageView.VIDEOIDSCAN_GET_DOCUMENT_FLAT_CENTERED, uiType = getUiType(data))

            EnumMsg.NFC_MISSING_TUTORIAL -> {
                viewModel.dispatch(SdkAction.HideMessageView)
                // The NFC tutorials receive the SuccessOrFailure callback from the payload, so the
                // tutorial answers through it.
                viewModel.dispatch(SdkAction.ShowActivateNfcTutorial(data as SuccessOrFailure))
            }

            EnumMsg.START_NFC_TUTORIAL -> {
                viewModel.dispatch(SdkAction.HideMessageView)
                viewModel.dispatch(SdkAction.ShowStartEmrtdTutorial(data as SuccessOrFailure))
            }

            EnumMsg.HIDE_TUTORIAL -> viewModel.dispatch(SdkAction.HideTutorial)

            // A missing or non-Boolean payload means false.
            EnumMsg.SHOW_END_CAPTURE_MASK -> showThanksAndCompleteMask(data as? Boolean ?: false)

            EnumMsg.CHALLENGE_QUAD -> viewModel.dispatch(SdkAction.ShowChallengeMask(data as Quad))

            EnumMsg.CHALLENGE_FACE -> {
                // A null payload stores a null challenge face.
                val picture = (data as Image?)?.let { ImageUtils.convertProtobufImageToBitmap(it) }
                viewModel.dispatch(SdkAction.StoreChallengeFace(picture))
            }

            EnumMsg.START_VIDEO -> { viewModel.dispatch(SdkAction.ShowVideoPoint) }
            EnumMsg.STOP_VIDEO -> { viewModel.dispatch(SdkAction.HideVideoPoint) }
            EnumMsg.HIDE_MASK_AND_MESSAGE -> hideMaskAndMessage()
            EnumMsg.SHOW_LOADING_CARD -> { viewModel.dispatch(SdkAction.ShowLoadingCard) }

            EnumMsg.UPDATE_SIDE -> {
                // Passes the side being captured to the view model as an ImagePart.
                viewModel.dispatch(SdkAction.UpdateSide(data as ImagePart))
            }

            EnumMsg.MOTION_CHALLENGE_HAND -> {
                // Both motion challenges appear at the TOP position through showLivenessMessage.
                showLivenessMessage(EnumMessageView.HAND_VIDEO, uiType = getUiType(data))
            }

            EnumMsg.MOTION_CHALLENGE_TURN -> {
                showLivenessMessage(EnumMessageView.MOTION_VIDEO, uiType = getUiType(data))
            }

            else -> {
                // Messages with no branch are only logged, at VERBOSE level.
                val className = UIModule::class.java.simpleName ?: "NoSimpleName"
                LoggingService.writeLog(className, "Unhandled msg: $msg", EnumLogLevel.VERBOSE)
            }
        }
    }

    /**
     * Returns the payload when it is a UIType, otherwise TOAST. For example, a Quad payload or
     * null gives TOAST, and UIType.BANNER stays BANNER.
     */
    private fun getUiType(data: Any?): UIType {
        val uiType = if(data is UIType) data else null
        LoggingService.writeLog(UIModule::class.java.simpleName ?: "NoSimpleName",
                "Received UIType: $uiType", EnumLogLevel.VERBOSE)
        return uiType ?: UIType.TOAST
    }

    private fun showSide2Popup(isSkipHidden: Boolean, isVersoWithSignature: Boolean, data: Any?) {
        // The mask, message and loading are cleared so the popup is the only thing shown. The
        // payload must be a SuccessOrFailure.
        hideMaskAndMessage()
        viewModel.dispatch(SdkAction.HideLoadingView)
        viewModel.dispatch(SdkAction.ShowSide2Popup(isSkipHidden, isVersoWithSignature, context, data as SuccessOrFailure))
    }

    private fun showRetryPopUp(callback: SuccessOrFailure, retryType: RetryType) {
        // Same clearing as the verso popup, then the retry popup with its type and callback.
        hideMaskAndMessage()
        viewModel.dispatch(SdkAction.HideLoadingView)
        viewModel.dispatch(SdkAction.ShowRetryPopup(context, callback, retryType))
    }

    private fun showThanksAndCompleteMask(bioLiveness: Boolean) {
        // The THANKS message follows the upload's form: a banner if uploads used the banner,
        // otherwise a toast.
        viewModel.dispatch(SdkAction.ShowCompleteMask(bioLiveness))

        showMessage(EnumMessageView.THANKS, uiType = if(isBannerUsedForUpload) UIType.BANNER else UIType.TOAST)
    }

    private fun hideMaskAndMessage() {
        // Used before popups and on HIDE_MASK_AND_MESSAGE to clear the capture overlay.
        viewModel.dispatch(SdkAction.HideMask)
        viewModel.dispatch(SdkAction.HideMessageView)
    }

    private fun stopEmrtdBottomSheet() {
        // The safe call skips cancelling when no chip was found yet, and the sheet is still
        // hidden.
        emrtdTimerFakeProgress?.cancel()
        viewModel.dispatch(SdkAction.HideEmrtdBottomSheet)
    }

    fun redraw() {
        // Asks the view model to redraw with the current context.
        viewModel.dispatch(SdkAction.Redraw(context))
    }
    private fun showTileDocumentXAxisAnimation() {
        // Any orientation other than portrait, including undefined, is sent as landscape (false).
        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        viewModel.dispatch(SdkAction.ShowVideoIdScanTiltDocumentXAxisAnimation(isPortrait))
    }

    private fun stopTiltDocumentAnimation() {
        viewModel.dispatch(SdkAction.StopVideoIdScanTiltDocumentAnimation)
    }

    private fun fadeOutTiltDocumentAnimation() {
        viewModel.dispatch(SdkAction.FadeOutVideoIdScanTiltDocumentAnimation)
    }

    /**
     * Same as showMessage except that the default position is TOP, which every caller in this
     * class keeps.
     */
    private fun showLivenessMessage(
        message: EnumMessageView,
        messageViewType: MessageViewType = MessageViewType.TOP,
        uiType : UIType = UIType.TOAST) {

        showMessage(message, messageViewType, uiType)

    }

    private fun showMessage(
            message: EnumMessageView,
            messageViewType: MessageViewType = MessageViewType.MIDDLE,
            uiType : UIType = UIType.TOAST) {

        // TOAST shows the message view at the given position, BANNER shows the banner, and every
        // other UIType shows nothing.
        when (uiType) {
            UIType.TOAST -> {
                viewModel.dispatch(SdkAction.ShowMessageView(message, messageViewType))
            }
            UIType.BANNER -> {
                viewModel.dispatch(SdkAction.ShowBanner(message))
            }

            else -> { }
        }

    }

    fun clearEmrtdObserver() {
        // Delegates to the view service, which holds the eMRTD observer.
        viewService.clearEmrtdObserver()
    }
}
