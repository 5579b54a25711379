/*
 * Converts device camera characteristics into protobuf CameraParameters for the server, applies
 * the server's camera and video requests back onto those Characteristics objects, and turns server
 * processing results into an IdcheckioResult. Each parse entry point creates a fresh result and
 * hands every ProcessingResult to parseProcessingResults. That method appends one ImageResult,
 * built by extractImages and processImageFileToJpg, and sets result.document when the document
 * type is handled. Characteristics are changed in place, so getCharacteristicFromVideoRequest
 * copies whatever preview size an earlier getCharacteristicFromCameraRequest stored.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.bean.Data
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.interfaces.ImageStatus
import com.welnolin.idcheckio.sdk.interfaces.result.Document
import com.welnolin.idcheckio.sdk.interfaces.result.DocumentStatus
import com.welnolin.idcheckio.sdk.interfaces.result.FieldData
import com.welnolin.idcheckio.sdk.interfaces.result.IField
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.extension.brightness
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.KeyValue
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.SyncAPIResults
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.UIMessage
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.eVideoFormat.VideoFormat
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.FinalProcessingResults
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.ProcessingResult
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.eImageFormat
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.eImageFormat.ImageFormat
import com.google.protobuf.ByteString
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Holds no state of its own; every method works only on its arguments and the objects they
 * reference.
 */
internal object ProtobufUtils {
    /**
     * characteristicsToCameraParameters : build CameraParameters to send to server
     *
     * @param characteristics camera characteristics
     * @param context the context
     * @return the camera parameters
     */
    fun characteristicsToCameraParameters(
        characteristics: List<Characteristics>,
        context: Context
    ): ZmqProtobuf.CameraParameters {
        // One Camera message is added per characteristic, in the same order as the input list.
        val cameraParamsBuilder = ZmqProtobuf.CameraParameters.newBuilder()
        characteristics.forEach {
            val cameraBuilder = ZmqProtobuf.Camera.newBuilder()
            cameraBuilder.modelName = it.modelName
            // The numeric camera ID is sent as its decimal string;
            // getCharacteristicFromCameraRequest parses the returned id back with toInt, so the
            // two must stay in step.
            cameraBuilder.id = "${it.cameraID}"
            cameraBuilder.setFlash(it.isFlashAvailable)
            // Orientation comes from getOrientation, which returns LANDSCAPE for every camera
            // whatever the device is doing.
            cameraBuilder.orientation = getOrientation()

            // Only the exact values 0, 90, 180 and 270 set a rotation; any other value, such as
            // 45, leaves the field at its protobuf default.
            when (it.orientationValue) {
                0 -> cameraBuilder.setRotation(ZmqProtobuf.eRotation.Rotation.ROTATION_0)
                90 -> cameraBuilder.setRotation(ZmqProtobuf.eRotation.Rotation.ROTATION_90)
                180 -> cameraBuilder.setRotation(ZmqProtobuf.eRotation.Rotation.ROTATION_180)
                270 -> cameraBuilder.setRotation(ZmqProtobuf.eRotation.Rotation.ROTATION_270)
            }

            // The facing value's string form must equal a Tag constant name, because enum valueOf
            // throws IllegalArgumentException on an unknown name and aborts the whole build.
            cameraBuilder.addTags(ZmqProtobuf.Camera.Tag.valueOf("${it.facing}"))
            // The three size lists are force-unwrapped, so a characteristic with a null list
            // throws NullPointerException instead of being skipped.
            cameraBuilder.addAllPictureSizeList(
                SizeUtils.convertToProtobufSize(
                    it.pictureSizeList!!
                )
            )
            cameraBuilder.addAllPreviewSizeList(
                SizeUtils.convertToProtobufSize(
                    it.previewSizeList!!
                )
            )
            cameraBuilder.addAllVideoSizeList(
                SizeUtils.convertToProtobufSize(
                    it.videoSizeList!!
                )
            )
            // Both format strings must match constant names of the protobuf enums exactly, or
            // valueOf throws.
            cameraBuilder.imageFormat = ImageFormat.valueOf(it.imageFormat!!)
            cameraBuilder.videoFormat = VideoFormat.valueOf(it.videoFormat!!)
            cameraBuilder.canRecordAndGrabPreviews = it.canRecordAndGrabPreviews
            // The same fixed correction of 0.75 is sent for every camera.
            cameraBuilder.setZoomFactorCorrection(0.75)
            // The brightness reading is divided by 255.0, so a reading of 51 is sent as 0.2. It is
            // read from the context, so every camera in the list carries the same value.
            val brightness = context.brightness / 255.0

            // Extra camera properties travel as string key/value pairs built with string
            // templates, so a null property is sent as the text "null".
            val list = ArrayList<KeyValue>()
            list.add(KeyValue.newBuilder().setKey("hardWareLevel").setValue("${it.hardWareLevel}").build())
            list.add(KeyValue.newBuilder().setKey("zoom").setValue("${it.zoom}").build())
            list.add(KeyValue.newBuilder().setKey("verticalViewAngle").setValue("${it.verticalViewAngle}").build())
            list.add(KeyValue.newBuilder().setKey("horizontalViewAngle").setValue("${it.horizontalViewAngle}").build())
            list.add(KeyValue.newBuilder().setKey("focalLength").setValue("${it.focalLength}").build())
            list.add(KeyValue.newBuilder().setKey("antiBanding").setValue("${it.antiBanding}").build())
            list.add(KeyValue.newBuilder().setKey("sceneMode").setValue("${it.sceneMode}").build())
            list.add(KeyValue.newBuilder().setKey("exposureCompensation").setValue("${it.exposureCompensation}").build())
            list.add(KeyValue.newBuilder().setKey("isAutoExposureLocked").setValue("${it.isAutoExposureLocked}").build())
            list.add(
                KeyValue.newBuilder().setKey("isAutoExposureLockSupported").setValue("${it.isAutoExposureLockSupported}").build()
            )
            list.add(
                KeyValue.newBuilder().setKey("isAutoWhiteBalanceLocked").setValue("${it.isAutoWhiteBalanceLocked}")
                    .build()
            )
            list.add(
                KeyValue.newBuilder().setKey("isAutoWhiteBalanceLockSupported").setValue("${it.isAutoWhiteBalanceLockSupported}").build()
            )
            list.add(KeyValue.newBuilder().setKey("isVideoStabilized").setValue("${it.isVideoStabilized}").build())
            list.add(
                KeyValue.newBuilder().setKey("isVideoStabilizationSupported").setValue("${it.isVideoStabilizationSupported}").build()
            )
            list.add(KeyValue.newBuilder().setKey("brightness").setValue("$brightness").build())
            cameraBuilder.addAllMiscParams(list)

            cameraParamsBuilder.addCameras(cameraBuilder.build())
        }
        return cameraParamsBuilder.build()
    }

    /**
     * Returns a constant, so every Camera message built above reports landscape.
     */
    private fun getOrientation(): ZmqProtobuf.eOrientation.Orientation {
        return ZmqProtobuf.eOrientation.Orientation.LANDSCAPE
    }

    /**
     * Finds the camera whose ID equals the request id and writes the requested picture size,
     * preview size, preview offset and zoom into that same object, which the caller's list also
     * holds. A non-numeric id makes toInt throw NumberFormatException, and a request with no
     * matching camera returns null with nothing changed.
     */
    fun getCharacteristicFromCameraRequest(
        cameraRequest: ZmqProtobuf.CameraRequest,
        cameras: List<Characteristics>
    ): Characteristics? {
        var chosenCharacteristic: Characteristics? = null
        cameras.forEach {
            if (it.cameraID == cameraRequest.id.toInt()) {
                chosenCharacteristic = it
                chosenCharacteristic!!.pictureSize = SizeUtils.convertToAXTSize(cameraRequest.pictureSize)
                chosenCharacteristic!!.previewSize = SizeUtils.convertToAXTSize(cameraRequest.previewSize)
                chosenCharacteristic!!.cameraOffset = Point(cameraRequest.previewOffset.x, cameraRequest.previewOffset.y)
                chosenCharacteristic!!.zoomRatio = cameraRequest.zoomFactor
                // This return exits the whole function from inside the inline forEach, so only the
                // first camera with a matching ID is updated.
                return chosenCharacteristic
            }
        }
        return null
    }

    /**
     * Rounds the requested frame rate to the nearest whole number, so 29.97 fps becomes 30.
     */
    fun getCharacteristicFromVideoRequest(
        startAV: ZmqProtobuf.StartAudioVideoCapture,
        charac: Characteristics
    ) {
        charac.videoFps = Math.round(startAV.fps)
        // The video size is the current preview size, which is the requested one only if
        // getCharacteristicFromCameraRequest ran first on this object.
        charac.videoSize = charac.previewSize
    }

    /**
     * parseResults : parse result from server side
     *
     * @param processingResults result from server side
     * @return the parsed results
     */
    fun parseResults(context: Context, processingResults: FinalProcessingResults, captureParams: CaptureParams?): IdcheckioResult {
        // Each result in the list adds one image, so three results give three images. The document
        // is left by the last result whose type is handled.
        val result = IdcheckioResult()
        for (processingResult in processingResults.resultsList) {
            parseProcessingResults(context, processingResult, result, captureParams)
        }
        return result
    }

    /**
     * parse results from we box (available in confirm request)
     * @param context the context (used to create the cropped image file)
     * @param data the data message
     * @param captureParams the capture parameters
     * @return the parsed result
     */
    fun parseData(context: Context, data: Data, captureParams: CaptureParams?): IdcheckioResult {
        val result = IdcheckioResult()
        // Without a confirm request or its data, an empty result with no images and no document is
        // returned.
        data.confirmRequest?.data?.let {
            parseProcessingResults(context, it, result, captureParams)
        }
        return result
    }

    fun parseSyncApiResults(
        context: Context,
        processingResults: SyncAPIResults,
        captureParams: CaptureParams?
    ): IdcheckioResult {
        val result = IdcheckioResult()
        for (apiResult in processingResults.resultsList) {
            // Unlike the other two entry points, the sync API supplies a per-result status, which
            // becomes the image status instead of the IMAGE_OK default.
            parseProcessingResults(context, apiResult.result, result, captureParams, apiResult.status)
        }
        return result
    }

    /**
     * Mutates the shared result: it always appends one image, and it replaces result.document only
     * for the document types handled below.
     */
    private fun parseProcessingResults(
        context: Context,
        processingResult: ProcessingResult,
        result: IdcheckioResult,
        captureParams: CaptureParams?,
        imageStatus: UIMessage.Kind = UIMessage.Kind.IMAGE_OK
    ) {
        val images = result.images
        val imageResult = com.welnolin.idcheckio.sdk.interfaces.result.ImageResult()
        extractImages(context, processingResult, captureParams, imageResult)

        // Several OCR kinds collapse into one status; for example, OCR_FAILED and both without-MRZ
        // kinds all become NO_MRZ_FOUND. Any kind not listed, including IMAGE_OK, becomes
        // QUALITY_OK.
        val status = when (imageStatus) {
            UIMessage.Kind.OCR_SUCCEEDED_WITHOUT_MRZ_THIS_SIDE,
            UIMessage.Kind.OCR_SUCCEEDED_WITHOUT_MRZ_DOCUMENT,
            UIMessage.Kind.OCR_FAILED -> ImageStatus.NO_MRZ_FOUND
            UIMessage.Kind.OCR_CHECKSUM_KO -> ImageStatus.INVALID_MRZ
            UIMessage.Kind.OCR_BAD_DOCTYPE -> ImageStatus.UNEXPECTED_DOCUMENT_TYPE
            UIMessage.Kind.IMAGE_BLUR -> ImageStatus.QUALITY_ERROR_BLUR
            UIMessage.Kind.IMAGE_GLARE -> ImageStatus.QUALITY_ERROR_GLARE
            UIMessage.Kind.IMAGE_NOT_VERIFIED -> ImageStatus.QUALITY_NOT_VERIFIED
            else -> ImageStatus.QUALITY_OK
        }
        imageResult.imageStatus = status

        // The image is appended even when the document type is unhandled, so images and documents
        // need not correspond one to one.
        images.add(imageResult)

        // Build the document matching the detected document type
        when (processingResult.extractResult.document.classInfo.type) {
            com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.ClassInfo.DocumentType.IDENTITY,
            com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.ClassInfo.DocumentType.DRIVING_LICENSE,
            com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.ClassInfo.DocumentType.PASSPORT,
            com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.ClassInfo.DocumentType.VISA,
            com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.ClassInfo.DocumentType.RESIDENT_CARD -> {
                // Identity, driving licence, passport, visa and resident card results all share
                // the identity document model.
                val document = Document.IdentityDocument()

                val fieldValues = processingResult.extractResult.document.fieldV2List
                val map = HashMap<IField, FieldData>()
                // Only keys equal to an IdentityDocument.Field constant name are kept. Other keys
                // are logged at DEBUG level and dropped, and if a key repeats, the later entry
                // wins.
                fieldValues.forEach { fieldValue ->
                    if (Document.IdentityDocument.Field.values().any { it.name == fieldValue.key }) {
                        map[Document.IdentityDocument.Field.valueOf(fieldValue.key)] =
                            FieldData(fieldValue.value.textValue)
                    } else {
                        LoggingService.writeLog(
                            ProtobufUtils.javaClass.name,
                            "createAbstractDocument : Invalid enum - {${fieldValue.key};${fieldValue.value.textValue}}",
                            EnumLogLevel.DEBUG
                        )
                    }
                }
                document.fields = map
                // Set after the map is assigned, so the classifier's docType overrides any docType
                // entry that came through the field list.
                document.fields[Document.IdentityDocument.Field.docType] = FieldData(processingResult.extractResult.document.classInfo.docType)

                // Put document status
                when (processingResult.extractResult.document.validity) {
                    // Only VALID and INVALID set a status; any other validity leaves the
                    // document's default status untouched.
                    ZmqProtobufResponse.Document.Validity.VALID ->
                        document.status = DocumentStatus.VALID

                    ZmqProtobufResponse.Document.Validity.INVALID ->
                        document.status = DocumentStatus.INVALID

                    else -> {
                        // nothing to do
                    }
                }

                // Overwrites any document stored by an earlier ProcessingResult in the same parse
                // call.
                result.document = document
            }
            // Vehicle registrations use the same key filtering, docType override and validity
            // mapping, but against VehicleRegistrationDocument fields.
            com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.ClassInfo.DocumentType.VEHICLE_REGISTRATION -> {
                val document = Document.VehicleRegistrationDocument()

                val fieldValues = processingResult.extractResult.document.fieldV2List
                val map = HashMap<IField, FieldData>()
                fieldValues.forEach { fieldValue ->
                    if (Document.VehicleRegistrationDocument.Field.values()
                            .any { it.name == fieldValue.key }
                    ) {
                        map[Document.VehicleRegistrationDocument.Field.valueOf(fieldValue.key)] =
                            FieldData(fieldValue.value.textValue)
                    } else {
                        LoggingService.writeLog(
                            ProtobufUtils.javaClass.name,
                            "createAbstractDocument : Invalid enum - {${fieldValue.key};${fieldValue.value.textValue}}",
                            EnumLogLevel.DEBUG
                        )
                    }
                }
                document.fields = map
                document.fields[Document.VehicleRegistrationDocument.Field.docType] =
                    FieldData(processingResult.extractResult.document.classInfo.docType)

                // Put document status
                when (processingResult.extractResult.document.validity) {
                    ZmqProtobufResponse.Document.Validity.VALID -> {
                        document.status = DocumentStatus.VALID
                    }
                    ZmqProtobufResponse.Document.Validity.INVALID -> {
                        document.status = DocumentStatus.INVALID
                    }
                    else -> { /* Nothing to do */
                    }
                }

                result.document = document
            }
            else -> {
                // Do nothing if unhandled document type
            }
        }
    }

    /**
     * Fills the source, face and cropped images, each as a file path or an empty string. For the
     * crop, the order is: crop result if ADJUST_CROP is set, then the first extracted page, then
     * the crop result.
     */
    private fun extractImages(
        context: Context,
        processingResult: ProcessingResult,
        captureParams: CaptureParams?,
        imageResultToFill: com.welnolin.idcheckio.sdk.interfaces.result.ImageResult
    ) {
        // source
        val source = processingResult.source
        // The source image is always processed, so an unsupported format here throws before any
        // other image is tried.
        imageResultToFill.source = processImageFileToJpg(context, source.path, source.data, source.width, source.height, source.format)

        // face image
        val faceImage = processingResult.extractResult?.document?.faceImage
        imageResultToFill.face = processImageFileToJpg(context, faceImage?.path, faceImage?.data, faceImage?.width, faceImage?.height, faceImage?.format)

        // cropped image
        // When ADJUST_CROP is requested, the crop result is used directly
        val processedImage = processingResult.cropResult.image
        // The crop result is used only when ADJUST_CROP is true and its path is non-empty; the
        // early return skips the page lookup entirely.
        if (captureParams?.getExtraParameterOrDefault(EnumExtraParameters.ADJUST_CROP) == true) {
            // Check that the path is not empty to be sure that it is worth trying to load it
            if (processedImage.path.isNotEmpty()) {
                // Because the path here is non-empty, processImageFileToJpg returns it as is and
                // the data bytes are not used.
                val (path, data) = getImageData(processedImage)
                imageResultToFill.cropped = processImageFileToJpg(context, path, data, processedImage.width, processedImage.height, processedImage.format)
                return
            }
        }

        // Uses the lighting set of the first page only; with no pages the chain yields null and
        // the call returns an empty string.
        val croppedFromExtractPage = processingResult.extractResult?.document?.pageList?.firstOrNull()?.lightingSet
        imageResultToFill.cropped = processImageFileToJpg(context, croppedFromExtractPage?.path, croppedFromExtractPage?.data, croppedFromExtractPage?.width, croppedFromExtractPage?.height, croppedFromExtractPage?.format)

        // Fall back to the crop result when the first page gave no image
        if (imageResultToFill.cropped.isEmpty()) {
            // Return the cropped image if not yet retrieved
            val (pathCropped, data) = getImageData(processedImage)
            // Reached when the page gave neither a path nor usable image data; if the crop result
            // is also empty, cropped stays an empty string.
            imageResultToFill.cropped = processImageFileToJpg(context, pathCropped, data, processedImage.width, processedImage.height, processedImage.format)
        }
    }

    /**
     * Returns the given path when it is not blank. Otherwise it writes the raw data to a file and
     * returns writeInTempFile's result, but only when the data is non-empty, both sizes are
     * positive and a format is given. In every other case it returns an empty string, which
     * callers test with isEmpty.
     */
    private fun processImageFileToJpg(context: Context, path: String?, imageData: ByteString?,
                                      imageWidth: Int?, imageHeight: Int?,
                                      imageFormat: eImageFormat.ImageFormat?): String {
        return if (!path.isNullOrBlank()) {
            path
        } else if (imageData?.isEmpty == false && imageWidth != null && imageWidth > 0
                   && imageHeight != null && imageHeight > 0
                   && imageFormat != null) {
            val data = imageData.toByteArray()
            // JPEG bytes are written unchanged, with no decoding or re-encoding.
            if (imageFormat == eImageFormat.ImageFormat.JPEG) {
                writeInTempFile(context, data)
            } else if (imageFormat == eImageFormat.ImageFormat.RGBA) {
                // ARGB_8888 uses four bytes per pixel, so a 4×2 RGBA image reads 32 bytes from the
                // buffer.
                val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data))
                val jpgByteArray = ByteArrayOutputStream().use {
                    // Re-encodes at quality 100 so the JPEG conversion loses as little as
                    // possible.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    val jpgByteArray = it.toByteArray()
                    // The bitmap is recycled only after its bytes are copied out of the stream,
                    // because the JPEG output no longer needs the bitmap.
                    bitmap.recycle()
                    jpgByteArray
                }
                writeInTempFile(context, jpgByteArray)
            } else {
                // Any other format throws out through extractImages and the public parse method
                // that called it.
                throw IllegalArgumentException("Image format should be JPG or RGBA!")
            }
        } else {
            ""
        }
    }

    /**
     * Pairs the image path with its raw bytes so callers can destructure both in one step.
     */
    private fun getImageData(image: ZmqProtobufResponse.Image): Pair<String, ByteString> {
        return Pair(image.path, image.data)
    }

    private inline fun <reified E : Enum<E>> createAbstractDocument(document: ZmqProtobufResponse.OutputDocument?): Map<IField, FieldData> {
        val map = HashMap<IField, FieldData>()
        document?.fieldV2List!!.forEach { fieldValue ->
            if (enumValues<E>().any { it.name == fieldValue.key }) {
                map[enumValueOf<E>(fieldValue.key) as IField] = FieldData(fieldValue.value.textValue)
            } else {
                LoggingService.writeLog(ProtobufUtils.javaClass.name, "createAbstractDocument : Invalid enum - {${fieldValue.key};${fieldValue.value.textValue}}", EnumLogLevel.DEBUG)
            }
        }
        return map
    }
}
