/*
 * Uploads one captured image from the latest capture result to an online document and stores the
 * server's verdict in the shared states provider. StepAddImage checks its dependencies and builds
 * the request synchronously in execute, then sends it in a coroutine with a one-time access token.
 * The image is read as Base64 from the result's source path and labelled by the number of images
 * captured. Security-check errors from earlier sides go out with the request, and errors returned
 * for this side are recorded under its index. Completion is reported through StepFinishedHandler
 * as success, network error or generic error.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import android.content.Context

import com.welnolin.idcheckio.gateway.model.request.document.AddImageRequest
import com.welnolin.idcheckio.gateway.model.request.document.Image
import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.toLivenessStatus
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.mustUseAddAttachment
import com.welnolin.idcheckio.sdk.manager.steps.noModuleRequirements
import com.welnolin.idcheckio.sdk.manager.steps.impl.securityCheck.ManageSecurityCheck
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.IFileReader
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Step responsible for adding the captured image to the online document.
 */
class StepAddImage(
    captureParams: CaptureParams,
    private val documentRepository: DocumentRepository,
    private val context: Context,
    private val statesProvider: IStatesProvider,
    private val stepFinishedHandler: StepFinishedHandler,
    private val onlineContext: OnlineContext?,
    private val cisManager: CisManager?,
    private val fileReader: IFileReader,
    private val deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder,
) : Step(captureParams) {

    override val moduleRequirements = noModuleRequirements()
    override val requirePipes: Boolean = false
    private val delayMsBetweenAddImages = 1000L
    override val requireOnLine: Boolean = true

    /**
     * The step is accepted only when the capture params do not call for the add-attachment path.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return !captureParams.mustUseAddAttachment()
    }

    /**
     * Fails with IllegalArgumentException on a missing index or an unreadable file, and always
     * tags the image type as DL.
     */
    private fun buildImage(context: Context, idcheckioResult: IdcheckioResult, imageIndex: Int): Image {
        val images = idcheckioResult.images

        require(imageIndex < images.size) {
            "The image with index $imageIndex does not exist, size is only ${images.size}."
        }
        val result = images[imageIndex]

        // The part is chosen from the total image count, not from imageIndex: with imageIndex 1,
        // two images give VERSO and three or more give OTHER.
        val dpe = when (images.size) {
            0 -> throw IllegalArgumentException("There must been images to add.")
            1 -> Image.DocumentPartEnum.RECTO
            2 -> Image.DocumentPartEnum.VERSO
            else -> Image.DocumentPartEnum.OTHER
        }

        val b64 = requireNotNull(fileReader.getBase64FromPath(context, result.source)) { "The image ${result.source} could not be read." }
        return Image(b64, dpe, Image.TypeEnum.DL)
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Each requireNotNull throws IllegalArgumentException here on the caller's thread, before
        // any coroutine is started.
        val realm = requireNotNull(statesProvider.realm) { "The Realm is null, which is abnormal." }
        val onlineContext =
            requireNotNull(onlineContext) { "The online Context is null, which is abnormal." }
        val cisManager = requireNotNull(cisManager) { "The CIS Manager is null, which is abnormal." }
        val documentUid = requireNotNull(
            onlineContext.documentUid
        ) { "The Document UID is null, which is abnormal." }
        val captureParams = requireNotNull(captureParams) { "The Capture Params are null, which is abnormal." }
        val fstIdcheckioResult = requireNotNull(
            statesProvider.latestIdcheckioResult
        ) { "The IdcheckioResult is null, which is abnormal." }

        val deviceCapabilities =
            deviceCapabilitiesBuilder.buildDeviceCapabilities(captureParams)
        // Index 1 selects the second image of the result and is also the key for reading and
        // storing security-check errors.
        val indexSide = 1
        val image = buildImage(context, fstIdcheckioResult, indexSide)
        // True from the last allowed quality try onward: with maxTriesQualityIssues 3, two retries
        // already done gives 2 >= 2.
        val mustAskForUploadAfterFailedQuality =
            statesProvider.alreadyDoneRetries >= statesProvider.customerConfiguration.maxTriesQualityIssues - 1

        val manageSecurityCheck = ManageSecurityCheck()
        // Only errors recorded for sides before indexSide are sent with the request.
        val previousSecurityChecks =
            manageSecurityCheck.getPreviousSidesSecurityChecks(statesProvider.sideIndexToSecurityCheckErrors, indexSide)
        val request =
            AddImageRequest(
                image,
                deviceCapabilities,
                mustAskForUploadAfterFailedQuality,
                previousSecurityChecks.toList(),
                statesProvider.didUserAskForUpload
            )

        coroutineScopeProvider.executeSuspended {
            // A null token ends the coroutine quietly, and no StepFinishedHandler callback is
            // made.
            val accessToken =
                cisManager?.accessToken ?: return@executeSuspended
            // The token is set before the request so the auth interceptor can attach it to this
            // call.
            TokenAuthInterceptor.updateOneTimeToken(accessToken)

            // The repository call runs on the IO dispatcher, and the result is handled back on the
            // scope's own dispatcher.
            val wrapper = withContext(Dispatchers.IO) {
                documentRepository.addImage(realm, documentUid, request)
            }
            when (wrapper) {
                is ResultWrapper.Success -> {
                    val addImageRequestData = wrapper.value

                    // FIXME : This method does not resolve the case if more than one image
                    statesProvider.imageParts = addImageRequestData.imageParts
                    // These values are written before the check below, so they stay in the states
                    // provider even if that check throws.
                    statesProvider.isFastCheckQualityOk = addImageRequestData.qualityOk
                    statesProvider.bioLivenessStatus =
                        addImageRequestData.livenessReadiness?.toLivenessStatus()
                    statesProvider.emrtdStatus = addImageRequestData.emrtdStatus
                    statesProvider.videoScanStatus = addImageRequestData.videoScanStatus
                    statesProvider.docExpired = addImageRequestData.docExpired
                    // An AVAILABLE video scan with no image parts throws inside the coroutine, so
                    // onStepFinished is not reached.
                    require(
                        !(addImageRequestData.videoScanStatus == VideoScanStatus.AVAILABLE && addImageRequestData.imageParts == null)
                    ) { "VideoScanStatus is available, but there are no image parts! Abnormal." }

                    // Errors are stored under indexSide, where later sides read them as their
                    // previous checks.
                    manageSecurityCheck.addSecurityChecks(
                        statesProvider.sideIndexToSecurityCheckErrors,
                        indexSide,
                        addImageRequestData.securityCheckErrors
                    )
                    EventLogService.useScope {
                        // missing statuses are logged as UNAVAILABLE
                        emrtdStatus(addImageRequestData.emrtdStatus ?: EmrtdStatus.UNAVAILABLE)
                            .docLivenessStatus(addImageRequestData.videoScanStatus ?: VideoScanStatus.UNAVAILABLE)
                    }
                    // Success is reported only after the states, security checks and event log are
                    // updated.
                    stepFinishedHandler.onStepFinished()
                }
                is ResultWrapper.NetworkError -> {
                    // A network failure is reported without a message, unlike a generic error.
                    stepFinishedHandler.onStepFinishedWithNetworkError()
                }
                is ResultWrapper.GenericError -> {
                    // The server's message and detail are passed on unchanged.
                    stepFinishedHandler.onStepFinishedWithError(
                        message = wrapper.message,
                        detail = wrapper.detail
                    )
                }
            }.exhaustive
        }
    }
}
