/*
 * Starts a server-side video scan session for one side of a document. It checks that the realm,
 * online context, CIS manager, document UID and capture params are all present, then picks the
 * first image part not yet treated. It asks the document repository, on the IO dispatcher, to
 * start the video proof for that side. On success it stores the returned token, installs a back
 * behaviour built from it, marks the side treated and reports the step finished; network and
 * generic failures go to the step-finished handler as errors. When the step is skipped,
 * onLeaveStepIfSkipped either sets the fallback flag or records an eligibility error.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan

import com.welnolin.idcheckio.gateway.model.request.document.StartVideoScanRequest
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.manager.ActivityProvider
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.FalconTokenStorer
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.ui.command.backInFalconBuilder
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.utils.extension.getExhaustive

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.gateway.model.response.isEmrtdStatusConsideredAvailable
import com.welnolin.idcheckio.sdk.bean.isVideoScanUsed

@Suppress("LongParameterList")
open class StepVideoScanStart(
    captureParams: CaptureParams,
    private val statesProvider: IStatesProvider,
    private val falconTokenStorer: FalconTokenStorer,
    private val stepFinishedHandler: StepFinishedHandler,
    private val documentRepository: DocumentRepository,
    private val onlineContext: OnlineContext?,
    private val cisManager: CisManager?,
    private val commandRegistrar: ICommandRegistrar,
    private val activityProvider: ActivityProvider,
    private val msgHandler: IMsgHandler
) : Step(captureParams) {

    override val requireOnLine: Boolean = true
    private var requirePipesValue = false
    override val requirePipes: Boolean
        get() = requirePipesValue

    /**
     * Accepted only when the video scan applies (see isVideoScanUsed) and the fallback flag is
     * unset; the fallback subclass requires the flag set, so at most one of the two accepts a
     * given state.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return isVideoScanUsed(this.captureParams, statesProvider)
                && !statesProvider.shouldUseVideoScanFallback
    }

    /**
     * Each missing prerequisite throws IllegalArgumentException before any UI message or network
     * call, so a misconfigured session fails before reaching the server.
     */
    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        val realm = statesProvider.realm
            ?: throw IllegalArgumentException("The Realm is null, which is abnormal.")

        val onlineContext = this.onlineContext
            ?: throw IllegalArgumentException("The Online Context is null, which is abnormal.")

        val cisManager = this.cisManager
            ?: throw IllegalArgumentException("The CIS Manager is null, which is abnormal.")

        val documentUid = onlineContext.documentUid
            ?: throw IllegalArgumentException("The Document UID is null, which is abnormal.")

        this.captureParams
            ?: throw IllegalArgumentException("The Capture Parameters are null, abnormal.")

        // Raised before the side is chosen, so the mask shows even if the step then ends with an
        // error; the fallback subclass overrides this to show nothing.
        showThanks()

        // Example: imageParts [A, B] with treated {A} gives B; with treated {A, B}, or with
        // imageParts null, it gives null and the step ends with VIDEO_SCAN_SESSION_FAILED.
        val sideToTreat = determineImagePart(statesProvider.imageParts, statesProvider.treatedImageParts)
        if (sideToTreat == null) {
            stepFinishedHandler.onStepFinishedWithError(
                error = IdcheckioError.VIDEO_SCAN_SESSION_FAILED,
                message = "The side to treat could not be determined.",
                detail = IdcheckioError.VIDEO_SCAN_SESSION_FAILED.name
            )
            return
        }

        msgHandler.raiseMsg(EnumMsg.UPDATE_SIDE, sideToTreat)

        // Without an access token the method returns here, after the side message, with no
        // stepFinishedHandler callback.
        val token = cisManager?.accessToken ?: return
        TokenAuthInterceptor.updateOneTimeToken(token)

        coroutineScopeProvider.executeSuspended {
            // Only the repository call runs on Dispatchers.IO; the result is then handled back in
            // the scope's own context, where the handler and back-behaviour calls happen.
            val res = withContext(Dispatchers.IO) {
                documentRepository.startVideoProof(
                    realm,
                    documentUid,
                    StartVideoScanRequest(imagePart = sideToTreat)
                )
            }
            when (res) {
                is ResultWrapper.Success -> {
                    val wrapper = res.getExhaustive()
                    // The liveness event is logged for side 1 or side 2 depending on which side
                    // the shared state says is current.
                    if (statesProvider.currentlyOnFirstSide) {
                        EventLogService.useScope { stepDocLivenessSide1(true) }
                    } else {
                        EventLogService.useScope { stepDocLivenessSide2(true) }
                    }
                    // A success without a token throws inside the coroutine rather than reporting
                    // through stepFinishedHandler; the token is stored and the back behaviour set
                    // only once a token exists.
                    val falconToken = wrapper.value.token
                        ?: throw IllegalArgumentException("Token from server is null, abnormal.")
                    falconTokenStorer.storeFalconToken(falconToken)
                    commandRegistrar.setBackBehavior(
                        backInFalconBuilder(activityProvider.provideActivity(), falconToken)
                    )
                    // The side is marked treated only on success, so after a failure
                    // determineImagePart picks the same side again.
                    statesProvider.treatedImageParts.add(sideToTreat)
                    stepFinishedHandler.onStepFinished()
                }
                is ResultWrapper.NetworkError -> {
                    // Network failures get their own callback; generic server errors below pass on
                    // the server's message instead.
                    stepFinishedHandler.onStepFinishedWithNetworkError()
                }
                is ResultWrapper.GenericError -> {
                    stepFinishedHandler.onStepFinishedWithError(
                        error = IdcheckioError.VIDEO_SCAN_SESSION_FAILED,
                        message = res.message,
                        detail = IdcheckioError.VIDEO_SCAN_SESSION_FAILED.name
                    )
                }
            }
        }
    }

    open fun showThanks() {
        // Show the end of capture mask.
        msgHandler.raiseMsg(EnumMsg.SHOW_END_CAPTURE_MASK, null)
    }

    /**
     * With the scan AVAILABLE, the flag set here is what lets StepVideoScanStartFallback's
     * prerequisite pass. With UNAVAILABLE, DOC_LIVENESS_UNAVAILABLE is recorded only on the first
     * side, so the error is not added again for the second. Other statuses change nothing.
     */
    override fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {
        when (statesProvider.videoScanStatus) {
            VideoScanStatus.AVAILABLE -> {
                statesProvider.shouldUseVideoScanFallback = true
            }
            VideoScanStatus.UNAVAILABLE -> {
                if (statesProvider.currentlyOnFirstSide) {
                    this.addErrorMessageToSessionInfos(
                        statesProvider,
                        IdcheckioError.DOC_LIVENESS_UNAVAILABLE,
                        "Your document is not eligible for a document liveness session."
                    )
                }
            }
            else -> {
                // Nothing to do for other statuses.
            }
        }
    }

    // =============================================================================================
    // Capture modules performed
    // =============================================================================================

    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            // Only the UI module is required; a fresh EnumMap is built on every read of this
            // property.
            this[EnumModule.UI] = ModuleRequirement.NEEDED
        }
}

/**
 * True only when the capture params enable video scan, the eMRTD status is not considered
 * available and the server reported the video scan AVAILABLE; a document whose eMRTD status counts
 * as available therefore skips both video scan steps.
 */
internal fun isVideoScanUsed(captureParams: CaptureParams?, statesProvider: IStatesProvider): Boolean {
    return isVideoScanUsed(captureParams) &&
        !statesProvider.emrtdStatus.isEmrtdStatusConsideredAvailable() &&
        statesProvider.videoScanStatus == VideoScanStatus.AVAILABLE
}

/**
 * Keeps the order of imageParts and returns the first part absent from treatedImageParts, or null
 * when the list is null, empty or fully treated.
 */
internal fun determineImagePart(imageParts: List<ImagePart>?, treatedImageParts: Set<ImagePart>): ImagePart? {
    return imageParts
        ?.filter { !treatedImageParts.contains(it) }
        ?.getOrNull(0)
}
