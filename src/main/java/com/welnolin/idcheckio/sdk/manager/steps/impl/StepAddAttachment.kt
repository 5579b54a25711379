/*
 * Uploads the first image of the latest capture result as an attachment to the online folder, then
 * reports the outcome through the step finished handler. execute checks that the online context,
 * CIS manager, capture result, realm and folder UID are all present. It installs the CIS access
 * token on the auth interceptor and runs the upload on the IO dispatcher inside a suspended block.
 * On success the returned document UID is stored on the online context and logged; network and
 * generic errors go to their own handler callbacks.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.mustUseAddAttachment
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.utils.IFileReader
import com.welnolin.idcheckio.sdk.utils.extension.getExhaustive
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * onlineContext and cisManager may be null at construction, but execute requires both.
 */
class StepAddAttachment(
    captureParams: CaptureParams,
    private val fileRepository: FileRepository,
    private val statesProvider: IStatesProvider,
    private val stepFinishedHandler: StepFinishedHandler,
    private val onlineContext: OnlineContext?,
    private val cisManager: CisManager?,
    private val fileReader: IFileReader,
) : Step(captureParams) {

    override val requirePipes = false
    override val requireOnLine = true
    /**
     * Builds a new EnumMap on each read, marking only the UI module as needed.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.UI, ModuleRequirement.NEEDED)
        }

    /**
     * Whether this step runs depends only on captureParams; the statesProvider argument is not
     * consulted.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider) =
        captureParams.mustUseAddAttachment()

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Each requireNotNull throws IllegalArgumentException, so a missing value aborts execute
        // before any upload and without calling the finished handler.
        requireNotNull(onlineContext) { "The Online Context is null, which is abnormal." }
        requireNotNull(cisManager) { "The CIS Manager is null, which is abnormal." }
        requireNotNull(captureParams) { "The Capture Params are null, which is abnormal." }

        val latestIdcheckioResult = requireNotNull(statesProvider.latestIdcheckioResult) {
            "The IdcheckioResult is null, which is abnormal."
        }
        val realm = requireNotNull(statesProvider.realm) {
            "The Realm is null, which is abnormal."
        }
        val folderUid = requireNotNull(onlineContext.folderUid) {
            "The Folder UID is null, which is abnormal."
        }

        // With no access token, execute returns here without launching the upload or notifying
        // stepFinishedHandler.
        val oneTimeToken = cisManager?.accessToken ?: return
        // The token is set before the suspended block is launched.
        TokenAuthInterceptor.updateOneTimeToken(oneTimeToken)

        coroutineScopeProvider.executeSuspended {
            val path = latestIdcheckioResult.images.getOrNull(0)?.source
            // Covers an empty image list, a null source and a blank path alike.
            if (path.isNullOrBlank()) {
                // No image to upload, finish the step right away
                stepFinishedHandler.onStepFinished()
                return@executeSuspended
            }

            // A null read throws inside the coroutine instead of going through
            // onStepFinishedWithError.
            val bytes = requireNotNull(fileReader.getByteArrayFromPath(path)) { "The image $path could not be read." }
            val filename = createFilename(captureParams.documentType, System.currentTimeMillis())

            // The repository call runs on Dispatchers.IO, and its result is dispatched over the
            // three ResultWrapper cases.
            when (val response = withContext(Dispatchers.IO) {
                fileRepository.addAttachment(realm, folderUid, bytes, filename)
            }) {
                is ResultWrapper.Success -> {
                    // A success without a document UID throws rather than finishing the step.
                    val documentUid = requireNotNull(response.value.getExhaustive().documentUid) {
                        "The Document UID returned by the server is null, abnormal."
                    }

                    // The UID is written to the shared online context before the step is reported
                    // finished.
                    onlineContext.documentUid = documentUid

                    EventLogService.useScope {
                        cisDocumentUid(documentUid)
                    }

                    stepFinishedHandler.onStepFinished()
                }
                is ResultWrapper.NetworkError -> stepFinishedHandler.onStepFinishedWithNetworkError()
                is ResultWrapper.GenericError -> stepFinishedHandler.onStepFinishedWithError(
                    message = response.message,
                    detail = response.detail
                )
            }
        }
    }

    /**
     * Joins the document type's string form and the time with a dash. For example, a type
     * rendering as "ID" at 1234 ms gives "ID-1234".
     */
    internal fun createFilename(documentType: DocumentType, timeMs: Long): String {
        return "$documentType-$timeMs"
    }
}
