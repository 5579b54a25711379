/*
 * Defines the closed set of actions for the SDK's view layer in its MVI setup. Each action is
 * either a singleton object with no payload or a data class carrying the values a handler needs:
 * quads, bitmaps, Android contexts, protobuf dialog, mask and image messages, consent and step
 * callbacks. Related actions come as pairs such as Show and Hide or Start and Stop, grouped by
 * feature: mask, flash, popups, tutorials, NFC, video, challenge, consent, face mask and video
 * point. The type only names and carries data; the order in which actions are sent and what they
 * do is decided by their receivers.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import android.content.Context
import android.graphics.Bitmap

import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.Data
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.bean.RetryType
import com.welnolin.idcheckio.sdk.manager.IConsentCallback
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.MessageViewType
import com.welnolin.idcheckio.sdk.service.view.customview.RadioType
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType
import com.welnolin.idcheckio.sdk.utils.TimerTs
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

/**
 * The class is sealed, so all its subclasses are declared here. A `when` used as an expression
 * over SdkAction must cover each one, so adding an action forces those call sites to be updated.
 */
sealed class SdkAction : Action {

    data class SetCaptureParams(val captureParams: CaptureParams) : SdkAction()
    data class GetImageDone(val isUpload: Boolean) : SdkAction()
    /**
     * Payload-free actions are singleton objects. A receiver can match them with `is` or with
     * `==`, and sending one twice yields the same instance.
     */
    object ShowLogo : SdkAction()
    object ShowMask : SdkAction()
    object HideMask : SdkAction()
    object ShowMaskInfiniteAnimation : SdkAction()
    data class ShowCompleteMask(val bioLiveness: Boolean) : SdkAction()
    data class UpdateMask(val quad: Quad) : SdkAction()
    object ShowLoadingView : SdkAction()
    object ShowLoadingCard : SdkAction()
    object HideLoadingView : SdkAction()
    data class ShowDebugQuad(val quad: Quad) : SdkAction()
    object HideDebugQuad : SdkAction()
    object ShowFlash : SdkAction()
    object HideFlash : SdkAction()
    object SwitchFlash : SdkAction()
    object ShowManualButton : SdkAction()
    object ManualButtonClick : SdkAction()
    object HideManualButton : SdkAction()
    /**
     * The Context is stored as a field, so the action holds that reference for as long as the
     * action object lives. Data class equality and toString include it.
     */
    data class ShowConfirmPopup(val data: Data, val context: Context) : SdkAction()
    object HidePopup : SdkAction()
    data class ShowSide2Popup(val isSkipHidden: Boolean, val isVersoWithSignature: Boolean, val context: Context, val successOrFailure: SuccessOrFailure) :
        SdkAction()
    data class ShowMessageView(val messageView: EnumMessageView, val messageViewType: MessageViewType) : SdkAction()
    object HideMessageView : SdkAction()

    data class ShowBanner(val messageView: EnumMessageView) : SdkAction()
    object HideBanner : SdkAction()

    /**
     * documentBitmap is nullable, so a tutorial can be requested without an image, and handlers
     * must accept null.
     */
    data class ShowTutorial(val tutorialId: String, val documentBitmap: Bitmap?) : SdkAction()
    data class ShowErrorTutorial(val tutorialType: TutorialType, val successOrFailure: SuccessOrFailure) : SdkAction()

    object HideTutorial : SdkAction()
    object HideTutorialForAudioVideo : SdkAction()

    data class ShowDialog(val dialogData: ZmqProtobuf.ShowDialog) : SdkAction()

    /**
     * Default argument expressions run on each construction, so timestamp is read from
     * TimerTs.time when the click action is created. Because timestamp is part of the data class,
     * two clicks with the same status made at different times are not equal.
     */
    data class DialogButtonClick(val isStatusOK: Boolean = true, val errorMessage: String? = null, val timestamp: Long = TimerTs.time) : SdkAction()

    /**
     * Carries the protobuf mask and image unchanged, together with a Context, so the handler has
     * the raw response pieces it needs.
     */
    data class ShowAdjustCrop(val mask: ZmqProtobufResponse.Mask, val image: ZmqProtobufResponse.Image, val context: Context) : SdkAction()
    data class AcceptAdjustCrop(val quad: Quad) : SdkAction()
    object HideMessageViewAndCancelTimer : SdkAction()
    object StartMessageViewTimer : SdkAction()
    object DeclineAdjustCrop : SdkAction()
    object StartFocusOnTouch : SdkAction()
    object OnClickFocus : SdkAction()
    object StopFocusOnTouch : SdkAction()

    object ShowQuitConfirmation : SdkAction()
    object HideQuitConfirmation : SdkAction()

    object Back : SdkAction()

    data class UpdateDebugText(val text: String) : SdkAction()
    data class UpdateDebugMask(val mask: Quad, val id: String, val color: String) : SdkAction()
    data class ClearDebugMask(val id: String) : SdkAction()
    object StartColors : SdkAction()
    object EndColors : SdkAction()

    // NFC
    data class ShowActivateNfcTutorial(val successOrFailure: SuccessOrFailure) : SdkAction()
    data class ShowStartEmrtdTutorial(val successOrFailure: SuccessOrFailure) : SdkAction()
    object StartNfc : SdkAction()
    object NfcFound : SdkAction()
    /**
     * progress is a plain Int, and no range is enforced here; any bounds are up to the sender and
     * the receiver.
     */
    data class UpdateEmrtdProgress(val progress: Int) : SdkAction()
    object HideEmrtdBottomSheet : SdkAction()
    object NfcBackPressed : SdkAction()

    // Video
    data class Redraw(val context: Context) : SdkAction()
    /**
     * The bitmap is nullable, so storing null is a valid request that receivers must handle.
     */
    data class StoreIntermediateBitmap(val croppedBitmap: Bitmap?) : SdkAction()
    data class ShowVideoIdScanTiltDocumentXAxisAnimation(val isPortrait: Boolean) : SdkAction()
    object StopVideoIdScanTiltDocumentAnimation : SdkAction()
    object FadeOutVideoIdScanTiltDocumentAnimation : SdkAction()

    // Challenge / video scanner progress quad
    data class ShowChallengeMask(val quad: Quad) : SdkAction()
    /**
     * face may be null, just like the intermediate bitmap above.
     */
    data class StoreChallengeFace(val face: Bitmap?) : SdkAction()
    object HideFaceChallenge : SdkAction()
    object ShowVideoScanProgressQuad : SdkAction()
    object VideoScanChallengeEnd : SdkAction()

    // Side update
    data class UpdateSide(val imagePart: ImagePart) : SdkAction()

    // Retry popup
    data class ShowRetryPopup(
        val context: Context,
        val successOrFailure: SuccessOrFailure,
        val retryType: RetryType
    ) : SdkAction()

    // Consent
    data class ShowConsentCard(
        val consentCallback: IConsentCallback,
        val isConsentGiven: Boolean,
        val documentType: DocumentType
    ) : SdkAction()
    data class SelectConsentItem(val radioType: RadioType) : SdkAction()
    /**
     * The nullable Boolean gives three states: true, false, and null. A handler must treat null
     * separately from both answers rather than as false.
     */
    data class ConsentClick(val isConsentGiven: Boolean?) : SdkAction()
    object ShowConsentLoading : SdkAction()
    object HideConsentCard : SdkAction()

    // Face mask
    object ShowFaceMask : SdkAction()
    object ShowFaceMaskProgress : SdkAction()
    /**
     * A single flag chooses how the upload state is presented, so one action covers both forms.
     */
    data class ShowFaceMaskUploading(val showAsBanner: Boolean) : SdkAction()
    object HideFaceMask : SdkAction()

    // Video point
    object ShowVideoPoint : SdkAction()
    object HideVideoPoint : SdkAction()
}
