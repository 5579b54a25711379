/*
 * Lets the user pick an image through a system chooser instead of capturing one, checks it, and
 * hands a temporary file path to the upload callback. execute logs an event, registers for
 * UPLOAD_RESULT messages and then opens the chooser. The picked Uri arrives in onMsg and passes
 * through checkAndAddImagesToResult. Each failed check there ends the step through
 * stepFinishedHandler with an error. The message listener is removed when the step is left.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError.FAILED_TO_RETRIEVE_IMAGE_FROM_GALLERY
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError.UNSUPPORTED_FILE_EXTENSION
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.IUpload
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.PICK_IMAGE_REQUEST
import com.welnolin.idcheckio.sdk.utils.extractExtensionFromUri
import com.welnolin.idcheckio.sdk.utils.validExtensions
import com.welnolin.idcheckio.sdk.utils.isExtensionForUploadValid
import com.welnolin.idcheckio.sdk.utils.reduceImageSize
import com.welnolin.idcheckio.sdk.utils.writeInTempFile

import java.util.EnumMap
import java.util.UUID

/**
 * Open so that StepUploadSide2 can reuse the whole flow and override only sendEvent.
 */
open class StepUploadSide1(
    captureParams: CaptureParams,
    private val msgHandler: IMsgHandler,
    private val stepFinishedHandler: StepFinishedHandler,
    private val uploadCallback: IUpload,
    private val fragment: Fragment
) : Step(captureParams), IAbstractMsgSender {

    override val requirePipes = false
    override val requireOnLine = true
    /**
     * Only the UI module is required, and a new map is built on every read.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() {
            val requirements: EnumMap<EnumModule, ModuleRequirement> =
                EnumMap(EnumModule::class.java)

            requirements[EnumModule.UI] = ModuleRequirement.NEEDED

            return requirements
        }

    /**
     * Passed to reduceImageSize as wantedLength, and a null result from that call counts as a
     * retrieval failure.
     */
    private val maxImageLength = 4000000f

    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        // The step is accepted only when the user asked for upload.
        return statesProvider.didUserAskForUpload
    }

    /**
     * Open so that subclasses can log a different event, and it is called first in execute.
     */
    open fun sendEvent() {
        EventLogService.useScope { side1UploadFallback(false) }
    }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        sendEvent()
        // Registered before the chooser opens, so the listener is in place when the picked image's
        // UPLOAD_RESULT arrives.
        msgHandler.registerListenerForMsgList(this, listOf(EnumMsg.UPLOAD_RESULT), false)
        createImageChooser()
    }

    override fun onMsg(msg: EnumMsg, data: Any?) {
        when (msg) {
            EnumMsg.UPLOAD_RESULT -> {
                // Data that is not a Uri becomes null here and is reported below as a failure to
                // retrieve the image.
                val dataUri = data as? Uri
                checkAndAddImagesToResult(dataUri)
            }
            else -> {
            }
        }
    }

    private fun checkAndAddImagesToResult(dataUri: Uri?) {
        // requireContext throws if the fragment is not attached.
        val context = fragment.requireContext()

        if (dataUri == null) {
            // The error's own name is passed as the third argument in every failure branch.
            stepFinishedHandler.onStepFinishedWithError(
                FAILED_TO_RETRIEVE_IMAGE_FROM_GALLERY,
                null,
                FAILED_TO_RETRIEVE_IMAGE_FROM_GALLERY.name
            )
            return
        }

        // The extension is read from the Uri through the context, and an unsupported type ends the
        // step with a message listing validExtensions.
        if (!isExtensionForUploadValid(extractExtensionFromUri(context, dataUri))) {
            stepFinishedHandler.onStepFinishedWithError(
                UNSUPPORTED_FILE_EXTENSION,
                "the document file uploaded is not compatible. The format of file must be $validExtensions.",
                UNSUPPORTED_FILE_EXTENSION.name
            )
            return
        }

        val arrayBytes = ImageUtils.getByteArrayFromUri(context, dataUri)
        // The raw bytes are reduced before being written, so the file handed on may be smaller
        // than the original.
        val reducedArrayBytes = reduceImageSize(bytes = arrayBytes, wantedLength = maxImageLength)
        if(reducedArrayBytes == null) {
            stepFinishedHandler.onStepFinishedWithError(
                FAILED_TO_RETRIEVE_IMAGE_FROM_GALLERY,
                null,
                FAILED_TO_RETRIEVE_IMAGE_FROM_GALLERY.name
            )
            return
        }
        // A random UUID in the name gives each upload its own temp file.
        val pathToImage = writeInTempFile(context, reducedArrayBytes, "image_${UUID.randomUUID()}")

        // On success only the path is handed over, and this method does not report the step as
        // finished itself.
        uploadCallback.onUploadDone(pathToImage)
    }

    private fun createImageChooser() {
        val pickPhoto = Intent()
        // Limits the chooser to image MIME types, while ACTION_GET_CONTENT lets any content
        // provider supply the file.
        pickPhoto.type = "image/*"
        pickPhoto.action = Intent.ACTION_GET_CONTENT
        // The picked image comes back as an UPLOAD_RESULT message
        fragment.startActivityForResult(Intent.createChooser(pickPhoto, null), PICK_IMAGE_REQUEST)
    }

    override fun onLeaveStepIfExecuted() {
        // Unregisters the same message list, so later UPLOAD_RESULT messages no longer reach this
        // step.
        msgHandler.removeListenerForMsgList(this, listOf(EnumMsg.UPLOAD_RESULT))

    }
}
