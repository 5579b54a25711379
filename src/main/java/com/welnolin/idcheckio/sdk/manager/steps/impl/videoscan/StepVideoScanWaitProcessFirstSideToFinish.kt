/*
 * Polls the backend's video scan status for the first captured side until the server stops
 * reporting it as still checkable, then reports success, a session failure or a network error to
 * the step finished handler. The step runs online only and applies while video scan is used and
 * exactly one image part has been treated. execute reads the realm, document UID and CIS manager
 * first, then fetches the status inside a suspended coroutine. Each fetch sets a one-time token
 * and runs on the IO dispatcher. The first treated image part chooses whether the recto or verso
 * session status is checked.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan

import com.welnolin.idcheckio.gateway.model.response.GetVideoScanStatusResponse
import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.noModuleRequirements
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class StepVideoScanWaitProcessFirstSideToFinish(
    captureParams: CaptureParams,
    val documentRepository: DocumentRepository,
    private val statesProvider: IStatesProvider,
    val stepFinishedHandler: StepFinishedHandler,
    private val onlineContext: OnlineContext?,
    private val cisManager: CisManager?
) : Step(captureParams) {
    override val requirePipes: Boolean
        get() = false

    override val requireOnLine: Boolean
        get() = true

    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> = noModuleRequirements()

    /**
     * Requiring exactly one treated part ties this step to the gap after the first side is
     * processed and before a second side is treated.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return isVideoScanUsed(captureParams, statesProvider = statesProvider) &&
            statesProvider.treatedImageParts.size == 1
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // A missing prerequisite throws synchronously, before any coroutine starts, instead of
        // being reported through the step finished handler.
        val realm = statesProvider.realm ?: throw IllegalArgumentException("The Realm is null, which is abnormal.")
        val onlineContext = this.onlineContext ?: throw IllegalArgumentException("The Online Context is null, which is abnormal.")
        val documentUid = onlineContext.documentUid ?: throw IllegalArgumentException("The Document UID is null, which is abnormal.")
        val treatedImageParts = statesProvider.treatedImageParts
        val cisManager = this.cisManager ?: throw IllegalArgumentException("The CIS Manager is null, which is abnormal.")

        coroutineScopeProvider.executeSuspended {
            // Returns null when the CIS manager has no access token. The callers then leave the
            // coroutine without invoking any finish callback.
            suspend fun getVideoScan(): ResultWrapper<GetVideoScanStatusResponse>? {
                val token = cisManager?.accessToken ?: return null
                TokenAuthInterceptor.updateOneTimeToken(token)

                return withContext(Dispatchers.IO) {
                    documentRepository.getVideoScanStatus(realm, documentUid)
                }
            }

            // A null here ends the step silently, with no success or error reported.
            var videoScanResult = getVideoScan() ?: return@executeSuspended

            var continueChecking: Boolean
            var isOk = false

            do {
                isOk = when (videoScanResult) {
                    is ResultWrapper.Success -> {
                        val response = videoScanResult.value.exhaustive
                        // Takes the single element that acceptPrerequisiteInSteps required; a
                        // first side of OTHER throws inside the coroutine.
                        val sessionStatus = when (treatedImageParts.iterator().next()) {
                            ImagePart.RECTO -> response.sessionRectoStatus
                            ImagePart.VERSO -> response.sessionVersoStatus
                            ImagePart.OTHER -> throw IllegalArgumentException("First side is OTHER, should never happen.")
                        }
                        // Polling continues only while the coroutine is active and the status
                        // allows more checking. A null status stops polling and counts as not ok.
                        continueChecking = isActive && sessionStatus?.canContinueChecking() == true

                        if (!continueChecking) {
                            sessionStatus?.isOk() ?: false
                        } else {
                            // Poll the status again after 800 ms
                            delay(800L)
                            // The refreshed result is examined on the next loop pass. For example,
                            // if the first fetch is in progress and the second is finished and ok,
                            // there are two passes with one 800 ms delay, and the step then calls
                            // onStepFinished.
                            videoScanResult = getVideoScan() ?: return@executeSuspended
                            continueChecking = true
                            false
                        }
                    }

                    is ResultWrapper.GenericError,
                    is ResultWrapper.NetworkError -> {
                        // An error result ends the loop with isOk false; the error itself is
                        // reported after the loop.
                        continueChecking = false
                        false
                    }
                }
            } while (continueChecking)

            // A Success result that ends with isOk false, including a null session status, is
            // reported as VIDEO_SCAN_SESSION_FAILED with a fixed message.
            if (videoScanResult is ResultWrapper.Success) {
                if (isOk) {
                    stepFinishedHandler.onStepFinished()
                } else {
                    stepFinishedHandler.onStepFinishedWithError(
                        IdcheckioError.VIDEO_SCAN_SESSION_FAILED,
                        "Error in the GetVideoScanStatus.",
                        IdcheckioError.VIDEO_SCAN_SESSION_FAILED.name
                    )
                }
                return@executeSuspended
            }

            // Only error results reach this point. A GenericError forwards the server message, and
            // a NetworkError uses its own callback.
            when (videoScanResult) {
                is ResultWrapper.GenericError -> {
                    stepFinishedHandler.onStepFinishedWithError(
                        IdcheckioError.VIDEO_SCAN_SESSION_FAILED,
                        (videoScanResult as ResultWrapper.GenericError).message,
                        IdcheckioError.VIDEO_SCAN_SESSION_FAILED.name
                    )
                }

                is ResultWrapper.NetworkError -> {
                    stepFinishedHandler.onStepFinishedWithNetworkError()
                }

                is ResultWrapper.Success -> Unit
            }
        }
    }
}
