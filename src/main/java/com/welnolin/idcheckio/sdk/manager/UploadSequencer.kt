/*
 * Runs chains of upload steps strictly one after another. One chain creates a document, checks it,
 * creates a folder and links the document; the other creates an attachment folder and then adds an
 * attachment. Both entry points take the online context from the CisManager and throw if it is
 * absent. They then let startSequencer collect the steps built by the step factory and drive them
 * through one StepFinishedHandler. Each step reports back through that handler, which moves to the
 * next step, skips any step whose prerequisites fail against the StatesProvider, and passes errors
 * to the caller's handler without advancing.
 */
package com.welnolin.idcheckio.sdk.manager

import android.content.Context
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.manager.states.StatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.IFileReader

/**
 * Holds the repositories and helpers passed into the steps it builds; each step runs on
 * coroutineScopeProvider.
 */
internal class UploadSequencer(
    private val fileRepository: FileRepository,
    private val documentRepository: DocumentRepository,
    private val fileReader: IFileReader,
    private val deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder,
    private val stepFactory: IStepFactory,
    internal val coroutineScopeProvider: CoroutineScopeProvider
) {

    /**
     * Needs a cisManager with a non-null onlineContext; otherwise it throws
     * IllegalArgumentException before any step is built.
     */
    fun startCreateDocumentSequence(
        context: Context,
        captureParams: CaptureParams,
        cisManager: CisManager?,
        statesProvider: StatesProvider,
        onAllStepsFinished: StepFinishedHandler
    ) {
        val onlineContext = cisManager?.onlineContext
            ?: throw IllegalArgumentException("The online Context must not be null!")
        // Stored on the shared states provider before any step is built or run.
        statesProvider.onlineContext = onlineContext
        startSequencer(statesProvider, onAllStepsFinished) { stepFinishedHandler, stepsToRun ->
            val stepCreateDocument = stepFactory.buildStepCreateDocument(
                captureParams,
                documentRepository,
                statesProvider,
                context,
                stepFinishedHandler,
                cisManager,
                onlineContext,
                fileReader,
                deviceCapabilitiesBuilder
            )
            val stepCheckFull = stepFactory.buildStepCheckFull(
                captureParams,
                documentRepository,
                stepFinishedHandler,
                statesProvider,
                cisManager
            )
            val stepCreateFolder = stepFactory.buildStepCreateFolder(
                captureParams,
                fileRepository,
                stepFinishedHandler,
                statesProvider,
                cisManager
            )
            val stepLinkDocument = stepFactory.buildStepLinkDocument(
                captureParams,
                fileRepository,
                stepFinishedHandler,
                statesProvider,
                cisManager
            )
            // Added in run order; a step whose prerequisites fail is skipped, and the steps after
            // it still run.
            stepsToRun.add(stepCreateDocument)
            stepsToRun.add(stepCheckFull)
            stepsToRun.add(stepCreateFolder)
            stepsToRun.add(stepLinkDocument)
        }
    }

    fun addAttachments(
        captureParams: CaptureParams,
        cisManager: CisManager?,
        statesProvider: StatesProvider,
        onAllStepsFinished: StepFinishedHandler
    ) {
        val onlineContext = cisManager?.onlineContext
            ?: throw IllegalArgumentException("The online Context must not be null!")
        // The attachment folder step is queued before the add-attachment step, so it runs first.
        startSequencer(statesProvider, onAllStepsFinished) { stepFinishedHandler, stepsToRun ->
            val stepCreateAttachmentFolder = stepFactory.buildStepCreateFolderForAttachment(
                captureParams,
                fileRepository,
                stepFinishedHandler,
                statesProvider,
                cisManager
            )
            val stepAddAttachment = stepFactory.buildStepAddAttachment(
                captureParams,
                fileRepository,
                statesProvider,
                stepFinishedHandler,
                onlineContext,
                cisManager,
                fileReader
            )
            stepsToRun.add(stepCreateAttachmentFolder)
            stepsToRun.add(stepAddAttachment)
        }
    }

    private fun startSequencer(
        statesProvider: StatesProvider,
        onAllStepsFinished: StepFinishedHandler,
        createSteps: (StepFinishedHandler, MutableList<Step>) -> Unit
    ) {
        // Starts at -1 so that the first onStepFinished call moves to index 0.
        var currentIndex = -1
        val stepsToRun = arrayListOf<Step>()

        // One handler is shared by every step of this run and captures currentIndex and
        // stepsToRun, so each startSequencer call keeps its own progress.
        val callback = object : StepFinishedHandler {
            // nextStepId is ignored, and order comes only from list position. Example with two
            // steps: successive calls take the index to 0 and then 1; at 2, which equals the size,
            // onAllStepsFinished fires.
            override fun onStepFinished(nextStepId: StepId) {
                currentIndex++
                if (currentIndex >= stepsToRun.size) {
                    // Also reached on the very first call if no steps were added.
                    onAllStepsFinished.onStepFinished()
                    return
                }
                val nextStep = stepsToRun[currentIndex]
                // Steps whose prerequisites are not met are skipped
                if (nextStep.acceptPrerequisite(statesProvider)) {
                    nextStep.execute(coroutineScopeProvider)
                } else {
                    // Skipping recurses straight into the next index, so consecutive unmet steps
                    // are passed over within one call.
                    onStepFinished()
                }
            }

            override fun onStepFinishedWithNetworkError(
                error: IdcheckioError,
                message: String?
            ) {
                // The index is not advanced here, so no further steps are started by the sequencer
                // after an error.
                onAllStepsFinished.onStepFinishedWithNetworkError(error, message)
            }

            override fun onStepFinishedWithError(error: IdcheckioError, message: String?, detail: String?) {
                onAllStepsFinished.onStepFinishedWithError(error, message, detail)
            }
        }

        // Steps must be in the list before the first onStepFinished call, which starts step 0.
        createSteps(callback, stepsToRun)
        callback.onStepFinished()
    }
}
