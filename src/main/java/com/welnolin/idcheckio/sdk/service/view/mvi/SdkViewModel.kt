/*
 * Turns SdkAction events from the capture flow into updates of one SdkState, and runs capture
 * commands such as flash, picture, crop, back and tutorial skip. handle() sees each action with
 * the current state and calls updateState with a lambda that copies one sub-state with changed
 * fields. Colours come from the theme getters at the end of the class, which prefer explicit Theme
 * values and otherwise resolve DayNightTheme resource ids. SetCaptureParams, and the theme,
 * resources and commandList fields, must be set before the actions that read them. A few fields
 * carry state between actions: the audio/video flag, the consent callback, temporary bitmaps and
 * the blur-timer handler.
 */
@file:JvmName("SdkViewModelKt")

package com.welnolin.idcheckio.sdk.service.view.mvi

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper

import com.welnolin.idcheckio.sdk.BuildConfig
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.bean.DebugMask
import com.welnolin.idcheckio.sdk.bean.DisplayMode
import com.welnolin.idcheckio.sdk.bean.DocumentStepType
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.EnumParameters
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.bean.Theme
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.camera.Size
import com.welnolin.idcheckio.sdk.manager.IConsentCallback
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.module.ui.command.AcceptAdjustCrop
import com.welnolin.idcheckio.sdk.module.ui.command.Command
import com.welnolin.idcheckio.sdk.module.ui.command.ConfirmDialogClick
import com.welnolin.idcheckio.sdk.module.ui.command.EnumCommand
import com.welnolin.idcheckio.sdk.module.ui.command.EnumCommandInternal
import com.welnolin.idcheckio.sdk.module.ui.command.IEnumCommand
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.TiltingDocumentAnimator
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.customview.RadioType
import com.welnolin.idcheckio.sdk.service.view.maskview.quad.QuadDisplayType
import com.welnolin.idcheckio.sdk.service.view.mvi.specific.ShowTutorial
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DialogType
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskType
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.copyWithMaskType
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.buildTutorialMessageForEmrtd
import com.welnolin.idcheckio.sdk.utils.ViewUtils
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

/**
 * View model for the capture screen. Each action either changes one or more sub-states, runs a
 * command from commandList, or does both.
 */
class SdkViewModel : BaseSdkViewModel() {

    /**
     * Used only by the colour getters, with resources, to resolve DayNightTheme colour ids into
     * colour ints. Reading any colour before this is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appTheme: Resources.Theme
    lateinit var resources: Resources
    /**
     * Set by HideTutorial only for VIDEOIDSCAN steps or LIVENESS documents.
     * HideTutorialForAudioVideo reads it once and clears it, so each such HideTutorial allows one
     * HIDE_TUTORIAL_FOR_AUDIO_VIDEO update.
     */
    private var isAudioVideoReady = false
    /**
     * Explicit colour and display-mode overrides. A null property falls back to the matching
     * dayNightTheme value in the getters below.
     */
    lateinit var theme: Theme
    lateinit var dayNightTheme: DayNightTheme
    /**
     * Assigned only by SetCaptureParams. Flash, manual button, retry, tutorial and mask actions
     * read it, so it must arrive before them.
     */
    lateinit var captureParams: CaptureParams
    lateinit var viewSize: Size
    /**
     * Commands looked up by key when an action fires. A missing key is skipped silently by the
     * ?.execute() calls. The typed ones are cast with as?, so a command of another class is
     * skipped too.
     */
    val commandList: MutableMap<IEnumCommand, Command> = HashMap()

    /**
     * Stored by ShowConsentCard and called by ConsentClick. If ConsentClick comes before any
     * ShowConsentCard, nothing is called.
     */
    private var consentCallback: IConsentCallback? = null

    /**
     * Set by StoreIntermediateBitmap only when it carries a non-null bitmap, so an earlier image
     * stays in place otherwise.
     */
    var tempCroppedImage: Bitmap? = null
    /**
     * Replaced on every StoreChallengeFace, which may also set it to null.
     */
    var tempFaceImage: Bitmap? = null

    /**
     * Holds the handler from the last StartMessageViewTimer, so HideMessageViewAndCancelTimer can
     * drop its pending post.
     */
    private var adjustCropHandler: Handler? = null

    init {
        // Gives the base class a fresh default SdkState before any action is handled.
        init(SdkState())
    }

    companion object {
        private const val TAG = "SdkViewModel"
    }

    /**
     * Dispatches on the action type. Branches that read `state` see the value passed in, while
     * those that read `this.state` after an updateState see the state after that update.
     */
    override fun handle(action: SdkAction, state: SdkState) {
        // canonicalName is null for anonymous or local classes, so the log line then gets an empty
        // string instead of failing.
        LoggingService.writeLog(TAG, action::class.java.canonicalName ?: "", EnumLogLevel.VERBOSE)
        when (action) {
            is SdkAction.SetCaptureParams -> {
                captureParams = action.captureParams
                // Compared with == true, so a null or non-Boolean default leaves the confirm-abort
                // flag as it was instead of throwing.
                if (captureParams.getExtraParameterOrDefault(EnumExtraParameters.CONFIRM_ABORT) == true) {
                    updateState { it.actionState.copy(isConfirmAbortActivated = true) }
                }
            }
            is SdkAction.ShowLogo -> updateState { it.logoState.copy(isLogoDisplayed = true) }
            is SdkAction.ShowTutorial -> {
                // ShowTutorial turns the id into a tutorial type and a message. Both are stored
                // together with the current theme colours.
                val (tutorialType, tutorialMessage) = ShowTutorial().process(action.tutorialId)

                updateState {
                    it.tutorialState.copy(
                        tutorialToShow = tutorialType,
                        tutorialMessage = tutorialMessage,
                        primaryColor = primaryColor,
                        backgroundColor = secondaryBackgroundColor,
                        foregroundColor = backgroundColor,
                        displayMode = displayMode,
                        titleColor = titleColor,
                        textColor = textColor)
                }
            }
            is SdkAction.ShowLoadingView -> {
                // The loading card's visibility copies whether the consent card is shown right
                // now. isLoadingViewDisplayed is left as it is here.
                val consentDisplayed = state.consentState.isConsentDisplayed
                updateState { it.loadingViewState.copy(isLoadingCardDisplayed = consentDisplayed,
                        primaryColor = primaryColor,
                        secondaryColor = secondaryBackgroundColor,
                        backgroundColor = backgroundColor,
                        displayMode = displayMode,
                        titleColor = titleColor,
                        textColor = textColor) }
            }
            is SdkAction.HideLoadingView -> updateState { it.loadingViewState.copy(isLoadingViewDisplayed = false, progress = 0) }
            is SdkAction.ShowMask -> updateState { it.maskState.copy(isMaskDisplayed = true,
                    maskColor = borderColor,
                    backgroundColor = secondaryBackgroundColor,
                    quadToDisplayType = QuadDisplayType.CROP_QUAD,
                    withIndeterminateAnim = false)
            }
            is SdkAction.HideMask -> updateState { it.maskState.copy(
                isMaskDisplayed = false,
                withIndeterminateAnim = false,
                indeterminateQuadMaskResId = null,
                determinateQuadMaskResId = null,
                isImageViewMaskDisplayed = false,
                imageViewMaskResId = null,
                isChallengeMaskDisplayed = false) }
            is SdkAction.UpdateMask -> updateState { it.maskState.copy(
                isMaskDisplayed = true,
                quad = action.quad,
                quadToDisplayType = QuadDisplayType.CROP_QUAD,
                indeterminateQuadMaskResId = R.drawable.idcheckio_indeterminate_dotted_border) }
            is SdkAction.ShowDebugQuad -> {
                // The simple debug quad is drawn only in debug builds and only for a non-empty
                // quad. Otherwise the mask is hidden and switched back to the crop quad.
                if (!action.quad.isEmpty() && BuildConfig.BUILD_TYPE == "debug") {
                    updateState { it.maskState.copy(isMaskDisplayed = true, quad = action.quad, quadToDisplayType = QuadDisplayType.SIMPLE_QUAD) }
                } else {
                    updateState { it.maskState.copy(isMaskDisplayed = false, quadToDisplayType = QuadDisplayType.CROP_QUAD) }
                }
            }
            is SdkAction.HideDebugQuad -> updateState { it.maskState.copy(isMaskDisplayed = false, quadToDisplayType = QuadDisplayType.CROP_QUAD) }
            is SdkAction.ShowFlash -> {
                // Updates the state first, so the next line reads the stored pressed flag. If the
                // torch was left pressed before, it is switched back on when the flash button
                // reappears.
                updateState { it.torchState.copy(isFlashDisplayed = true, backgroundColor = secondaryBackgroundColor) }
                if (this.state.torchState.isFlashPressed) commandList[EnumCommand.StartFlash]?.execute()
            }
            is SdkAction.HideFlash -> {
                // Clears the pressed flag as well as hiding the button, so a later ShowFlash does
                // not turn the torch back on.
                updateState { it.torchState.copy(isFlashDisplayed = false, isFlashPressed = false) }
                commandList[EnumCommand.StopFlash]?.execute()
            }
            is SdkAction.SwitchFlash -> {
                // Toggles the pressed flag and runs the matching command. Example: pressed=false
                // becomes pressed=true and runs StartFlash, and a second SwitchFlash runs
                // StopFlash.
                if (this.state.torchState.isFlashPressed) {
                    updateState { it.torchState.copy(isFlashPressed = false) }
                    commandList[EnumCommand.StopFlash]?.execute()
                } else {
                    updateState { it.torchState.copy(isFlashPressed = true) }
                    commandList[EnumCommand.StartFlash]?.execute()
                }
            }
            is SdkAction.ShowManualButton -> {
                // The ORIENTATION value is cast with a hard `as`, so a non-Orientation value
                // throws ClassCastException.
                updateState { it.manualButtonState.copy(isManualButtonDisplayed = true, orientation = captureParams.getParameterOrDefault(EnumParameters.ORIENTATION) as Orientation, backgroundColor = secondaryBackgroundColor) }
            }
            is SdkAction.HideManualButton -> updateState { it.manualButtonState.copy(isManualButtonDisplayed = false) }
            is SdkAction.ManualButtonClick -> commandList[EnumCommand.TakePicture]?.execute()
            is SdkAction.HidePopup -> updateState { it.tutorialState.copy(tutorialToShow = null) }
            is SdkAction.ShowConfirmPopup -> {
                // Accept and refuse are handled the same way: either answer hides the tutorial and
                // runs the SkipTutorial command.
                val successOrFailure = object : SuccessOrFailure {
                    override fun onSuccess() {
                        sendHideTutorial()
                    }

                    override fun onFailure() {
                        sendHideTutorial()
                    }
                }

                when {
                    // Checked in order: a recognized document type shows VALID_ID_PICTURE with no
                    // bitmap. If there is none, a crop result comes before the raw source. If none
                    // of the three matches, the state is left unchanged.
                    action.data.confirmRequest.data.extractResult.document.classInfo.type != ZmqProtobufResponse.ClassInfo.DocumentType.UNKNOWN -> {
                        updateState {
                            it.tutorialState.copy(tutorialToShow = TutorialType.VALID_ID_PICTURE,
                                displayMode = displayMode,
                                successOrFailure = successOrFailure,
                                primaryColor = primaryColor,
                                backgroundColor = secondaryBackgroundColor,
                                foregroundColor = backgroundColor,
                                titleColor = titleColor,
                                textColor = textColor)
                        }
                    }
                    // Decodes the cropped image from its bytes, width, height and format value,
                    // with 500 and 500 as the last two arguments, and shows it in the
                    // CROPPED_PICTURE popup.
                    action.data.confirmRequest.data.hasCropResult() -> {
                        action.data.confirmRequest.data.cropResult.image.run {
                            updateState {
                                it.tutorialState.copy(
                                    tutorialToShow = TutorialType.CROPPED_PICTURE,
                                    documentBitmap = ViewUtils.decodeSampledBitmapFromByteArray(
                                        data.toByteArray(), width, height, formatValue, 500, 500
                                    ),
                                    displayMode = displayMode,
                                    successOrFailure = successOrFailure,
                                    primaryColor = primaryColor,
                                    backgroundColor = secondaryBackgroundColor,
                                    foregroundColor = backgroundColor,
                                    titleColor = titleColor,
                                    textColor = textColor)
                            }
                        }
                    }
                    // Same as the crop branch, but it uses the source image when no crop result is
                    // present.
                    action.data.confirmRequest.data.hasSource() -> {
                        action.data.confirmRequest.data.source.run {
                            updateState {
                                it.tutorialState.copy(
                                    tutorialToShow = TutorialType.CROPPED_PICTURE,
                                    documentBitmap = ViewUtils.decodeSampledBitmapFromByteArray(
                                        data.toByteArray(), width, height, formatValue, 500, 500
                                    ),
                                    displayMode = displayMode,
                                    successOrFailure = successOrFailure,
                                    primaryColor = primaryColor,
                                    backgroundColor = secondaryBackgroundColor,
                                    foregroundColor = backgroundColor,
                                    titleColor = titleColor,
                                    textColor = textColor)
                            }
                        }
                    }
                }
            }
            is SdkAction.GetImageDone -> updateState { it.tutorialState.copy(isDocumentCountUpdated = true) }
            is SdkAction.ShowSide2Popup -> {
                // The order sets precedence: the signature variant wins, then the skippable one
                // when skip is not hidden. Example: isVersoWithSignature=false and
                // isSkipHidden=false gives SECOND_SIDE_SKIPPABLE.
                updateState {
                    it.tutorialState.copy(
                            tutorialToShow = when {
                                action.isVersoWithSignature -> TutorialType.SECOND_SIDE_WITH_SIGNATURE
                                !action.isSkipHidden -> TutorialType.SECOND_SIDE_SKIPPABLE
                                else -> TutorialType.SECOND_SIDE
                            },
                            successOrFailure = action.successOrFailure,
                            primaryColor = primaryColor,
                            backgroundColor = secondaryBackgroundColor,
                            foregroundColor = backgroundColor,
                            titleColor = titleColor,
                            textColor = textColor,
                            displayMode = displayMode
                    )
                }
            }
            is SdkAction.ShowRetryPopup -> {
                // Clears any earlier tutorial message. The retry popup offers the retry option
                // only when the capture mode is CAMERA_WITH_UPLOAD_FALLBACK.
                updateState {
                    it.tutorialState.copy(
                            tutorialToShow = TutorialType.QUALITY_RETRY,
                            tutorialMessage = null,
                            showRetry = captureParams.getExtraParameterOrDefault(EnumExtraParameters.CAPTURE_MODE) == CaptureMode.CAMERA_WITH_UPLOAD_FALLBACK,
                            successOrFailure = action.successOrFailure,
                            primaryColor = primaryColor,
                            backgroundColor = secondaryBackgroundColor,
                            foregroundColor = backgroundColor,
                            titleColor = titleColor,
                            textColor = textColor,
                            displayMode = displayMode,
                            retryType = action.retryType
                      )
                    }
                }
            is SdkAction.ShowMessageView -> {
                // Shows the message view with the kind and display type carried by the action.
                updateState {
                    it.messageViewState.copy(isMessageViewDisplayed = true, messageView = action.messageView, displayType = action.messageViewType)
                }
            }
            is SdkAction.HideMessageView -> updateState { it.messageViewState.copy(isMessageViewDisplayed = false, tutorialMessage = null, forceHideBanner = true) }
            is SdkAction.HideTutorial -> {
                // VIDEOIDSCAN and LIVENESS both arm isAudioVideoReady before hiding, so a later
                // HideTutorialForAudioVideo can act. Any other step simply hides the tutorial and
                // skips it.
                when {
                    captureParams.documentStepType == DocumentStepType.VIDEOIDSCAN -> {
                        isAudioVideoReady = true
                        // Hides the UI only when the tutorial being closed is DOC_LIVENESS_RETRY.
                        // SkipTutorial still runs either way, and DUMMY then replaces the shown
                        // tutorial.
                        sendHideTutorial((newTutorialLiveData.value as TutorialState?)?.tutorialToShow == TutorialType.DOC_LIVENESS_RETRY)
                        updateState { it.tutorialState.copy(tutorialToShow = TutorialType.DUMMY) }
                    }
                    captureParams.documentType == DocumentType.LIVENESS -> {
                        isAudioVideoReady = true
                        // For liveness, the tutorial state is left as it is and only the
                        // SkipTutorial command runs.
                        sendHideTutorial(false)
                    }
                    else -> sendHideTutorial()
                }
            }
            is SdkAction.HideTutorialForAudioVideo -> {
                // Acts once per armed HideTutorial. Repeats of this action do nothing until the
                // flag is set again.
                if (isAudioVideoReady) {
                    isAudioVideoReady = false
                    updateState { it.tutorialState.copy(tutorialToShow = TutorialType.HIDE_TUTORIAL_FOR_AUDIO_VIDEO) }
                }
            }
            is SdkAction.ShowErrorTutorial -> updateState { it.tutorialState.copy(tutorialToShow = action.tutorialType, successOrFailure = action.successOrFailure, primaryColor = primaryColor, backgroundColor = secondaryBackgroundColor, foregroundColor = backgroundColor, titleColor = titleColor, textColor = textColor) }
            is SdkAction.ShowDialog -> {
                // Only INFO, WARNING and ERROR are mapped. Any other protobuf type gives a null
                // dialogType, but the dialog is still shown.
                val dialogType = when (action.dialogData.dialogType) {
                    ZmqProtobuf.ShowDialog.Type.INFO -> DialogType.INFO
                    ZmqProtobuf.ShowDialog.Type.WARNING -> DialogType.WARNING
                    ZmqProtobuf.ShowDialog.Type.ERROR -> DialogType.ERROR
                    else -> null
                }

                updateState { it.dialogState.copy(
                    isDialogDisplayed = true,
                    text = action.dialogData.text,
                    iconId = action.dialogData.icon,
                    buttonLabel = action.dialogData.buttonLabel,
                    dialogType = dialogType,
                    foregroundColor = backgroundColor,
                    primaryColor = primaryColor
            ) }
            }
            is SdkAction.DialogButtonClick -> {
                // Logs under the runtime class name instead of TAG, then passes status, timestamp
                // and error message to ConfirmDialogClick.
                val simpleName = this::class.java.simpleName
                LoggingService.writeLog(simpleName, "SdkAction.DialogButtonClick(isStatusOK=${action.isStatusOK})", EnumLogLevel.DEBUG)
                (commandList[EnumCommandInternal.ConfirmDialogClick] as? ConfirmDialogClick)?.execute(action.isStatusOK, action.timestamp, action.errorMessage)

                // Closing the dialog also hides the mask, in two updates: dialog first, then mask.
                updateState {
                    it.dialogState.copy(isDialogDisplayed = false)
                }
                updateState {
                    it.maskState.copy(isMaskDisplayed = false)
                }
            }
            is SdkAction.ShowAdjustCrop -> {
                // A positive width and height means there is an image to adjust, so it is decoded
                // as ARGB_8888 and the crop view opens. Otherwise the mask corners are accepted at
                // once as a Quad, in the order leftTop, leftBottom, rightTop, rightBottom.
                if (action.image.width > 0 && action.image.height > 0) {
                    val data = action.image.data.toByteArray()
                    // decodeByteArray returns null for bytes it cannot decode, so source may be
                    // null while the view is marked as displayed.
                    val bitmap = BitmapFactory.decodeByteArray(data, 0, action.image.data.size(),
                            BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.ARGB_8888 })
                    // Shown first and then filled with mask, source and colour, as two updates.
                    updateState {
                        it.adjustCropState.copy(isAdjustCropDisplayed = true)
                    }
                    updateState {
                        it.adjustCropState.copy(mask = action.mask, source = bitmap, backgroundColor = secondaryBackgroundColor)
                    }
                } else {
                    (commandList[EnumCommand.AcceptAdjustCrop] as? AcceptAdjustCrop)?.execute(Quad(action.mask.leftTop,
                            action.mask.leftBottom, action.mask.rightTop, action.mask.rightBottom))
                    // The view is closed and its bitmap released, with no display in between.
                    updateState {
                        it.adjustCropState.copy(isAdjustCropDisplayed = false, source = null)
                    }
                }
            }
            is SdkAction.AcceptAdjustCrop -> {
                (commandList[EnumCommand.AcceptAdjustCrop] as? AcceptAdjustCrop)?.execute(action.quad)
                // Accept, decline and the zero-size path all end the same way: the view is hidden
                // and source is set to null.
                updateState {
                    it.adjustCropState.copy(isAdjustCropDisplayed = false, source = null)
                }
            }
            is SdkAction.DeclineAdjustCrop -> {
                // Declining runs only the generic command. No quad is passed on.
                commandList[EnumCommand.DeclineAdjustCrop]?.execute()
                updateState {
                    it.adjustCropState.copy(isAdjustCropDisplayed = false, source = null)
                }
            }
            is SdkAction.StartMessageViewTimer -> {
                // Posts on the main looper, so the banner update runs on the UI thread 3000 ms
                // later unless it is cancelled.
                val handler = Handler(Looper.getMainLooper())
                // Replaces any earlier handler reference. Only posts made on the stored handler
                // can be cancelled below.
                adjustCropHandler = handler
                handler.postDelayed({
                    updateState {
                        it.messageViewState.copy(isMessageViewDisplayed = true, messageView = EnumMessageView.IMAGE_BLUR)
                    }
                }, 3000)
            }
            is SdkAction.HideMessageViewAndCancelTimer -> {
                // Hides the message view, then removes every pending callback and message on the
                // stored handler (null token), including the blur banner.
                updateState {
                    it.messageViewState.copy(isMessageViewDisplayed = false)
                }
                adjustCropHandler?.removeCallbacksAndMessages(null)
            }

            is SdkAction.ShowQuitConfirmation -> updateState { it.actionState.copy(isConfirmPopupDisplayed = true, primaryColor = primaryColor, foregroundColor = backgroundColor) }
            is SdkAction.HideQuitConfirmation -> updateState { it.actionState.copy(isConfirmPopupDisplayed = false) }
            is SdkAction.Back -> {
                // Raises NFC_BACK and then NFC_CANCEL, then runs the internal Back command.
                // NfcBackPressed raises the same two messages in the other order.
                Idcheckio.msgHandler.raiseMsg(EnumMsg.NFC_BACK, null)
                Idcheckio.msgHandler.raiseMsg(EnumMsg.NFC_CANCEL, null)
                // Runs unconditionally here, unlike NfcBackPressed, which may show a confirmation
                // popup instead.
                commandList[EnumCommandInternal.Back]?.execute()
            }
            is SdkAction.StartFocusOnTouch -> updateState { it.actionState.copy(isFocusOnTouchActivated = true) }
            is SdkAction.StopFocusOnTouch -> updateState { it.actionState.copy(isFocusOnTouchActivated = false) }
            is SdkAction.OnClickFocus -> {
                (commandList[EnumCommandInternal.OneShotFocus])?.execute()
            }
            is SdkAction.UpdateDebugText -> {
                when {
                    // An empty text hides the debug text and stores ""; any other text shows it.
                    action.text.isEmpty() -> updateState { it.debugTextState.copy(isDebugTextDisplayed = false, debugText = "") }
                    else -> updateState { it.debugTextState.copy(isDebugTextDisplayed = true, debugText = action.text) }
                }
            }
            is SdkAction.UpdateDebugMask -> {
                // Changes the list held by the current state in place, then hands that same list
                // back to updateState.
                val maskList = state.debugMaskState.debugMaskList
                // Only the first entry with a matching id is replaced. The copy is added before
                // the original is removed, so the updated mask moves to the end of the list.
                maskList.firstOrNull { it.id == action.id }?.run {
                    // Color.parseColor throws IllegalArgumentException for an unknown colour
                    // string, and then the list is left unchanged.
                    maskList.add(this.copy(quad = action.mask, color = Color.parseColor(action.color)))
                    maskList.remove(this)
                } ?: run {
                    maskList.add(DebugMask(action.id,
                            action.mask,
                            Color.parseColor(action.color)))
                }
                // Any update makes the debug-mask layer visible, whether an entry was replaced or
                // added.
                updateState { it.debugMaskState.copy(isVisible = true, debugMaskList = maskList) }
            }
            is SdkAction.ClearDebugMask -> {
                // Removes every entry with this id straight from the current state's list. No
                // updateState call follows, and visibility is left unchanged.
                val maskList = state.debugMaskState.debugMaskList
                maskList.removeAll { it.id == action.id }
            }
            is SdkAction.StartColors -> commandList[EnumCommandInternal.StartColors]?.execute()
            is SdkAction.EndColors -> commandList[EnumCommandInternal.EndColors]?.execute()
            is SdkAction.ShowActivateNfcTutorial -> {
                // Shows the ACTIVATE_NFC tutorial with the caller's callback and the current theme
                // colours.
                updateState { it.tutorialState.copy(tutorialToShow = TutorialType.ACTIVATE_NFC, successOrFailure = action.successOrFailure, primaryColor = primaryColor, backgroundColor = secondaryBackgroundColor, foregroundColor = backgroundColor, titleColor = titleColor, textColor = textColor) }
            }
            is SdkAction.ShowStartEmrtdTutorial -> {
                // The START_NFC message comes from buildTutorialMessageForEmrtd. sendHideTutorial
                // may keep this tutorial on screen when that message contains errors.
                updateState { it.tutorialState.copy(tutorialToShow = TutorialType.START_NFC,
                    tutorialMessage = buildTutorialMessageForEmrtd(),
                    successOrFailure = action.successOrFailure,
                    primaryColor = primaryColor,
                    backgroundColor = secondaryBackgroundColor,
                    foregroundColor = backgroundColor,
                    displayMode = displayMode,
                    titleColor = titleColor,
                    textColor = textColor) }
            }
            is SdkAction.StartNfc -> {
                // Waiting for the chip: an indeterminate state with no bottom sheet and no
                // background.
                updateState {
                    it.emrtdState.copy(
                        contentText = R.string.axt_emrtd_put_now_phone_on_document,
                        isBottomSheetDisplayed = false,
                        isIndeterminate = true,
                        isBackgroundVisible = false,
                        textColor = primaryColor)
                }
            }
            is SdkAction.NfcFound -> {
                // Chip detected: the bottom sheet opens, progress is reset to 0 and the state
                // stays indeterminate until the first progress update.
                updateState {
                    it.emrtdState.copy(
                        contentText = R.string.axt_emrtd_reading,
                        isBottomSheetDisplayed = true,
                        isIndeterminate = true,
                        isBackgroundVisible = true,
                        progress = 0,
                        textColor = primaryColor
                    )
                }
            }
            is SdkAction.UpdateEmrtdProgress -> updateState { it.emrtdState.copy(progress = action.progress, isIndeterminate = false, isBackgroundVisible = true) }
            is SdkAction.HideEmrtdBottomSheet -> {
                // Hides only the sheet. Progress and texts keep their last values.
                updateState { it.emrtdState.copy(isBottomSheetDisplayed = false) }
            }
            is SdkAction.NfcBackPressed -> {
                // Asks for confirmation when confirm-abort was turned on by SetCaptureParams or
                // when Idcheckio.isIps() is true. Otherwise it cancels and goes back at once.
                if (state.actionState.isConfirmAbortActivated || Idcheckio.isIps()) {
                    updateState { it.actionState.copy(isConfirmPopupDisplayed = true, primaryColor = primaryColor, foregroundColor = backgroundColor) }
                } else {
                    Idcheckio.msgHandler.raiseMsg(EnumMsg.NFC_CANCEL, null)
                    Idcheckio.msgHandler.raiseMsg(EnumMsg.NFC_BACK, null)
                    commandList[EnumCommandInternal.Back]?.execute()
                }
            }
            is SdkAction.Redraw -> {
                // Applies the current theme colours again to each sub-state that holds colours.
                updateState { it.maskState.copy(maskColor = borderColor, backgroundColor = secondaryBackgroundColor) }
                updateState { it.adjustCropState.copy(primaryColor = primaryColor, borderColor = borderColor, foregroundColor = backgroundColor, backgroundColor = secondaryBackgroundColor) }
                // needRedraw is set to true with the new colours and cleared in the very next
                // update. The flag is true for one update only, so later updates do not carry it.
                // The emrtd, dialog and consent blocks below work the same way.
                updateState { it.tutorialState.copy(needRedraw = true,
                    primaryColor = primaryColor,
                    backgroundColor = secondaryBackgroundColor,
                    foregroundColor = backgroundColor,
                    titleColor = titleColor,
                    textColor = textColor)
                }
                updateState { it.tutorialState.copy(needRedraw = false) }
                updateState { it.emrtdState.copy(textColor = primaryColor, needRedraw = true) }
                updateState { it.emrtdState.copy(needRedraw = false) }
                updateState { it.dialogState.copy(needRedraw = true, foregroundColor = backgroundColor, primaryColor = primaryColor) }
                updateState { it.dialogState.copy(needRedraw = false) }
                updateState { it.consentState.copy(needRedraw = true, backgroundColor = backgroundColor, primaryColor = primaryColor, outlineColor = secondaryBackgroundColor, titleColor = titleColor, textColor = textColor) }
                updateState { it.consentState.copy(needRedraw = false) }
            }
            is SdkAction.StoreIntermediateBitmap -> {
                // A null bitmap is ignored, so the previous tempCroppedImage is kept.
                action.croppedBitmap?.let { tempCroppedImage = it }
            }
            is SdkAction.ShowVideoIdScanTiltDocumentXAxisAnimation -> {
                // Portrait uses the Y-axis animation with rotation, and landscape uses the X-axis
                // animation without it. Example: isPortrait=true gives AXIS_Y with
                // mustRotate=true.
                val (animationType, vertical) =
                    if (action.isPortrait) {
                        TiltingDocumentAnimator.AnimationType.AXIS_Y to true
                    } else {
                        TiltingDocumentAnimator.AnimationType.AXIS_X to false
                    }
                updateState {
                    it.tiltDocumentAnimationState.copy(isDisplayed = true, animationType = animationType, mustRotate = vertical)
                }
            }
            is SdkAction.StopVideoIdScanTiltDocumentAnimation -> {
                // Only clears isDisplayed. Fade fields set by
                // FadeOutVideoIdScanTiltDocumentAnimation stay as they were.
                updateState {
                    it.tiltDocumentAnimationState.copy(isDisplayed = false)
                }
            }
            is SdkAction.FadeOutVideoIdScanTiltDocumentAnimation -> {
                updateState {
                    // Fades the animation to fully transparent over 300 ms. It does not set isDisplayed to false.
                    it.tiltDocumentAnimationState.copy(isFadeout = true, alpha = 0f, duration = 300)
                }
            }
            is SdkAction.ShowConsentCard -> {
                // Keeps the callback for ConsentClick, then shows the consent card in the theme
                // colours.
                consentCallback = action.consentCallback
                updateState { it.consentState.copy(isConsentDisplayed = true,
                    primaryColor = primaryColor,
                    outlineColor = secondaryBackgroundColor,
                    backgroundColor = backgroundColor,
                    titleColor = titleColor,
                    textColor = textColor
                    ) }
            }
            is SdkAction.ConsentClick -> {
                // Reports true when consent was given explicitly or the selected radio is AUTO.
                // Example: isConsentGiven=null with selected=AUTO gives true, and
                // isConsentGiven=false with any other selection gives false.
                consentCallback?.onConsentCallback(!(action.isConsentGiven != true && state.consentState.selected != RadioType.AUTO))
            }
            is SdkAction.ShowConsentLoading -> updateState { it.consentState.copy(isLoadingDisplay = true) }
            is SdkAction.SelectConsentItem -> updateState { it.consentState.copy(selected = action.radioType) }
            is SdkAction.HideConsentCard -> updateState { it.consentState.copy(isConsentDisplayed = false, isLoadingDisplay = false, selected = null) }
            is SdkAction.ShowFaceMask -> displayLivenessMask(MaskType.LIVENESS_IDLE_FOUR_SLICES)
            is SdkAction.ShowFaceMaskProgress -> displayLivenessMask(MaskType.LIVENESS_FINITE)
            is SdkAction.ShowFaceMaskUploading -> {
                // Reads the mask LiveData, not `state`. Nothing happens unless the mask is the
                // finite liveness mask, so this works only after ShowFaceMaskProgress. It then
                // shows either a THANKS banner or a LIVENESS_END tutorial without a button, and
                // switches to the indeterminate mask.
                val maskState = maskLiveData.value as MaskState?
                if (maskState?.imageViewMaskType == MaskType.LIVENESS_FINITE) {
                    if (action.showAsBanner) {
                        updateState { it.messageViewState.copy(isMessageViewDisplayed = true, messageView = EnumMessageView.THANKS) }
                    } else {
                        updateState { it.tutorialState.copy(tutorialToShow = TutorialType.LIVENESS_END, isButtonVisible = false) }
                    }
                    displayLivenessMask(MaskType.LIVENESS_INDETERMINATE)
                }
            }
            is SdkAction.HideFaceMask -> updateState { it.maskState.copy(isImageViewMaskDisplayed = false, imageViewMaskResId = null) }
            is SdkAction.ShowMaskInfiniteAnimation -> {
                // Selfies use the face-target mask with its indeterminate variant. Other documents
                // get the indeterminate crop mask. Both paths then show the action bar with its
                // back button.
                if (captureParams.documentType == DocumentType.SELFIE) {
                    displayLivenessMask(MaskType.SELFIE_INDETERMINATE)
                } else {
                    updateState { it.maskState.copy(isMaskDisplayed = true,
                        maskColor = borderColor,
                        backgroundColor = secondaryBackgroundColor,
                        withIndeterminateAnim = true,
                        imageViewMaskType = MaskType.CROP_INDETERMINATE,
                        imageViewStrokeWidth = R.dimen.idcheckio_mask_border) }
                }
                updateState { it.actionState.copy(isVisible = true, backButtonVisible = true) }
            }
            is SdkAction.ShowCompleteMask -> {
                // bioLiveness uses the full face mask. Otherwise the complete crop quad is drawn
                // without animation, and isMaskDisplayed is left unchanged.
                if (action.bioLiveness) {
                    displayLivenessMask(MaskType.LIVENESS_FULL)
                } else {
                    updateState { it.maskState.copy(
                            maskColor = borderColor,
                            backgroundColor = secondaryBackgroundColor,
                            quadToDisplayType = QuadDisplayType.COMPLETE_CROP_QUAD,
                            withIndeterminateAnim = false) }
                }
            }
            is SdkAction.StoreChallengeFace -> {
                // Replaced on every StoreChallengeFace, which may also set it to null.
                tempFaceImage = action.face
            }
            is SdkAction.ShowChallengeMask -> updateState { it.maskState.copy(isMaskDisplayed = true,
                    maskColor = borderColor,
                    backgroundColor = secondaryBackgroundColor,
                    isChallengeMaskDisplayed = true,
                    fittingRatio = 0f,
                    isImageViewMaskDisplayed = false) }
            is SdkAction.HideFaceChallenge -> updateState { it.maskState.copy(isChallengeMaskDisplayed = false) }
            is SdkAction.ShowVideoScanProgressQuad -> updateState { it.maskState.copy(
                maskColor = borderColor,
                backgroundColor = secondaryBackgroundColor,
                withIndeterminateAnim = true,
                imageViewMaskType = MaskType.CROP_DETERMINATE,
                imageViewStrokeWidth = R.dimen.idcheckio_mask_border).copyWithMaskType(MaskType.CROP_DETERMINATE) }
            is SdkAction.VideoScanChallengeEnd -> {
                // Acts only while the challenge mask is shown, so a repeated end event is ignored.
                // It swaps to the indeterminate crop mask and shows VIDEO_SCAN_END.
                if (state.maskState.isChallengeMaskDisplayed) {
                    updateState { it.maskState.copy(isChallengeMaskDisplayed = false) }
                    updateState { it.maskState.copy(
                            maskColor = borderColor,
                            backgroundColor = secondaryBackgroundColor,
                            withIndeterminateAnim = true,
                            imageViewMaskType = MaskType.CROP_INDETERMINATE,
                            imageViewStrokeWidth = R.dimen.idcheckio_mask_border) }
                    updateState { it.tutorialState.copy(tutorialToShow = TutorialType.VIDEO_SCAN_END) }
                }
            }
            // Matched by equality instead of `is`, so these actions are single objects.
            SdkAction.ShowVideoPoint -> updateState { it.faceVideoPointState.copy(isVisible = true) }
            SdkAction.HideVideoPoint -> updateState { it.faceVideoPointState.copy(isVisible = false) }
            is SdkAction.ShowLoadingCard -> updateState { it.loadingViewState.copy(isLoadingViewDisplayed = true, primaryColor = primaryColor, secondaryColor = secondaryBackgroundColor, backgroundColor = backgroundColor, displayMode = displayMode, titleColor = titleColor, textColor = textColor) }
            is SdkAction.UpdateSide -> updateState { it.tutorialState.copy(isDocumentCountUpdated = false) }
            // Hides only the banner. Its last message stays in the state.
            SdkAction.HideBanner -> updateState { it.bannerViewState.copy(isBannerViewDisplayed = false) }
            is SdkAction.ShowBanner -> updateState { it.bannerViewState.copy(isBannerViewDisplayed = true, bannerMessageView = action.messageView) }
        }
    }

    /**
     * Shared by the face, selfie and liveness actions: shows the face-target mask with liveness
     * stroke width and animation, then copyWithMaskType applies the given mask type.
     */
    private fun displayLivenessMask(maskType: MaskType) {
        updateState {
            it.maskState.copy(isMaskDisplayed = true,
                    maskColor = borderColor,
                    backgroundColor = secondaryBackgroundColor,
                    quadToDisplayType = QuadDisplayType.FACE_TARGET,
                    withIndeterminateAnim = true,
                    imageViewStrokeWidth = R.dimen.idcheckio_liveness_mask_border
            ).copyWithMaskType(maskType)
        }
    }

    /**
     * With hideUi true, the tutorial is replaced by HIDE_TUTORIAL unless the current tutorial is
     * START_NFC and its message contains errors. In that one case it stays visible. SkipTutorial
     * runs in every case.
     */
    private fun sendHideTutorial(hideUi: Boolean = true) {
        if (hideUi) {
            // The error check reads the tutorial LiveData, while the START_NFC check on the next
            // line reads `state`.
            val hasCriticalErrors = (newTutorialLiveData.value as TutorialState?)?.tutorialMessage?.containErrors() == true
            if (!hasCriticalErrors || state.tutorialState.tutorialToShow != TutorialType.START_NFC) {
                updateState { it.tutorialState.copy(tutorialToShow = TutorialType.HIDE_TUTORIAL) }
            }
        }
        commandList[EnumCommandInternal.SkipTutorial]?.execute()
    }

    /**
     * Each colour getter takes the explicit Theme value first. If it is null, the DayNightTheme
     * resource id is resolved against appTheme and resources, so these must be initialized before
     * the first read.
     */
    val borderColor: Int
        get() = theme.borderColor
                ?: ViewUtils.getColorForId(dayNightTheme.borderColor, appTheme, resources)

    val secondaryBackgroundColor: Int
        get() = theme.backgroundColor
                ?: ViewUtils.getColorForId(dayNightTheme.backgroundColor, appTheme, resources)

    val primaryColor: Int
        get() = theme.primaryColor
                ?: ViewUtils.getColorForId(dayNightTheme.primaryColor, appTheme, resources)

    /**
     * Named backgroundColor but read from the foregroundColor entries. Callers pass it as
     * foregroundColor, while secondaryBackgroundColor feeds the backgroundColor fields.
     */
    val backgroundColor: Int
        get() = theme.foregroundColor
                ?: ViewUtils.getColorForId(dayNightTheme.foregroundColor, appTheme, resources)

    /**
     * Nullable: null when neither theme nor dayNightTheme supplies a title colour. No resource
     * lookup happens then.
     */
    val titleColor: Int?
        get() = theme.titleColor ?: dayNightTheme.titleColor?.let {
            ViewUtils.getColorForId(it, appTheme, resources)
        }

    /**
     * Nullable like titleColor. It resolves the day/night id only when one is present.
     */
    val textColor: Int?
        get() = theme.textColor ?: dayNightTheme.textColor?.let {
            ViewUtils.getColorForId(it, appTheme, resources)
        }

    /**
     * Falls back to the day/night display mode without any resource lookup.
     */
    val displayMode: DisplayMode
        get() = theme.displayMode ?: dayNightTheme.displayMode
}

/**
 * Top-level const values. Java callers see them as static fields of SdkViewModelKt because of the
 * JvmName annotation.
 */
const val defaultForegroundColor = -0x33000001
const val defaultBackgroundColor = 0x23232B
const val defaultBorderColor = 0xFFFFFF
const val defaultSvgPrimaryColor = 0xB7
