/*
 * Creates the online document from the latest capture. Each captured image is read as Base64 text
 * through IFileReader. The images are sent with consent, device capabilities and optional selfie
 * input data through DocumentRepository. The server's answer is copied into the shared
 * IStatesProvider and OnlineContext. acceptPrerequisiteInSteps limits the step to captures that
 * are not sent as attachments and to contexts with no document UID yet. execute checks its inputs
 * and the access token first, then makes the network call on Dispatchers.IO inside the provided
 * scope, and calls onStepFinished only after every response field has been stored.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import android.content.Context

import com.welnolin.idcheckio.gateway.model.request.document.DocumentInputDataCISApi
import com.welnolin.idcheckio.gateway.model.request.document.DocumentRequest
import com.welnolin.idcheckio.gateway.model.request.document.Image
import com.welnolin.idcheckio.gateway.model.request.document.InputInfoDataCISApi
import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.getCisTypeFrom
import com.welnolin.idcheckio.sdk.bean.toLivenessStatus
import com.welnolin.idcheckio.sdk.interfaces.result.ImageResult
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.mustUseAddAttachment
import com.welnolin.idcheckio.sdk.manager.steps.noModuleRequirements
import com.welnolin.idcheckio.sdk.manager.steps.impl.securityCheck.ManageSecurityCheck
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.IFileReader

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StepCreateDocument(
    captureParams: CaptureParams,
    private val documentRepository: DocumentRepository,
    private val statesProvider: IStatesProvider,
    private val context: Context,
    private val stepFinishedHandler: StepFinishedHandler,
    private val cisManager: CisManager?,
    private val onlineContext: OnlineContext?,
    private val fileReader: IFileReader,
    private val deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder,
) : Step(captureParams) {

    /**
     * The step needs a network connection but no pipes and no modules; requirePipes is a var, so
     * it can still be changed after construction.
     */
    override var requirePipes: Boolean = false
    override val requireOnLine: Boolean = true
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> = noModuleRequirements()

    /**
     * Returns true only when the capture is not to be sent as an attachment and no document UID is
     * stored yet, so once execute stores a documentUid this check returns false.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return !captureParams.mustUseAddAttachment() && statesProvider.onlineContext?.documentUid == null
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Each missing dependency throws IllegalArgumentException before any network work, instead
        // of finishing the step.
        val captureParams = captureParams ?: throw IllegalArgumentException("The Capture Params are null, which is abnormal.")
        val realm = statesProvider.realm ?: throw IllegalArgumentException("The Realm is null, which is abnormal.")
        val idcUiResult = statesProvider.latestIdcheckioResult ?: throw IllegalArgumentException("The IdcheckioResult is null, which is abnormal.")
        val onlineContext = onlineContext ?: throw IllegalArgumentException("The Online Context is null, which is abnormal.")
        val cisManager = cisManager ?: throw IllegalArgumentException("The CIS Manager is null, which is abnormal.")

        // Without an access token the document can't be created, so nothing more is done here
        // and the step is not marked as finished.
        val accessToken = cisManager?.accessToken ?: return
        // The token is registered with the interceptor before the image check, so it is set even
        // when the step then ends without sending a request.
        TokenAuthInterceptor.updateOneTimeToken(accessToken)

        val images = buildImages(idcUiResult.images)
        // If there is no image, then we just consider this step is terminated, because there is
        // nothing that we can do about it.
        if (images.isEmpty()) {
            stepFinishedHandler.onStepFinished()
            return
        }

        val consent = cisManager.consent

        val deviceCapabilities = deviceCapabilitiesBuilder.buildDeviceCapabilities(captureParams)
        val cisType = getCisTypeFrom(captureParams) ?: throw IllegalArgumentException("The CIS type in document type is null.")
        val inputData = getInputData(captureParams)
        val ipsSession = onlineContext.ipsSession
        val didUserAskForUpload = statesProvider.didUserAskForUpload
        // The whole request is built on the calling thread before the coroutine starts, so later
        // changes to the states provider do not reach it.
        val documentRequest = DocumentRequest(cisType, images, consent, deviceCapabilities, null, inputData, ipsSession, didUserAskForUpload)

        coroutineScopeProvider.executeSuspended {
            // Only the repository call runs on Dispatchers.IO; the state updates below run back in
            // the scope's own context.
            val createDocumentResult = withContext(Dispatchers.IO) {
                documentRepository.createDocument(realm, null, documentRequest)
            }
            // When parseOnlineResult gives null, the coroutine returns here and this block does
            // not call onStepFinished.
            val dmrtdResponse = parseOnlineResult(stepFinishedHandler, createDocumentResult) ?: return@executeSuspended

            // An existing documentUid is kept when the response carries none, while every other
            // field below is overwritten, with null if the response has null.
            dmrtdResponse.documentUid?.also { onlineContext.documentUid = it }
            statesProvider.emrtdStatus = dmrtdResponse.emrtdStatus
            statesProvider.imageParts = dmrtdResponse.imageParts
            statesProvider.videoScanStatus = dmrtdResponse.videoScanStatus
            statesProvider.isFastCheckQualityOk = dmrtdResponse.qualityOk
            statesProvider.bioLivenessStatus = dmrtdResponse.livenessReadiness?.toLivenessStatus()
            statesProvider.isIpsDocumentEligible = dmrtdResponse.ipsEligibility
            statesProvider.secondSideCis = dmrtdResponse.otherSideNeeded
            statesProvider.subType = dmrtdResponse.subType
            statesProvider.docExpired = dmrtdResponse.docExpired
            statesProvider.modelRejected = dmrtdResponse.modelRejected
            // Security check errors from this response are always filed under side index 0.
            ManageSecurityCheck().addSecurityChecks(statesProvider.sideIndexToSecurityCheckErrors, 0, dmrtdResponse.securityCheckErrors)
            // Missing statuses are logged as UNAVAILABLE and a missing UID as an empty string, so
            // the log calls never receive null.
            EventLogService.useScope {
                emrtdStatus(dmrtdResponse.emrtdStatus ?: EmrtdStatus.UNAVAILABLE)
                    .docLivenessStatus(dmrtdResponse.videoScanStatus ?: VideoScanStatus.UNAVAILABLE)
                    .cisDocumentUid(dmrtdResponse.documentUid ?: "")
            }

            // This check runs after all states have been written, so a failing response leaves
            // those values set and the step unfinished.
            if (dmrtdResponse.videoScanStatus == VideoScanStatus.AVAILABLE && dmrtdResponse.imageParts.isNullOrEmpty()) {
                throw IllegalArgumentException("VideoScanStatus is available, but there are no image parts! Abnormal.")
            }

            stepFinishedHandler.onStepFinished()
        }
    }

    /**
     * Only a SELFIE capture whose online context has a referenceDocUid sends input data, naming
     * that reference document; every other case sends null.
     */
    private fun getInputData(captureParams: CaptureParams): DocumentInputDataCISApi? {
        return when (captureParams.documentType) {
            DocumentType.SELFIE -> {
                if (onlineContext?.referenceDocUid != null) {
                    DocumentInputDataCISApi(infoData = InputInfoDataCISApi(referenceDocument = onlineContext.referenceDocUid))
                } else {
                    null
                }
            }
            else -> null
        }
    }

    // Any image without a source path makes the whole list empty.
    internal fun buildImages(inputImages: List<ImageResult>): List<Image> {
        // The part follows the number of images already added, so for three inputs the parts are
        // RECTO, VERSO, then OTHER.
        return mutableListOf<Image>().also { output ->
            inputImages.forEach { imageResult ->
                val documentPart = when (output.size) {
                    0 -> Image.DocumentPartEnum.RECTO
                    1 -> Image.DocumentPartEnum.VERSO
                    else -> Image.DocumentPartEnum.OTHER
                }

                val path = imageResult.source
                // forEach is inline, so this return leaves buildImages itself and drops the images
                // already converted.
                if (path.isBlank()) return emptyList()
                // An unreadable file throws IllegalArgumentException with the path in the message
                // instead of being skipped.
                val b64ImageContent = requireNotNull(fileReader.getBase64FromPath(context, path)) { "The image $path could not be read." }

                // Every image is sent with lightningType DL, whatever its part.
                output.add(Image(b64ImageContent, documentPart, lightningType = Image.TypeEnum.DL))
            }
        }
    }

}
