/*
 * Keeps the screen's whole state as one SdkState snapshot and mirrors each of its slices into a
 * separate LiveData, so a view can observe only the part it draws. init must be called first:
 * state is lateinit, and both updateState and dispatch read it. dispatch passes an action with the
 * current snapshot to the subclass's handle. updateState takes a function that builds one new
 * slice from the snapshot, stores it in the snapshot by copy, and publishes it on the matching
 * LiveData, keeping the two in step.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.welnolin.idcheckio.sdk.service.view.mvi.state.ActionState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.AdjustCropState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.BannerViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.ConsentState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.FaceVideoPointState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DebugMaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DebugState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DebugTextState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DialogState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.EmrtdState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.LoadingViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.LogoState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.ManualButtonState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MessageViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TiltDocumentAnimationState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TimerState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TorchState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState

/**
 * Subclasses supply only handle; the snapshot fields and the routing of slices to LiveData live
 * here.
 */
abstract class BaseSdkViewModel : ViewModel(), StateUpdater {

    /**
     * Reading this before init throws UninitializedPropertyAccessException, so dispatch and
     * updateState both need init to have run.
     */
    lateinit var state: SdkState

    /**
     * There is one LiveData per slice of SdkState, each typed to that slice. Observers attach to
     * these instances, and the code keeps them filled through the value setter.
     */
    var logoLiveData = MutableLiveData<LogoState>()
    var maskLiveData = MutableLiveData<MaskState>()
    var debugLiveData = MutableLiveData<DebugState>()
    var torchLiveData = MutableLiveData<TorchState>()
    var manualButtonLiveData = MutableLiveData<ManualButtonState>()
    var messageViewLiveData = MutableLiveData<MessageViewState>()
    var bannerViewLiveData = MutableLiveData<BannerViewState>()
    var adjustCropLiveData = MutableLiveData<AdjustCropState>()
    var loadingViewLiveData = MutableLiveData<LoadingViewState>()
    var newTutorialLiveData = MutableLiveData<TutorialState>()
    var dialogLiveData = MutableLiveData<DialogState>()
    var actionLiveData = MutableLiveData<ActionState>()
    var debugMaskLiveData = MutableLiveData<DebugMaskState>()
    var debugTextLiveData = MutableLiveData<DebugTextState>()
    var emrtdLiveData = MutableLiveData<EmrtdState>()
    var timerLiveData = MutableLiveData<TimerState>()
    var tiltDocumentAnimationLiveData = MutableLiveData<TiltDocumentAnimationState>()
    var consentLiveData = MutableLiveData<ConsentState>()
    var faceVideoPointLiveData = MutableLiveData<FaceVideoPointState>()

    /**
     * Seeds every LiveData from the given snapshot, so an observer that attaches afterwards gets
     * the current slice right away. LiveData's value setter must run on the main thread, so this
     * does too.
     */
    fun init(state: SdkState) {
        this.state = state

        logoLiveData.value = state.logoState
        maskLiveData.value = state.maskState
        debugLiveData.value = state.debugState
        torchLiveData.value = state.torchState
        manualButtonLiveData.value = state.manualButtonState
        messageViewLiveData.value = state.messageViewState
        bannerViewLiveData.value = state.bannerViewState
        adjustCropLiveData.value = state.adjustCropState
        loadingViewLiveData.value = state.loadingViewState
        // The tutorialState slice is published on newTutorialLiveData.
        newTutorialLiveData.value = state.tutorialState
        dialogLiveData.value = state.dialogState
        actionLiveData.value = state.actionState
        debugMaskLiveData.value = state.debugMaskState
        debugTextLiveData.value = state.debugTextState
        emrtdLiveData.value = state.emrtdState
        timerLiveData.value = state.timerState
        tiltDocumentAnimationLiveData.value = state.tiltDocumentAnimationState
        consentLiveData.value = state.consentState
        faceVideoPointLiveData.value = state.faceVideoPointState
    }

    /**
     * The handler gets the current snapshot and returns a single State. The when picks the branch
     * by that value's runtime type, and each branch writes it to the slice of that type only. For
     * example, if the handler returns a TorchState, torchLiveData receives it and state becomes a
     * copy with torchState replaced and every other slice unchanged. A State of a type not listed
     * here matches no branch and changes nothing.
     */
    override fun updateState(handler: (SdkState) -> State) {
        when (val oldState = handler(state)) {
            is LogoState -> {
                // The LiveData is set before the snapshot is replaced. Setting the value notifies
                // active observers synchronously, so an observer that reads state during that call
                // still sees the previous snapshot. The same order holds in every branch below.
                logoLiveData.value = oldState
                state = state.copy(logoState = oldState)
            }
            is MaskState -> {
                maskLiveData.value = oldState
                state = state.copy(maskState = oldState)
            }
            is DebugState -> {
                debugLiveData.value = oldState
                state = state.copy(debugState = oldState)
            }
            is TorchState -> {
                torchLiveData.value = oldState
                state = state.copy(torchState = oldState)
            }
            is ManualButtonState -> {
                manualButtonLiveData.value = oldState
                state = state.copy(manualButtonState = oldState)
            }
            is MessageViewState -> {
                messageViewLiveData.value = oldState
                state = state.copy(messageViewState = oldState)
            }
            is BannerViewState -> {
                bannerViewLiveData.value = oldState
                state = state.copy(bannerViewState = oldState)
            }
            is AdjustCropState -> {
                adjustCropLiveData.value = oldState
                state = state.copy(adjustCropState = oldState)
            }
            is LoadingViewState -> {
                loadingViewLiveData.value = oldState
                state = state.copy(loadingViewState = oldState)
            }
            is TutorialState -> {
                newTutorialLiveData.value = oldState
                state = state.copy(tutorialState = oldState)
            }
            is DialogState -> {
                dialogLiveData.value = oldState
                state = state.copy(dialogState = oldState)
            }
            is ActionState -> {
                actionLiveData.value = oldState
                state = state.copy(actionState = oldState)
            }
            is DebugMaskState -> {
                debugMaskLiveData.value = oldState
                state = state.copy(debugMaskState = oldState)
            }
            is DebugTextState -> {
                debugTextLiveData.value = oldState
                state = state.copy(debugTextState = oldState)
            }
            is EmrtdState -> {
                emrtdLiveData.value = oldState
                state = state.copy(emrtdState = oldState)
            }
            is TimerState -> {
                timerLiveData.value = oldState
                state = state.copy(timerState = oldState)
            }
            is TiltDocumentAnimationState -> {
                tiltDocumentAnimationLiveData.value = oldState
                state = state.copy(tiltDocumentAnimationState = oldState)
            }
            is ConsentState -> {
                consentLiveData.value = oldState
                state = state.copy(consentState = oldState)
            }
            is FaceVideoPointState -> {
                faceVideoPointLiveData.value = oldState
                state = state.copy(faceVideoPointState = oldState)
            }
        }
    }

    /**
     * handle receives the snapshot as it is at the moment of dispatch. If handle calls
     * updateState, that call replaces the state field, not handle's parameter, so the parameter
     * then holds an older snapshot than the field.
     */
    fun dispatch(action: SdkAction) {
        handle(action, state)
    }

    /**
     * Receives each dispatched action along with the snapshot taken at dispatch time.
     */
    protected abstract fun handle(action: SdkAction, state: SdkState)
}
