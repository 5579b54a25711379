/*
 * Sends a device's capture setup to the message handler as three protobuf messages: UI parameters,
 * device parameters, then a capture configuration built from the inherited captureParams.
 * Connecting registers the module for BROADCAST messages and disconnecting removes it from that
 * same group. Incoming messages are only logged. The configuration step creates the image output
 * cache folder and throws IOException if it cannot, which stops the start sequence after the first
 * two messages are already sent.
 */
package com.welnolin.idcheckio.sdk.module.device

import android.content.Context

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.ConfirmationType
import com.welnolin.idcheckio.sdk.bean.DocumentStepType
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.EnumParameters
import com.welnolin.idcheckio.sdk.bean.Extraction
import com.welnolin.idcheckio.sdk.bean.FaceDetection
import com.welnolin.idcheckio.sdk.bean.FileSize
import com.welnolin.idcheckio.sdk.bean.Forceable
import com.welnolin.idcheckio.sdk.bean.integrityCheck
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.module.AbstractModule
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.Module
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.TutorialId
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import com.welnolin.idcheckio.sdk.utils.getImageOutputCacheFolder
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

import java.io.IOException
import java.util.Locale

class DeviceModule(msgHandler: IMsgHandler, private val mContext: Context) : AbstractModule(msgHandler),
    Module, IAbstractMsgSender {
    init {
        LoggingService.writeLog("DeviceModule", "Create Device Module", EnumLogLevel.INFO)
    }

    override val currentModule: EnumModule
        get() {
        return EnumModule.DEVICE
    }

    override fun connectInModule() {
        LoggingService.writeLog("DeviceModule", "Connect Device Module", EnumLogLevel.INFO)
        // Paired with disconnectInModule, which removes the listener from the same BROADCAST
        // group.
        msgHandler.registerListenerForMsgType(this, MsgType.BROADCAST)
    }

    override fun disconnectInModule() {
        msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.BROADCAST))
    }

    override fun createInModule() {

    }

    /**
     * The UI parameters and device information go out before the configuration, so if the
     * configuration throws, the first two messages have still been sent.
     */
    override fun startInModule() {
        sendUiParameters()
        sendDeviceInformations()
        sendCaptureConfiguration(this.captureParams)
    }

    override fun destroyInModule() {}

    /**
     * Builds the image output requirements for each image step, then the document, extraction and
     * feedback settings, and sends one Configuration message; it may throw IOException if the
     * output folder is missing.
     */
    private fun sendCaptureConfiguration(captureParams: CaptureParams) {
        val imageOutput = ZmqProtobuf.AllImagesOutputRequirement.newBuilder()
        val previewFormat = ZmqProtobufResponse.eImageFormat.ImageFormat.RGBA
        val resultFormat = ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG
        val confirmType = captureParams.getParameterOrDefault(EnumParameters.CONFIRM_TYPE)
        // True when either side's extraction enables face detection; a cast failure occurs if a
        // stored value is not an Extraction.
        val faceEnabled =
            (captureParams.getParameterOrDefault(EnumParameters.SIDE_1_EXTRACTION) as Extraction).face == FaceDetection.ENABLED ||
                (captureParams.getParameterOrDefault(EnumParameters.SIDE_2_EXTRACTION) as Extraction).face == FaceDetection.ENABLED

        // Requirements are merged so that preview, result and size limits add up on the same image step
        if (confirmType == ConfirmationType.CROPPED_PICTURE) {
            // CROPPED_PICTURE asks for an RGBA preview of the cropped image only; other
            // confirmation types except DATA_OR_PICTURE request no preview at all.
            imageOutput.mergeCropped(
                ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergePreview(
                        ZmqProtobuf.ImageFormatRequirement.newBuilder().setRequired(true).setFormat(previewFormat).build()
                    ).build()
            )
        } else if (confirmType == ConfirmationType.DATA_OR_PICTURE) {
            // DATA_OR_PICTURE needs RGBA previews of both the face and the cropped image.
            imageOutput.mergeFace(
                ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergePreview(
                        ZmqProtobuf.ImageFormatRequirement.newBuilder().setRequired(true).setFormat(previewFormat).build()
                    ).build()
            )
            imageOutput.mergeCropped(
                ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergePreview(
                        ZmqProtobuf.ImageFormatRequirement.newBuilder().setRequired(true).setFormat(previewFormat).build()
                    ).build()
            )
        }

        // With face detection on either side, JPEG results are also required for the face and the
        // cropped page.
        if (faceEnabled) {
            imageOutput.mergeFace(
                ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergeResult(
                        ZmqProtobuf.ImageFormatRequirement.newBuilder().setRequired(true).setFormat(resultFormat).build()
                    ).build()
            )
            imageOutput.mergeCroppedPage(
                ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergeResult(
                        ZmqProtobuf.ImageFormatRequirement.newBuilder().setRequired(true).setFormat(resultFormat).build()
                    ).build()
            )
        }

        // The cropped and source JPEG results are required whatever the confirmation type or face
        // setting.
        imageOutput.mergeCropped(
            ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                .mergeResult(
                    ZmqProtobuf.ImageFormatRequirement.newBuilder().setRequired(true).setFormat(resultFormat).build()
                ).build()
        )
        imageOutput.mergeSource(
            ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                .mergeResult(
                    ZmqProtobuf.ImageFormatRequirement.newBuilder().setRequired(true).setFormat(resultFormat).build()
                ).build()
        )

        val imagesTmpDir = getImageOutputCacheFolder(mContext)

        // The return value of mkdirs is ignored; the exists check below also accepts a folder that
        // was already there.
        imagesTmpDir.mkdirs()

        if (!imagesTmpDir.exists()) {
            // The exception leaves sendCaptureConfiguration and startInModule uncaught, so no
            // Configuration message is sent.
            throw IOException("Unable to create images output directory !")
        }

        imageOutput.outputFolder = imagesTmpDir.absolutePath

        val maxFileSizeOnRequirement = captureParams.getExtraParameterOrDefault(EnumExtraParameters.MAX_PICTURE_FILESIZE)
        // With no size extra parameter, no size limit is set on any step; for a value of 2.5, 2.5
        // * 1048576 = 2621440 bytes, with toInt dropping any fraction.
        maxFileSizeOnRequirement?.let {
            // Size is given in megabytes, the requirement expects bytes
            val maxPictureFilesize = ((it as FileSize).floatSize * 1048576).toInt()
            // These builders set no format or required flag, so merging only adds the size limit
            // onto the result requirements set above.
            imageOutput.mergeFace(
                ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergeResult(ZmqProtobuf.ImageFormatRequirement.newBuilder().setMaxPictureFilesize(maxPictureFilesize).build())
                    .build()
            )
            imageOutput.mergeCropped(
                ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergeResult(ZmqProtobuf.ImageFormatRequirement.newBuilder().setMaxPictureFilesize(maxPictureFilesize).build())
                    .build()
            )
            imageOutput.mergeCroppedPage(
                ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergeResult(ZmqProtobuf.ImageFormatRequirement.newBuilder().setMaxPictureFilesize(maxPictureFilesize).build())
                    .build()
            )
            imageOutput.mergeSource(
                ZmqProtobuf.ImageStepFormatRequirement.newBuilder()
                    .mergeResult(ZmqProtobuf.ImageFormatRequirement.newBuilder().setMaxPictureFilesize(maxPictureFilesize).build())
                    .build()
            )
        }

        val side1Extraction: Extraction =
                captureParams.getParameterOrDefault(EnumParameters.SIDE_1_EXTRACTION) as Extraction

        val side2Extraction: Extraction =
            captureParams.getParameterOrDefault(EnumParameters.SIDE_2_EXTRACTION) as Extraction

        // Enum values are mapped by name, so each SDK enum name must exist in the protobuf enum,
        // otherwise valueOf throws IllegalArgumentException.
        val pbSide1Extraction = ZmqProtobuf.Extraction.newBuilder()
            .setCodeline(ZmqProtobuf.Extraction.DataRequirement.valueOf(side1Extraction.codeline.name))
            .setFace(ZmqProtobuf.eActivable.Activable.valueOf(side1Extraction.face.name))
            .build()

        val pbSide2Extraction = ZmqProtobuf.Extraction.newBuilder()
            .setCodeline(ZmqProtobuf.Extraction.DataRequirement.valueOf(side2Extraction.codeline.name))
            .setFace(ZmqProtobuf.eActivable.Activable.valueOf(side2Extraction.face.name))
            .build()

        // Bank checks map to CHECK and the VIDEOIDSCAN step maps to VIDEOIDSCAN; any other case
        // looks up documentType by its name.
        val pbDocumentType =
            when {
                captureParams.documentTypeOrDocumentStepType == DocumentType.BANK_CHECK -> ZmqProtobuf.eDocumentType.DocumentType.CHECK
                captureParams.documentTypeOrDocumentStepType == DocumentStepType.VIDEOIDSCAN -> ZmqProtobuf.eDocumentType.DocumentType.VIDEOIDSCAN
                else -> ZmqProtobuf.eDocumentType.DocumentType.valueOf(captureParams.documentType.name)
        }
        // Best-DPI orientation is requested when document liveness is on or the optimized
        // orientation extra parameter is true.
        val setsDocLivenessBestDPI = captureParams.integrityCheck.docLiveness ||
            (captureParams.getExtraParameterOrDefault(EnumExtraParameters.OPTIMIZED_DOCUMENT_ORIENTATION) as Boolean)

        // Compared with Boolean.TRUE below, so a null or non-Boolean value turns crop adjustment
        // off.
        val extraParametersAdjustCrop = captureParams.getExtraParameterOrDefault(EnumExtraParameters.ADJUST_CROP)
        val configuration = ZmqProtobuf.Configuration.newBuilder()
            .setImageOutput(imageOutput)
            .setDocumentOrientationBestDPI(setsDocLivenessBestDPI)
            .setUseHD(captureParams.getParameterOrDefault(EnumParameters.USE_HD) as Boolean)
            .setDocumentType(pbDocumentType)
            .setDisplayResult(
                ZmqProtobuf.eDisplayResult.DisplayResult.valueOf((captureParams.getParameterOrDefault(EnumParameters.CONFIRM_TYPE) as ConfirmationType).name)
            )
            .setSide1Extraction(pbSide1Extraction)
            .setSide2Extraction(pbSide2Extraction)
            .setFeedbackLevel(
                ZmqProtobuf.eFeedbackLevel.FeedbackLevel.valueOf(
                    captureParams.getExtraParameterOrDefault(EnumExtraParameters.FEEDBACK_LEVEL).toString()
                )
            )
            .setAdjustCrop(extraParametersAdjustCrop == java.lang.Boolean.TRUE)
        // A non-null value is parsed from its string form, so 5 becomes 5.0; null falls back to
        // 10.0, and a non-numeric string throws NumberFormatException.
        val extraParametersManualButtonTimer = captureParams.getExtraParameterOrDefault(EnumExtraParameters.MANUAL_BUTTON_TIMER)
        configuration.setManualButtonTimer(
            extraParametersManualButtonTimer?.toString()?.toDouble()
                .takeIf { extraParametersManualButtonTimer != null } ?: 10.0
        )
            .setJsonifyResults(false)
            .setScanRV(ZmqProtobuf.eForceable.Forceable.valueOf((captureParams.getParameterOrDefault(EnumParameters.SCAN_BOTH_SIDES) as Forceable).name))
            .setExtraParameters(ZmqProtobuf.ExtraParameters.newBuilder().build())
        // The module's toString result is passed as the sender identifier for all three outgoing
        // messages.
        msgHandler.sendMessage(this.toString(), configuration.build())
    }

    /**
     * The language comes from the default locale's string form, such as "fr_FR", and every
     * TutorialId code is listed as supported.
     */
    private fun sendUiParameters() {
        val uiParameters = ZmqProtobuf.UIParameters.newBuilder()
            .setLanguage(Locale.getDefault().toString())
        TutorialId.values().forEach { id ->
            uiParameters.addSupportedTutorials(id.code)
        }

        msgHandler.sendMessage(this.toString(), uiParameters.build())
    }

    private fun sendDeviceInformations() {
        // Device parameters are built entirely by DeviceUtils from the application context.
        msgHandler.sendMessage(this.toString(), DeviceUtils.getDeviceParameters(mContext).build())
    }

    /**
     * No message is handled here: every message falls to the else branch and is logged at DEBUG
     * level.
     */
    override fun onMsg(msg: EnumMsg, data: Any?) {
        LoggingService.writeLog("DeviceModule", "Receive Msg => $msg", EnumLogLevel.DEBUG)
        when (msg) {
            else -> LoggingService.writeLog("DeviceModule", "Unhandled msg: $msg", EnumLogLevel.DEBUG)
        }
    }

}
