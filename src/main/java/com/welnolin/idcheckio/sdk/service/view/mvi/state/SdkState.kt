package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * Aggregate view state built only from defaulted sub-states, so SdkState() gives a complete
 * initial screen with nothing shown. Being a data class, updates should go through copy() of one
 * field, keeping every other sub-state unchanged; equality compares all nineteen fields, so an
 * unchanged copy equals the previous state.
 */
data class SdkState(
    val logoState: LogoState = LogoState(),
    val maskState: MaskState = MaskState(),
    val debugState: DebugState = DebugState(),
    val torchState: TorchState = TorchState(),
    val manualButtonState: ManualButtonState = ManualButtonState(),
    val messageViewState: MessageViewState = MessageViewState(),
    val bannerViewState: BannerViewState = BannerViewState(),
    val adjustCropState: AdjustCropState = AdjustCropState(),
    val loadingViewState: LoadingViewState = LoadingViewState(),
    val tutorialState : TutorialState = TutorialState(),
    val dialogState: DialogState = DialogState(),
    val actionState: ActionState = ActionState(),
    val debugMaskState: DebugMaskState = DebugMaskState(),
    val debugTextState: DebugTextState = DebugTextState(),
    val emrtdState: EmrtdState = EmrtdState(),
    val timerState: TimerState = TimerState(),
    val tiltDocumentAnimationState: TiltDocumentAnimationState = TiltDocumentAnimationState(),
    val consentState: ConsentState = ConsentState(),
    val faceVideoPointState: FaceVideoPointState = FaceVideoPointState()
) : State
