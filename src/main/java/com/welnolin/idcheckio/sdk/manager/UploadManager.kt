/*
 * Analyzes one or two document images chosen by URI with the native sync API, then either reports
 * the result at once (offline) or passes it to the online CIS through an UploadSequencer. analyze
 * stores its arguments in instance fields and checks file extensions and parameters. It then
 * reaches onCisReady either directly (offline) or by handing this object to CisManager.activate as
 * listener (online). onCisReady runs on the main thread in GlobalScope: it configures the SDK,
 * builds the image list, scans it on the IO dispatcher and parses the result. Because all state
 * lives in fields, analyze must run before onCisReady, and a new analyze call overwrites the state
 * of the previous one.
 */
package com.welnolin.idcheckio.sdk.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build

import com.welnolin.android.etrace.utils.exceptions.NativeException
import com.welnolin.android.sdkapi.SdkSyncApi
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.gateway.repository.EventRepository
import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.EnumParameters
import com.welnolin.idcheckio.sdk.bean.Extraction
import com.welnolin.idcheckio.sdk.bean.FaceDetection
import com.welnolin.idcheckio.sdk.bean.ICisListener
import com.welnolin.idcheckio.sdk.bean.IntegrityCheck
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.getCisTypeFrom
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.manager.states.StatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.service.event.EventCaptureType
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.DeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import com.welnolin.idcheckio.sdk.utils.FileReader
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.IFileReader
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.ParametersUtils
import com.welnolin.idcheckio.sdk.utils.ProtobufUtils
import com.welnolin.idcheckio.sdk.utils.extractExtensionFromUri
import com.welnolin.idcheckio.sdk.utils.validExtensions
import com.welnolin.idcheckio.sdk.utils.isExtensionForUploadValid
import com.welnolin.idcheckio.sdk.utils.extension.getExhaustive
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.AllImagesOutputRequirement
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.Configuration
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.ImageFormatRequirement
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.ImageStepFormatRequirement
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.SyncAPIConfiguration
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.SyncAPIImages
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.SyncAPIResults
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.UIParameters
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.eActivable
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.eDocumentType
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.eRotation
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.Image
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse.eImageFormat
import com.google.protobuf.ByteString

import java.io.File
import java.io.IOException
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope

/**
 * Acts as its own CIS listener, as the interaction sink for CisManager and OnStepFinished, and as
 * the coroutine scope provider for UploadSequencer.
 */
class UploadManager : ICisListener, IdcheckioInteractionInterface, CoroutineScopeProvider {

    /**
     * The four injected fields are filled by the init block; eventRepository is used when the
     * capture log is sent, and the other three are passed to each UploadSequencer.
     */
    @Inject
    lateinit var fileRepository: FileRepository

    @Inject
    lateinit var documentRepository: DocumentRepository

    @Inject
    lateinit var eventRepository: EventRepository

    @Inject
    lateinit var stepFactory: IStepFactory

    /**
     * Stays null unless analyze runs in online mode; sendOnlineData throws if it is still null.
     */
    private var cisManager: CisManager? = null
    /**
     * Delegates.notNull fields throw IllegalStateException if read before analyze assigns them, so
     * onCisReady must not run before analyze.
     */
    private var side1Uri: Uri by Delegates.notNull()
    private var side2Uri: Uri? = null
    private var captureParams: CaptureParams by Delegates.notNull()
    private var callback: IdcheckioInteractionInterface by Delegates.notNull()
    private var interactionListener : IdcheckioInteractionInterface by Delegates.notNull()
    private var context: Context by Delegates.notNull()
    /**
     * Decides whether onCisReady delivers the result directly or through sendOnlineData, and gates
     * the single-image rule in checkErrorIfOther.
     */
    private var isOnline: Boolean = false

    init {
        // Injection runs at construction, so the lateinit repositories are set before any method
        // can use them.
        Idcheckio.sdkAppComponent.inject(this)
    }

    /**
     * Central sink for interactions coming from this class, CisManager and OnStepFinished.
     */
    override fun onIdcheckioInteraction(interaction: IdcheckioInteraction, data: Any?) {
        // Only an ERROR whose data is an ErrorMsg is logged as fatal; other data types pass on
        // without that log entry.
        if (interaction == IdcheckioInteraction.ERROR) {
            (data as? ErrorMsg)?.let { msg ->
                EventLogService.useScope { fatalError(msg) }
            }
        }
        // Forwards first, then ends the capture and sends the event log for every interaction that
        // comes through here, RESULT included.
        callback.onIdcheckioInteraction(interaction, data)
        EventLogService.useScope { endCaptureAndSendLog(eventRepository) }
    }

    /**
     * Analyzes the uploaded document sides, offline or online.
     */
    fun analyze(
        context: Context,
        captureParams: CaptureParams,
        side1ToUpload: Uri,
        side2ToUpload: Uri?,
        isOnline: Boolean,
        onlineContext: OnlineContext,
        callback: IdcheckioInteractionInterface
    ) {
        // set event capture type
        when (isOnline) {
            // The capture type is recorded before any validation, so the failure paths below are
            // logged under the right type.
            true -> EventLogService.useScope { captureType(EventCaptureType.UPLOAD_ONLINE) }
            false -> EventLogService.useScope { captureType(EventCaptureType.UPLOAD_OFFLINE) }
        }

        // Store arguments in Instance fields.
        this.callback = callback
        // The fields are assigned before any early return because onCisReady, checkErrorIfOther
        // and sendOnlineData read them later.
        this.context = context
        this.isOnline = isOnline
        this.captureParams = captureParams
        this.side1Uri = side1ToUpload
        this.side2Uri = side2ToUpload

        // Work on a copy of the online context without its document and task uids.
        val onlineContextCopy = onlineContext.copy().apply {
            documentUid = null
            taskUid = null
        }

        // Extensions for all documents must be valid.
        val side1IsValid = isExtensionForUploadValid(extractExtensionFromUri(context, side1ToUpload))
        // This runs even when side2ToUpload is null, so a one-sided upload only proceeds if
        // isExtensionForUploadValid accepts what extractExtensionFromUri gives for null.
        val side2IsValid = isExtensionForUploadValid(extractExtensionFromUri(context, side2ToUpload))

        // Both sides must pass; if either fails, the error goes straight to the caller's callback
        // and skips the fatal-error logging done in onIdcheckioInteraction.
        if (side1IsValid && side2IsValid) {
            // checkParameters returns a message on failure and null on success; a failure goes
            // through onIdcheckioInteraction, so it is logged as fatal and the capture log is
            // sent.
            ParametersUtils.checkParameters(captureParams, context, isOnline, true)?.let { msg ->
                onIdcheckioInteraction(IdcheckioInteraction.ERROR, msg)
                return
            }
            EventLogService.useScope {
                // The document type and device model are logged only once validation has passed.
                documentType(captureParams.documentType).deviceModel()
            }
            // If online, we will make sure our cis is here before continuing.
            if (isOnline) {
                interactionListener = this
                // CisManager receives the copy with cleared uids, and this object is set as its
                // interaction listener so CisManager errors reach onIdcheckioInteraction.
                cisManager = CisManager(context, onlineContextCopy, null).apply {
                    setInteractionListener(this@UploadManager)
                }
                // Unlike the offline branch, onCisReady is not called here; this object is handed
                // to activate as the ICisListener.
                cisManager?.activate(captureParams, this)
            } else {
                // Offline mode calls onCisReady synchronously with the same parameters.
                onCisReady(captureParams)
            }
        } else {
            // One or both of the documents are not valid.
            callback.onIdcheckioInteraction(
                IdcheckioInteraction.ERROR,
                IdcheckioError.UNSUPPORTED_FILE_EXTENSION.toErrorMsg("the document file uploaded is not compatible. The format of file must be $validExtensions.")
            )
        }
    }

    /**
     * Called once the CIS is ready in online mode, or directly in offline mode.
     */
    override fun onCisReady(captureParams: CaptureParams) {
        // Start the document info extraction in a coroutine. Errors from the native SDK
        // are logged.
        GlobalScope.launch(Dispatchers.Main) {
            // NativeException and IOException are caught; they are logged and reported to the
            // callback as an ERROR interaction.
            try {
                // Configure SDK
                configureSyncApi(captureParams)

                // Perform the document sync analysis.
                var imagesNumber = 1
                // Side 1 always goes at index 0 and side 2 at index 1; imagesNumber ends as 1 or 2
                // depending on whether side2Uri is set.
                val imagesBuilder = SyncAPIImages.newBuilder().addImages(
                    0,
                    getImagesFromUri(
                        context,
                        side1Uri
                    )
                )
                side2Uri?.let {
                    imagesBuilder.addImages(1, getImagesFromUri(context, it))
                    imagesNumber += 1
                }
                //Only one document can be sent during ONLINE Add attachment mode
                if (checkErrorIfOther(imagesNumber)) return@launch

                // Start uploading the images.
                EventLogService.useScope { stepUpload(true) }
                // scanImages is a blocking native call, so it runs on the IO dispatcher; it takes
                // and returns serialized protobuf bytes.
                val imagesNative = withContext(Dispatchers.IO) {
                    SyncAPIResults.parseFrom(SdkSyncApi.scanImages(imagesBuilder.build().toByteArray()))
                }
                EventLogService.useScope { stepUpload(false) }

                // Parse the result
                val idcheckioResult = ProtobufUtils.parseSyncApiResults(context, imagesNative, captureParams)
                // In offline mode the RESULT is reported here; in online mode it is reported later
                // by OnStepFinished, once the upload steps complete.
                if (!isOnline) {
                    this@UploadManager.onIdcheckioInteraction(IdcheckioInteraction.RESULT, idcheckioResult)
                } else {
                    sendOnlineData(idcheckioResult)
                }
            } catch (e: NativeException) {
                // NativeException can come from configureSyncApi or scanImages, and it is reported
                // as an analysis failure.
                LoggingService.writeLog(
                    "UploadManager",
                    "Error during analysis session...",
                    EnumLogLevel.ERROR,
                    e
                )
                this@UploadManager.onIdcheckioInteraction(
                    IdcheckioInteraction.ERROR,
                    IdcheckioError.INTERNAL_ERROR.toErrorMsg("the document file uploaded could not be analyzed.")
                )
            } catch (e: IOException) {
                // IOException can come from creating the output folder or from reading the URI
                // bytes, and it is reported as a read failure; exceptions thrown inside
                // sendOnlineData are not caught by these two handlers.
                LoggingService.writeLog(
                    "UploadManager",
                    "Error during analysis session...",
                    EnumLogLevel.ERROR,
                    e
                )
                this@UploadManager.onIdcheckioInteraction(
                    IdcheckioInteraction.ERROR,
                    IdcheckioError.INTERNAL_ERROR.toErrorMsg("the document file uploaded could not be read.")
                )
            }
        }
    }

    /**
     * During ONLINE Add attachment mode one document must be sent to
     * the server if we receive more, the function onIdcheckioInteraction with ERROR is called
     *
     *  @param[imagesNumber] document number to be sent, if not 1 then error
     */
    private fun checkErrorIfOther(imagesNumber: Int): Boolean {
        // All three conditions must hold. Online, CISType.OTHER with two sides gives 2 != 1, so
        // the error is raised. The same two sides offline give false.
        val error = isOnline && imagesNumber != 1 && getCisTypeFrom(captureParams) == CISType.OTHER
        if (error) {
            // The error goes to the callback directly, so it skips the fatal-error logging and log
            // sending in onIdcheckioInteraction; the caller in onCisReady then returns early.
            callback.onIdcheckioInteraction(
                IdcheckioInteraction.ERROR,
                IdcheckioError.INCOMPATIBLE_PARAMETERS.toErrorMsg("Only one document can be uploaded in Online with Attachment. Call this service as many times as necessary to analyze several documents")
            )
        }
        return error
    }

    /**
     * This ICisListener callback needs no handling here.
     */
    override fun onFatalError() {
        // do nothing
    }

    /**
     * Results are reported through onIdcheckioInteraction rather than this callback.
     */
    override fun onEnd(idcheckioResult: IdcheckioResult) {
        // do nothing
    }

    /**
     * Starts sending the document information to the Online CIS. Depending on the CIS type,
     * it either adds an attachment or creates a Document. The result or any error is reported
     * through the interaction listener.
     */
    private fun sendOnlineData(idcheckioResult: IdcheckioResult) {

        // Preconditions for the online path: a CisManager with an online context and a known CIS
        // type, otherwise IllegalArgumentException is thrown.
        val cisManager =
            this.cisManager ?: throw IllegalArgumentException("The CIS Manager is null, abnormal. ")
        val onlineContext = cisManager.onlineContext ?: throw IllegalArgumentException("The Online Context is null, abnormal. ")
        val cisType = getCisTypeFrom(captureParams) ?: throw IllegalArgumentException("The CIS type is null, abnormal.")

        EventLogService.useScope { cisType(cisType) }

        // The sequencer steps start from the analysis result and the realm of the CIS manager,
        // marked as online.
        val statesProvider = StatesProvider().apply {
            latestIdcheckioResult = idcheckioResult
            realm = cisManager.realm
            currentlyOnLine = true
        }

        // For analysis, no integrity check is requested.
        captureParams.addParameter(EnumParameters.INTEGRITY_CHECK, IntegrityCheck.none())

        // OnStepFinished receives this object as listener, so the final RESULT or ERROR passes
        // through onIdcheckioInteraction.
        val onAllStepsFinished = OnStepFinished(idcheckioResult, onlineContext, this)
        // LIVENESS throws, CISType.OTHER adds an attachment, and any other CIS type creates a
        // document; getExhaustive makes the when an expression.
        when (captureParams.documentType) {
            DocumentType.LIVENESS -> throw IllegalArgumentException("Liveness is not supposed to be authorized in Analyze mode!")
            else -> when (cisType) {
                CISType.OTHER -> startAddAttachmentSequence(statesProvider, onAllStepsFinished)
                else -> startCreateDocumentSequence(statesProvider, onAllStepsFinished)
            }
        }.getExhaustive()
    }

    /**
     * Get the Image Object from the sdk from URI (sdk model)
     *
     * @param context
     * @param uri
     *
     * @return [Image] (native SDK model)
     */
    private fun getImagesFromUri(context: Context, uri: Uri): Image {
        // Get document original image size
        val inputStream = context.contentResolver.openInputStream(uri)
        // inJustDecodeBounds makes decodeStream fill only outWidth and outHeight without
        // allocating pixels; inDither is set only below Android N.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                inDither = true
            }
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        BitmapFactory.decodeStream(inputStream, null, options)
        // This stream only serves for the bounds; the full bytes are read again through
        // ImageUtils, and the image is tagged JPEG whatever the file extension is.
        inputStream?.close()

        // Build the native image model
        val image = Image.newBuilder()
            .setWidth(options.outWidth)
            .setHeight(options.outHeight)
            .setData(ByteString.copyFrom(ImageUtils.getByteArrayFromUri(context, uri)))
            .setFormat(eImageFormat.ImageFormat.JPEG)
            .build()

        // Width and height come from the bounds decode above; if that decode fails, they are
        // whatever BitmapFactory leaves in outWidth and outHeight.
        return image
    }

    /**
     * Must run before SdkSyncApi.scanImages; onCisReady calls it first. It can also throw
     * IOException when the output folder cannot be created.
     */
    @Throws(NativeException::class)
    private fun configureSyncApi(captureParams: CaptureParams) {
        // The cast throws ClassCastException if the stored parameter is not an Extraction.
        val side1Extraction: Extraction =
            captureParams.getParameterOrDefault(EnumParameters.SIDE_1_EXTRACTION) as Extraction
        val side2Extraction: Extraction =
            captureParams.getParameterOrDefault(EnumParameters.SIDE_2_EXTRACTION) as Extraction

        //Transforming into api extractions
        val extraction1: ZmqProtobuf.Extraction =
            ZmqProtobuf.Extraction.newBuilder()
                .setCodeline(
                    ZmqProtobuf.Extraction.DataRequirement.valueOf(side1Extraction.codeline.name)
                )
                .setFace(
                    eActivable.Activable.valueOf(side1Extraction.face.name)
                ).build()
        // valueOf maps by constant name, so each SDK enum name must exist in the protobuf enum,
        // otherwise IllegalArgumentException is thrown.
        val extraction2: ZmqProtobuf.Extraction =
            ZmqProtobuf.Extraction.newBuilder()
                .setCodeline(
                    ZmqProtobuf.Extraction.DataRequirement.valueOf(side2Extraction.codeline.name)
                )
                .setFace(
                    eActivable.Activable.valueOf(side2Extraction.face.name)
                ).build()

        //Checking document type. In order to filter BANK_CHECK type in api
        val documentType = when(captureParams.documentType){
            // BANK_CHECK is mapped to the API constant CHECK; every other document type maps by
            // its own name.
            DocumentType.BANK_CHECK -> eDocumentType.DocumentType.valueOf("CHECK")
            else -> eDocumentType.DocumentType.valueOf(captureParams.documentType.name)
        }

        //Checking if face extraction is enabled on any side, if so face and cropped page images are requested
        val facialClipVisibility =
            (captureParams.getParameterOrDefault(EnumParameters.SIDE_1_EXTRACTION) as Extraction).face == FaceDetection.ENABLED ||
                    (captureParams.getParameterOrDefault(EnumParameters.SIDE_2_EXTRACTION) as Extraction).face == FaceDetection.ENABLED

        // With face extraction ENABLED on side 1 only, the request covers face, cropped page,
        // cropped and source (four outputs); with face disabled on both sides, only cropped and
        // source.
        val outputRequirement: AllImagesOutputRequirement.Builder =
            AllImagesOutputRequirement.newBuilder()

        // Add facial clip on output image
        if (facialClipVisibility) {
            outputRequirement.mergeFace(
                ImageStepFormatRequirement.newBuilder().mergeResult(
                    ImageFormatRequirement.newBuilder().setRequired(true).setFormat(
                        eImageFormat.ImageFormat.JPEG
                    ).build()
                ).build()
            )
            outputRequirement.mergeCroppedPage(
                ImageStepFormatRequirement.newBuilder().mergeResult(
                    ImageFormatRequirement.newBuilder().setRequired(true).setFormat(
                        eImageFormat.ImageFormat.JPEG
                    ).build()
                ).build()
            )
        }

        // Cropped and source images are always requested
        outputRequirement.mergeCropped(
            ImageStepFormatRequirement.newBuilder().mergeResult(
                ImageFormatRequirement.newBuilder().setRequired(true)
                    .setFormat(eImageFormat.ImageFormat.JPEG).build()
            ).build()
        )
        outputRequirement.mergeSource(
            ImageStepFormatRequirement.newBuilder().mergeResult(
                ImageFormatRequirement.newBuilder().setRequired(true)
                    .setFormat(eImageFormat.ImageFormat.JPEG).build()
            ).build()
        )

        // Configure output directory
        val outputFolder = File(context.cacheDir.absolutePath, "images")
        // The folder is wiped on each run, so images from a previous analysis do not mix with the
        // new output.
        if (outputFolder.exists()) {
            outputFolder.deleteRecursively()
        }
        // mkdirs returning false raises IOException, which onCisReady reports as a read failure.
        if (!outputFolder.mkdirs()) {
            throw IOException("Unable to create images output directory !")
        }
        outputRequirement.setOutputFolder(outputFolder.absolutePath)

        //Checking Language, default directory etc..
        val sdkSyncApiConfiguration = SyncAPIConfiguration.newBuilder()
            .setDeviceParameters(DeviceUtils.getDeviceParameters(context)
                .build())
            .setImageRotation(eRotation.Rotation.ROTATION_0)
            .setConfiguration(Configuration.newBuilder()
                .setImageOutput(outputRequirement)
                .setDocumentType(documentType)
                .setSide1Extraction(extraction1)
                .setSide2Extraction(extraction2)
                .build())
            .setUiParameters(UIParameters.newBuilder().setLanguage(Locale.getDefault().toString()).build())
            .build()
        // The whole configuration is serialized and passed to the native side as bytes.
        SdkSyncApi.configure(sdkSyncApiConfiguration.toByteArray())
    }

    /**
     * This method is designed to be used with the UploadSequencer.
     *
     * Uses the GlobalScope
     */
    override fun executeSuspended(action: suspend CoroutineScope.() -> Unit) {
        // Each action runs on the main dispatcher in GlobalScope, so it is not cancelled with any
        // screen or component lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            action()
        }
    }

    private fun startCreateDocumentSequence(statesProvider: StatesProvider, onAllStepsFinished: OnStepFinished) {
        // Each sequence gets a new UploadSequencer with this object as scope provider.
        val fileReader: IFileReader = FileReader(context)
        val deviceCapabilities: IDeviceCapabilitiesBuilder = DeviceCapabilitiesBuilder(context)
        UploadSequencer(fileRepository, documentRepository, fileReader, deviceCapabilities, stepFactory, this)
            .startCreateDocumentSequence(
                context,
                captureParams,
                cisManager,
                statesProvider,
                onAllStepsFinished
            )
    }

    /**
     * Unlike the create-document path, addAttachments gets no context argument; the context only
     * reaches it through the file reader and device capabilities.
     */
    private fun startAddAttachmentSequence(statesProvider: StatesProvider, onAllStepsFinished: OnStepFinished) {
        val deviceCapabilities: IDeviceCapabilitiesBuilder = DeviceCapabilitiesBuilder(context)
        val fileReader: IFileReader = FileReader(context)
        UploadSequencer(fileRepository, documentRepository, fileReader, deviceCapabilities, stepFactory, this)
            .addAttachments(captureParams, cisManager, statesProvider, onAllStepsFinished)
    }

    /**
     * Turns the step outcome into RESULT or ERROR interactions for the given listener.
     */
    class OnStepFinished(
        private val idcheckioResult: IdcheckioResult,
        private val onlineContext: OnlineContext,
        private val interactionListener: IdcheckioInteractionInterface)
        : StepFinishedHandler {

        /**
         * nextStepId is not used; the CIS online context is attached to the result before it is
         * reported.
         */
        override fun onStepFinished(nextStepId: StepId) {
            idcheckioResult.onlineContext = onlineContext
            interactionListener.onIdcheckioInteraction(IdcheckioInteraction.RESULT, idcheckioResult)
        }

        /**
         * Network errors keep only the message; the detail argument exists only in the general
         * error case below.
         */
        override fun onStepFinishedWithNetworkError(error: IdcheckioError, message: String?) {
            interactionListener.onIdcheckioInteraction(IdcheckioInteraction.ERROR, error.toErrorMsg(message))
        }

        /**
         * Both message and detail are kept in the ErrorMsg passed to the listener.
         */
        override fun onStepFinishedWithError(error: IdcheckioError, message: String?, detail: String?) {
            interactionListener.onIdcheckioInteraction(IdcheckioInteraction.ERROR, error.toErrorMsg(message, detail))
        }
    }
}
