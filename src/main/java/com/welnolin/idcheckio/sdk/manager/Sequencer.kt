/*
 * Runs an identity capture session as an ordered list of steps, one step at a time, and gathers
 * their output into one result. `start` seeds the shared `statesProvider`, creates modules and the
 * step list, then calls `gotoNextStep`. That method skips steps whose prerequisite fails, sets
 * orientation and modules, and executes the step. Steps report back through the handler interfaces
 * the class implements, or through RESULT and NFC messages in `onMsg`. Each completion tears the
 * step down and either advances or ends the session. After the last step, or on an error, the
 * session ends, passing `fusedResult` or the error to the final result listener.
 */
package com.welnolin.idcheckio.sdk.manager

import android.app.Activity
import android.content.Context
import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.EnumParameters
import com.welnolin.idcheckio.sdk.bean.OnlineConfig
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.bean.buildSide1Params
import com.welnolin.idcheckio.sdk.bean.buildSide2Params
import com.welnolin.idcheckio.sdk.bean.buildVideoScanParams
import com.welnolin.idcheckio.sdk.bean.getFalconToken
import com.welnolin.idcheckio.sdk.bean.isSide2Skippable
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.bean.shouldScanSecondSide
import com.welnolin.idcheckio.sdk.bean.storeFalconToken
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.result.ImageResult
import com.welnolin.idcheckio.sdk.interfaces.result.isOneSidedDocument
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.states.StatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.OrientationRequest
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.StepId
import com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd.EmrtdProxy
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup
import com.welnolin.idcheckio.sdk.module.ui.IFinalResultListener
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.IFileReader
import com.welnolin.idcheckio.sdk.utils.IFileUtils
import com.welnolin.idcheckio.sdk.utils.ProtobufUtils
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive
import com.welnolin.idcheckio.sdk.utils.fuse
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Each implemented interface is handed to the steps as `this`, so a step's completion, retry,
 * upload, token and activity requests all come back into this one object.
 */
class Sequencer(msgHandler: IMsgHandler, private val sdkManager: SdkManager, private val resultListener: IFinalResultListener) :
    IAbstractMsgSender, StepFinishedHandler, EmrtdProxy, FalconTokenStorer, ActivityProvider, IRetry, IUpload {

    /**
     * These getters read `sdkManager` on every access, but `createSteps` copies them into locals
     * once, so each step keeps the values that existed when the list was built.
     */
    private val applicationContext: Context
        get() = sdkManager.applicationContext
    private val onlineContext: OnlineContext?
        get() = sdkManager.onlineContext
    private val cisManager: CisManager?
        get() = sdkManager.cisManager

    /**
     * Its order is the default execution order, and `currentStepIndex` indexes into it.
     */
    private val steps: MutableList<Step> = mutableListOf()
    /**
     * -1 means no step has run yet: the first `gotoNextStep` call increments it to 0.
     */
    private var currentStepIndex = -1
    /**
     * Starts true, so the first step only starts the message handler, and the first teardown stops
     * the pipes. After that, the SDK API is restarted only when a step requires pipes again.
     */
    private var pipesStarted = true
    /**
     * These two flags make up a two-sided handshake: whichever of the tutorial button click or the
     * NFC activity ready message comes second raises NFC_READY_TO_START.
     */
    private var isNfcWaitingToStart = false
    private var isNfcActivityReady = false
    /**
     * Assigned only in `start`; reading it earlier throws UninitializedPropertyAccessException,
     * and every step builder in `createSteps` depends on it.
     */
    lateinit var baseCaptureParams: CaptureParams
        private set
    /**
     * Null until the first liveness end, upload or processing result. Ending a session
     * successfully needs it to be non-null.
     */
    private var fusedResult: IdcheckioResult? = null
    private val statesProvider: IStatesProvider = StatesProvider()
    /**
     * Checked only by `gotoNextStep`, so clearing it stops the chain at the next transition
     * without interrupting the running step.
     */
    private var started = false

    /**
     * Set by `storeNfcError` on NFC_ERROR, cleared on START_NFC, and read when the eMRTD result
     * arrives.
     */
    private var lastNfcError: ErrorMsg? = null

    /**
     * These injected fields are filled by the `inject` call in `init`, before any step is built.
     */
    @Inject
    lateinit var documentRepository: DocumentRepository

    @Inject
    lateinit var fileRepository: FileRepository

    @Inject
    lateinit var configurationRepository: ConfigurationRepository

    @Inject
    lateinit var stepFactory: IStepFactory

    @Inject
    lateinit var deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder

    @Inject
    lateinit var emrtdSetup: IEmrtdSetup

    @Inject
    lateinit var fileUtils: IFileUtils

    @Inject
    lateinit var fileReader: IFileReader

    /**
     * Steps and the liveness timer launch their coroutines through this provider. The default runs
     * them on the manager's lifecycle scope; as a `var`, it can be replaced before steps execute.
     */
    var coroutineScopeProvider: CoroutineScopeProvider = object : CoroutineScopeProvider {
        override fun executeSuspended(action: suspend CoroutineScope.() -> Unit) {
            sdkManager.lifecycleScope.launch {
                action()
            }
        }
    }

    /**
     * Injection must come first, because the listener registration and the later steps use the
     * injected fields. In IPS mode, listeners for IPS_OK and IPS_KO are cleared; RESULT and NFC
     * messages are then routed to `onMsg`.
     */
    init {
        Idcheckio.sdkAppComponent.inject(this)
        val msgTypes = if (Idcheckio.isIps()) setOf(EnumMsg.IPS_OK, EnumMsg.IPS_KO) else emptySet()
        msgHandler.clearListeners(msgTypes)
        msgHandler.registerListenerForMsgType(this, MsgType.RESULT)
        msgHandler.registerListenerForMsgType(this, MsgType.NFC)
    }

    /**
     * The order matters: `baseCaptureParams` and the states provider must be set before
     * `createSteps` reads them, and the steps must exist before `gotoNextStep` indexes them.
     */
    fun start(baseParams: CaptureParams) {
        started = true
        baseCaptureParams = baseParams
        // Clears cached images so images from an earlier session are not used in this one.
        fileUtils.clearImageCacheFolder()

        statesProvider.currentlyOnLine = sdkManager.isOnLine()
        statesProvider.realm = sdkManager.realm
        statesProvider.onlineContext = sdkManager.onlineContext
        // Seeds the flag from the parameters; the steps' prerequisites read it to decide whether
        // the second side is scanned.
        statesProvider.mustScanSecondSideFromParams = baseParams.shouldScanSecondSide()

        instantiateModules(baseParams)
        createSteps(baseParams)
        // Only the UI module is started here; other modules are started per step by
        // `startModulesAndPerformStep`.
        sdkManager.connectAndStartModules(listOf(EnumModule.UI), this.baseCaptureParams)
        gotoNextStep()
    }

    /**
     * Does not stop the running step or its modules. It only makes the next `gotoNextStep` return
     * early, which also means a session that reaches its end after this call is never finished.
     */
    fun stop() {
        started = false
    }

    /**
     * Creates the camera, sensor, device and network modules up front. Steps then only connect,
     * start or destroy them through their module requirements.
     */
    private fun instantiateModules(params: CaptureParams) {
        sdkManager.createCameraModule(params)
        sdkManager.createSensorModule()
        sdkManager.createDeviceModule()
        sdkManager.createNetworkModule()
        sdkManager.initCommand(Idcheckio.msgHandler, params)
    }

    /**
     * Builds the whole flow once; steps that don't apply are skipped at run time by their
     * prerequisites rather than left out of the list. A jump by `StepId` lands on the first step
     * with that ID.
     */
    private fun createSteps(baseParams: CaptureParams) {
        val applicationContext = this.applicationContext
        val onlineContext = this.onlineContext
        val cisManager = this.cisManager
        val msgHandler = Idcheckio.msgHandler
        val sdkManager = this.sdkManager
        // The side parameters are built once here, so later changes to `baseParams` don't reach
        // the two scan steps unless a token is copied in by `getCaptureParameterForStepWithToken`.
        val sideParamsForIntegrity1 = baseParams.buildSide1Params()
        val sideParamsForIntegrity2 = baseParams.buildSide2Params()
        val stepHandler: StepFinishedHandler = this
        val retrier: IRetry = this
        val tokenStorer: FalconTokenStorer = this
        val uploader: IUpload = this
        val activityProvider: ActivityProvider = this
        val commandRegistry = sdkManager

        // Get CIS customer config
        steps.add(
            stepFactory.buildStepGetCustomerConf(
                baseParams, statesProvider, cisManager, configurationRepository, stepHandler
            )
        )

        // Video Liveness
        steps.add(stepFactory.buildStepLiveness(baseParams, msgHandler))

        // First scan
        steps.add(stepFactory.buildStepScanSide1(sideParamsForIntegrity1, msgHandler))
        // With `this` as uploader, the upload step completes through `onUploadDone`, which adds
        // the image to `fusedResult`.
        steps.add(stepFactory.buildStepUploadSide1(baseCaptureParams, msgHandler, stepHandler, uploader, sdkManager.fragment))
        steps.add(
            stepFactory.buildStepCreateDocument(
                baseParams, documentRepository, statesProvider, this.applicationContext,
                stepHandler, cisManager, onlineContext, fileReader, deviceCapabilitiesBuilder
            )
        )
        // The retry step gets the sequencer as a retrier, so a retry calls
        // `onIntegrityRetryExecuted` or `onSessionRetryExecuted` to roll back state.
        steps.add(stepFactory.buildStepRetrySide1(baseCaptureParams, msgHandler, statesProvider, this, retrier))
        steps.add(stepFactory.buildStepCreateFolderForAttachment(baseCaptureParams, fileRepository, stepHandler, statesProvider, cisManager))
        steps.add(
            stepFactory.buildStepAddAttachment(
                baseCaptureParams, fileRepository, statesProvider, stepHandler, onlineContext, cisManager, fileReader
            )
        )
        steps.add(
            stepFactory.buildStepVideoScanStartSide1(
                baseParams, statesProvider, tokenStorer, stepHandler, documentRepository,
                onlineContext, cisManager, commandRegistry, activityProvider, msgHandler
            )
        )
        steps.add(stepFactory.buildStepVideoScanRunSide1(baseParams.buildVideoScanParams(), commandRegistry, msgHandler))
        // The pop-up step decides, with `isSide2Skippable`, whether the second-side steps that
        // follow run or are skipped.
        steps.add(
            stepFactory.buildStepShowPopUpScanVersoOrSkip(
                msgHandler,
                baseParams,
                baseParams.isSide2Skippable,
                statesProvider,
                this
            )
        )

        // Second scan
        steps.add(stepFactory.buildStepScanSide2(sideParamsForIntegrity2, msgHandler))
        // The second-side upload also completes through `onUploadDone`, where
        // `currentlyOnFirstSide` decides whether the document is cleared.
        steps.add(stepFactory.buildStepUploadSide2(baseCaptureParams, msgHandler, stepHandler, uploader, sdkManager.fragment))
        steps.add(
            stepFactory.buildStepVideoScanWaitProcessFirstSideToFinish(
                baseCaptureParams, documentRepository, statesProvider, stepHandler, onlineContext, cisManager
            )
        )
        steps.add(
            stepFactory.buildStepAddImage(
                baseCaptureParams, documentRepository, applicationContext,
                statesProvider, stepHandler, onlineContext, cisManager,fileReader, deviceCapabilitiesBuilder
            )
        )
        // Mirrors the first-side retry and uses the same retry callbacks.
        steps.add(stepFactory.buildStepRetrySide2(baseCaptureParams, msgHandler, statesProvider, this, retrier))
        steps.add(
            stepFactory.buildStepVideoScanStartSide2(
                baseParams, statesProvider, tokenStorer, stepHandler, documentRepository,
                onlineContext, cisManager, commandRegistry, activityProvider, msgHandler
            )
        )
        steps.add(stepFactory.buildStepVideoScanRunSide2(baseParams.buildVideoScanParams(), commandRegistry, msgHandler))

        // Emrtd
        steps.add(stepFactory.buildStepNfcMissingTutorial(baseCaptureParams, statesProvider, applicationContext, cisManager, msgHandler, this, documentRepository))
        // The eMRTD step finishes when NFC_RESULT arrives in `onMsg`, and not through
        // `onStepFinished`.
        steps.add(
            stepFactory.buildStepStartEmrtd(
                baseCaptureParams, applicationContext, this, cisManager,
                documentRepository, tokenStorer, this, this.sdkManager, this, commandRegistry, activityProvider, msgHandler, emrtdSetup
            )
        )

        // Fallback video scan after emrtd
        steps.add(
            stepFactory.buildStepVideoScanStartFallback1(
                baseParams, statesProvider, tokenStorer, stepHandler, documentRepository,
                onlineContext, cisManager, commandRegistry, activityProvider, msgHandler
            )
        )
        steps.add(stepFactory.buildStepVideoScanRunFallback1(baseParams.buildVideoScanParams(), commandRegistry, msgHandler))
        steps.add(
            stepFactory.buildStepVideoScanWaitProcessFirstSideToFinishFallback(
                baseCaptureParams, documentRepository, statesProvider, stepHandler, onlineContext, cisManager
            )
        )

        // Second fallback video scan after emrtd
        steps.add(
            stepFactory.buildStepVideoScanStartFallback2(
                baseParams, statesProvider, tokenStorer, stepHandler, documentRepository,
                onlineContext, cisManager, commandRegistry, activityProvider, msgHandler
            )
        )
        steps.add(stepFactory.buildStepVideoScanRunFallback2(baseParams.buildVideoScanParams(), commandRegistry, msgHandler))

        // Full check, then folder creation and document link
        steps.add(stepFactory.buildStepCheckFull(baseCaptureParams, documentRepository, stepHandler, statesProvider, cisManager))
        steps.add(stepFactory.buildStepCreateFolder(baseCaptureParams, fileRepository, stepHandler, statesProvider, cisManager))
        steps.add(stepFactory.buildStepLinkDocument(baseCaptureParams, fileRepository, stepHandler, statesProvider, cisManager))
    }

    /**
     * `lastStepIndex` is the step that just finished, used only to compare orientation, and -1
     * means none. The recursion for skipped steps keeps passing the same `lastStepIndex`. Example:
     * step 3 ends, step 4 is skipped, so step 5 runs and its orientation is compared with step 3.
     */
    private fun gotoNextStep(lastStepIndex: Int = -1, nextStepId: StepId = StepId.NONE) {
        if (!started) {
            LoggingService.writeLog("Sequencer", "Sequencer stopped, next step not called.", EnumLogLevel.DEBUG)
            return
        }
        if (nextStepId != StepId.NONE) {
            // `indexOfFirst` returns -1 for an unknown ID, and `require` then throws
            // IllegalArgumentException.
            currentStepIndex = steps.indexOfFirst { it.stepId == nextStepId }
            require(currentStepIndex >= 0) { "Step with ID $nextStepId could not be found!" }
        } else {
            currentStepIndex++
        }

        // Running past the last step is the normal success path, and it requires `fusedResult` to
        // be set by then.
        if (currentStepIndex >= steps.size) {
            onSessionFinishedAsync()
            return
        }

        // If step is by-passed by prerequisite, go to the next step
        val step = steps[currentStepIndex]
        LoggingService.writeLog("Sequencer", "Next step: $step", EnumLogLevel.DEBUG)
        // A skipped step still gets its leave hooks, but not module changes, orientation changes
        // or execution.
        if (!step.acceptPrerequisite(statesProvider)) {
            LoggingService.writeLog("Sequencer", "Step is bypassed.", EnumLogLevel.DEBUG)
            step.onLeaveStepIfSkipped(statesProvider)
            step.onLeaveStepInAllCases()
            gotoNextStep(lastStepIndex)
            return
        }

        // Create pipes if needed by this step
        if (step.requirePipes) {
            // Only steps flagged `requirePipes` restart the pipes that the previous teardown
            // stopped.
            createPipesAndStartMessageHandler()
        }

        // Build the capture parameters of this step, carrying over
        // the falcon token stored in the base capture parameters.
        val stepParamsWithToken = getCaptureParameterForStepWithToken(step)

        // Check orientation requirements and orientation of previous step
        val (willNeedHardReset, newOrientation) = checkOrientation(
            if (lastStepIndex != -1) steps[lastStepIndex] else null,
            step.orientationRequest
        )
        // Stored on the step so that the next step's `checkOrientation` can read it as
        // `lastStep.orientation`.
        step.orientation = newOrientation

        // Modules forced to restart or to be destroyed are destroyed before the step
        val modulesWillBeDestroyed = step.moduleRequirements
            .filter { it.value == ModuleRequirement.FORCE_RESTART || it.value == ModuleRequirement.FORCE_DESTROY }
            .map{it.key}
            .toMutableSet()
        if (willNeedHardReset) {
            // A hard reset of the orientation also destroys the camera module
            modulesWillBeDestroyed.add(EnumModule.CAMERA)
        }
        // Resources are freed before the orientation change, so a hard reset doesn't run with a
        // live camera.
        sdkManager.destroyModuleResources(modulesWillBeDestroyed)

        // The step starts only in the callback, after the orientation change has been applied.
        sdkManager.changeOrientation(willNeedHardReset, newOrientation) {
            // Start required modules, then execute the step
            startModulesAndPerformStep(step, stepParamsWithToken)
        }
    }

    // Steps without their own parameters use the base ones; otherwise the falcon token is copied into them
    private fun getCaptureParameterForStepWithToken(stepToPerform: Step): CaptureParams {
        // The token is copied each time a step starts, so a token stored by an earlier step
        // reaches later steps that have their own parameters.
        val stepParams = stepToPerform.captureParams ?: return baseCaptureParams
        baseCaptureParams.getFalconToken()?.let { stepParams.storeFalconToken(it) }
        return stepParams
    }

    /**
     * Modules whose requirement is neither NEEDED nor FORCE_RESTART are not started for this step.
     */
    private fun startModulesAndPerformStep(stepToPerform: Step, stepParams: CaptureParams) {
        // Start required modules
        val modulesWillStart = stepToPerform.moduleRequirements
            .filter { it.value == ModuleRequirement.NEEDED || it.value == ModuleRequirement.FORCE_RESTART }
            .map{it.key}
            .toSet()
        sdkManager.connectAndStartModules(modulesWillStart, stepParams)

        // Feed Activity UI
        sdkManager.initView()

        // Execute step procedure
        stepToPerform.execute(coroutineScopeProvider)
    }

    /**
     * Returns whether a hard reset is needed and which orientation the step should use. The
     * parameter ORIENTATION must hold an `Orientation`, or the cast throws ClassCastException.
     * Example: last step PORTRAIT, device PORTRAIT and FORCE_PORTRAIT give (false, PORTRAIT). A
     * parameter of AUTOMATIC also gives false.
     */
    private fun checkOrientation(
        lastStep: Step?,
        orientationRequest: OrientationRequest
    ): Pair<Boolean, Orientation> {
        val currentOrientation = sdkManager.currentOrientation
        val lastOrientation = lastStep?.orientation ?: currentOrientation
        val expectedOrientation: Orientation = when (orientationRequest) {
            OrientationRequest.DONT_CHANGE -> lastOrientation
            OrientationRequest.FORCE_PORTRAIT -> Orientation.PORTRAIT
            OrientationRequest.FORCE_FROM_PARAMETER -> baseCaptureParams.getParameterOrDefault(
                EnumParameters.ORIENTATION
            ) as Orientation
        }
        // A restart is needed only when the expected orientation differs from both the previous
        // step's and the device's current orientation, and is not AUTOMATIC.
        val willRestart = lastOrientation != expectedOrientation && currentOrientation != expectedOrientation
            && expectedOrientation != Orientation.AUTOMATIC

        // Return needed infos
        return Pair(willRestart, expectedOrientation)
    }

    /**
     * The SDK API is restarted only after a teardown set `pipesStarted` to false; the message
     * handler is started on every call.
     */
    private fun createPipesAndStartMessageHandler() {
        if (!pipesStarted) {
            pipesStarted = true
            Idcheckio.startOrRestartSdkApi(true)
        }
        Idcheckio.startMsgHandler()
    }

    /**
     * Always acts on the step at `currentStepIndex`, so it must run before that index changes.
     * Output modules are destroyed only after the modules are disconnected and the pipes stopped.
     */
    private fun terminateStepAsync(whenDone: () -> Unit) {
        val stepToTerminate = steps[currentStepIndex]

        stepToTerminate.onLeaveStepIfExecuted()
        stepToTerminate.onLeaveStepInAllCases()

        disconnectModulesAndDeletePipes {
            sdkManager.destroyModuleResources(stepToTerminate.outputModuleForceStop)

            whenDone()
        }
    }

    /**
     * An error takes priority: when one is given, `nextStepId` is ignored and the session ends.
     */
    private fun terminateStepAsyncAndGoToNextStepOrExitIfError(
        nextStepId: StepId = StepId.NONE, error: ErrorMsg? = null
    ) {
        terminateStepAsync {
            if (error != null) {
                onSessionFinishedAsync(error)
            } else {
                // Passing `currentStepIndex` as the last step lets the next step's orientation be
                // compared with the step that just ended.
                gotoNextStep(currentStepIndex, nextStepId)
            }
        }
    }

    //________________________________________
    // Sequencer related actions
    private fun onSessionFinishedAsync(error: ErrorMsg? = null) {
        // Clears the eMRTD observer before teardown; then all module resources are destroyed
        // before the listener hears of the session end.
        sdkManager.clearEmrtdObserver()
        disconnectModulesAndDeletePipes {
            sdkManager.destroyResourcesForAllModules()

            if (error == null) {
                // On success, a missing `fusedResult` throws inside this teardown callback, and
                // the listener is then never called.
                val result = fusedResult ?: throw IllegalArgumentException("No result found, abnormal!")
                feedResultWithStatesProvider(result, statesProvider)
                resultListener.onSdkEnd(result)
            } else {
                resultListener.onSdkFailed(error, true)
            }
        }
    }

    /**
     * Copies the quality status and session IDs onto the result. When the manager has no online
     * context, a fresh `OnlineContext` is used, so the IDs come from that empty object.
     */
    private fun feedResultWithStatesProvider(result: IdcheckioResult, statesProvider: IStatesProvider) {
        result.cisImageQualityStatus = statesProvider.documentQualityStatus
        val session = onlineContext ?: OnlineContext()
        val onlineConfig = baseCaptureParams.getParameterOrDefault(EnumParameters.ONLINE_CONFIG) as OnlineConfig
        // For a reference document, the document and task IDs are also recorded as reference IDs.
        // The liveness status is copied only when it is non-null.
        if (onlineConfig.isReferenceDocument) {
            session.referenceDocUid = session.documentUid
            session.referenceTaskUid = session.taskUid
            statesProvider.bioLivenessStatus?.also {
                session.livenessStatus = it
            }
        }
        result.onlineContext = session
        result.folderUid = session.folderUid
        result.documentUid = session.documentUid
        result.taskUid = session.taskUid
    }

    //________________________________________
    // Step finished listener
    /**
     * When Step is finished, perform cleansing and start next one
     *
     * @param nextStepId the next executed step. If set to StepId.NONE (default value), the default order is kept.
     */
    override fun onStepFinished(nextStepId: StepId) {
        // Step-driven completion; unlike the message-driven paths, `nextStepId` can make the flow
        // jump.
        terminateStepAsyncAndGoToNextStepOrExitIfError(nextStepId)
    }

    /**
     * Network and other step errors both end the whole session through `onSessionFinishedAsync`
     * rather than moving on.
     */
    override fun onStepFinishedWithNetworkError(error: IdcheckioError, message: String?) {
        terminateStepAsyncAndGoToNextStepOrExitIfError(error = error.toErrorMsg(message))
    }

    override fun onStepFinishedWithError(error: IdcheckioError, message: String?, detail: String?) {
        terminateStepAsyncAndGoToNextStepOrExitIfError(error = error.toErrorMsg(message, detail))
    }

    //________________________________________
    // Retry listener
    override fun onIntegrityRetryExecuted() {
        // Rolls back the last capture. On the first side the document UID is also dropped, so a
        // new document is created. Example: images [side1, side2] on a second-side retry become
        // [side1].
        if (statesProvider.currentlyOnFirstSide)
            statesProvider.onlineContext?.documentUid = null
        fusedResult?.images?.apply {
            if (isNotEmpty()) removeLast()
        }
    }

    /**
     * A full session retry restarts from the first side with no result, so the next upload or
     * liveness end builds a new one.
     */
    override fun onSessionRetryExecuted() {
        statesProvider.onlineContext?.documentUid = null
        statesProvider.currentlyOnFirstSide = true
        fusedResult = null
    }

    //________________________________________
    // Messages treatment
    override fun onMsg(msg: EnumMsg, data: Any?) {
        // Only the messages handled below complete steps or update NFC state; every other message
        // type is ignored.
        LoggingService.writeLog("Sequencer", "onMsg($msg)", EnumLogLevel.DEBUG)
        when (msg) {
            EnumMsg.PROCESSING_RESULT -> {
                // The scanner animation is shown only when online.
                if (statesProvider.currentlyOnLine) {
                    Idcheckio.msgHandler.raiseMsg(EnumMsg.SHOW_SCANNER_ANIMATION, null)
                }
                // `data` must be a FinalProcessingResults, or the cast throws ClassCastException.
                onResultReceived(data as ZmqProtobufResponse.FinalProcessingResults)
            }
            EnumMsg.LIVENESS_SUCCESS -> {
                showLivenessSuccessThanksAndManageTimer(bioLiveness = true) {
                    sendLivenessLog()
                    onLivenessFinished(null)
                }
            }
            EnumMsg.LIVENESS_FAILURE -> {
                showLivenessSuccessThanksAndManageTimer(bioLiveness = true) {
                    sendLivenessLog()
                    // The safe cast turns non-ErrorMsg data into null, and the liveness step then
                    // finishes without an error.
                    onLivenessFinished(data as? ErrorMsg)

                }
            }
            EnumMsg.VIDEOIDSCAN_SUCCESS -> {
                // When the video scan fallback is in use, `showXmarkScanOk` is false, so the mask
                // and delay are skipped and the step ends at once.
                showLivenessSuccessThanksAndManageTimer(bioLiveness = false, hideUi = false, showXmarkScanOk = !statesProvider.shouldUseVideoScanFallback) {
                    sendDocLivenessLog()
                    onVideoIdScanFinished(null)
                }
            }
            EnumMsg.VIDEOIDSCAN_FAILURE -> {
                showLivenessSuccessThanksAndManageTimer(bioLiveness = false, hideUi = false) {
                    sendDocLivenessLog()
                    // Unlike the liveness failure, this cast needs `data` to be an ErrorMsg.
                    onVideoIdScanFinished(data as ErrorMsg)
                }
            }
            EnumMsg.NFC_ACTIVITY_READY -> {
                onNfcActivityReady()
            }
            // A new NFC session discards any error kept from an earlier attempt.
            EnumMsg.START_NFC -> {
                resetLastNfcError()
            }
            EnumMsg.NFC_ERROR -> {
                val error = data as ZmqProtobuf.NFCMessage
                onNfcError(error)
            }
            EnumMsg.NFC_RESULT -> {
                onEmrtdResult()
            }
            else -> { /* bypass*/ }
        }
    }

    /**
     * Runs the end-of-capture mask for 1000 ms before `lambda`. `hideUi` applies only on that
     * path, and the mask is never shown when `showXmarkScanOk` is false. Because `lambda` runs in
     * the coroutine, step teardown happens after the delay.
     */
    private fun showLivenessSuccessThanksAndManageTimer(bioLiveness: Boolean, hideUi: Boolean = true, showXmarkScanOk: Boolean = true, lambda: () -> Unit) {
        coroutineScopeProvider.executeSuspended {
            launch {
                if (!showXmarkScanOk) {
                    lambda()
                    return@launch
                }
                Idcheckio.msgHandler.raiseMsg(EnumMsg.SHOW_END_CAPTURE_MASK, bioLiveness)
                delay(1000L)
                if (hideUi) {
                    Idcheckio.msgHandler.raiseMsg(EnumMsg.HIDE_MASK_AND_MESSAGE, null)
                }
                lambda()
            }
        }
    }

    /**
     * The side-specific log is chosen from `currentlyOnFirstSide` at the time the scan ends.
     */
    private fun sendDocLivenessLog() {
        if (statesProvider.currentlyOnFirstSide) EventLogService.useScope { stepDocLivenessSide1(false) }
        else EventLogService.useScope { stepDocLivenessSide2(false) }
    }

    private fun sendLivenessLog() {
        EventLogService.useScope { stepLiveness(false) }
    }

    /**
     * Replaces any earlier result with an empty one, even on failure, where the error then ends
     * the session.
     */
    private fun onLivenessFinished(errorMsg: ErrorMsg?) {
        fusedResult = IdcheckioResult()
        terminateStepAsyncAndGoToNextStepOrExitIfError(error = errorMsg)
    }

    /**
     * Routes video scan ends through the step handlers; the error message is kept and the error
     * name is passed as the detail.
     */
    private fun onVideoIdScanFinished(errorMsg: ErrorMsg?) {
        if (errorMsg == null) onStepFinished()
        else onStepFinishedWithError(IdcheckioError.VIDEO_SCAN_SESSION_FAILED, errorMsg.message, IdcheckioError.VIDEO_SCAN_SESSION_FAILED.name)
    }

    /**
     * Records the uploaded file as both source and cropped image. If there is no result, or it has
     * no image list, a new result holding only this image takes its place.
     */
    override fun onUploadDone(filename: String) {
        val result = ImageResult().also {
            it.source = filename
            it.cropped = filename
        }
        fusedResult?.images?.add(result) ?: run {
            fusedResult = IdcheckioResult(mutableListOf(result))
        }
        // On the first side, the document data is cleared, since only the uploaded images are kept
        // at this point.
        if (statesProvider.currentlyOnFirstSide) fusedResult?.document = null
        // Shared through the states provider so that later steps' prerequisites can see the
        // current result.
        statesProvider.latestIdcheckioResult = fusedResult
        terminateStepAsyncAndGoToNextStepOrExitIfError()
    }

    /**
     * NFC activity side of the handshake: it either completes the wait already recorded by a
     * button click, or records that the activity is ready.
     */
    private fun onNfcActivityReady() {
        LoggingService.writeLog("Sequencer", "onNfcActivityReady(isNfcWaitingToStart=$isNfcWaitingToStart, isNfcActivityReady=$isNfcActivityReady)", EnumLogLevel.DEBUG)
        if (isNfcWaitingToStart) {
            Idcheckio.msgHandler.raiseMsg(EnumMsg.NFC_READY_TO_START, null)
        } else {
            isNfcActivityReady = true
        }
    }

    private fun resetLastNfcError() {
        LoggingService.writeLog("Sequencer", "resetLastNfcError(lastNfcError != null ? ${lastNfcError != null})", EnumLogLevel.DEBUG)
        lastNfcError = null
    }

    /**
     * Each known failure is mapped to an error and a message and stored until the eMRTD result
     * arrives. UNDEFINED, user cancellation, UNRECOGNIZED and null leave any stored error
     * unchanged.
     */
    private fun onNfcError(nfcMessage: ZmqProtobuf.NFCMessage) {
        LoggingService.writeLog("Sequencer", "onNfcError(${nfcMessage.error})", EnumLogLevel.DEBUG)
        when (nfcMessage.error) {
            ZmqProtobuf.NFCMessage.Error.CARD_RESPONSE_TIMEOUT -> storeNfcError(IdcheckioError.EMRTD_SESSION_FAILED, "eMRTD session has failed")
            ZmqProtobuf.NFCMessage.Error.CARD_DISAPPEARED -> storeNfcError(IdcheckioError.CHIP_DISAPPEARED, "Connection lost between the device and the chip")
            ZmqProtobuf.NFCMessage.Error.CARD_DETECTION_TIMEOUT -> storeNfcError(IdcheckioError.CHIP_DETECTION_TIMEOUT, "Chip detection timeout")
            ZmqProtobuf.NFCMessage.Error.NFC_DISABLED -> storeNfcError(IdcheckioError.NFC_DISABLED, "The NFC module has been disabled during session or does not work")
            ZmqProtobuf.NFCMessage.Error.NETWORK_ERROR -> storeNfcError(IdcheckioError.NETWORK_ERROR, "An unexpected error have happened. Please check your connectivity.")
            ZmqProtobuf.NFCMessage.Error.SESSION_CANCELLED -> storeNfcError(IdcheckioError.EMRTD_SESSION_FAILED, "eMRTD session has failed")
            ZmqProtobuf.NFCMessage.Error.MISC -> storeNfcError(IdcheckioError.EMRTD_SESSION_FAILED, nfcMessage.miscError)
            ZmqProtobuf.NFCMessage.Error.UNDEFINED,
            ZmqProtobuf.NFCMessage.Error.SESSION_CANCELED_BY_USER,
            ZmqProtobuf.NFCMessage.Error.UNRECOGNIZED,
            null -> { /* Bypass */ }
        }.exhaustive
    }

    /**
     * An NFC error stored since the last START_NFC is logged and attached to the result, but the
     * flow still moves on without an error. The fallback flag is cleared in every case.
     */
    private fun onEmrtdResult() {
        lastNfcError?.also {
            EventLogService.useScope { emrtdInfo(it.details) }
            fusedResult?.apply {
                addErrorMsgToSessionInfos(it)
            }

        }
        statesProvider.shouldUseVideoScanFallback = false
        terminateStepAsyncAndGoToNextStepOrExitIfError()
    }

    /**
     * The first parsed result becomes `fusedResult` itself; later ones are fused into it. A
     * non-null `fusionError` ends the session.
     */
    private fun onResultReceived(partialProtobufResult: ZmqProtobufResponse.FinalProcessingResults) {
        val partialResult = ProtobufUtils.parseResults(applicationContext, partialProtobufResult, baseCaptureParams)

        val currentResult = fusedResult
        val fusionError = if (currentResult == null) {
            fusedResult = partialResult
            null
        } else {
            fuse(currentResult, partialResult)
        }
        statesProvider.latestIdcheckioResult = fusedResult
        // Set from this latest partial result only, not from the fused one.
        statesProvider.documentIsOneSided = partialResult.isOneSidedDocument
        terminateStepAsyncAndGoToNextStepOrExitIfError(error = fusionError)
    }

    /**
     * Overwrites any earlier error, so when several NFC errors arrive, only the last one is
     * reported.
     */
    private fun storeNfcError(error: IdcheckioError, errorMessage: String) {
        lastNfcError = error.toErrorMsg(errorMessage)
    }

    /**
     * Button side of the NFC handshake: it starts NFC if the activity is already ready, or records
     * the wait for `onNfcActivityReady`.
     */
    override fun onNfcTutorialStartButtonClick() {
        LoggingService.writeLog("Sequencer", "onNfcTutorialStartButtonClick(isNfcWaitingToStart=$isNfcWaitingToStart, isNfcActivityReady=$isNfcActivityReady)", EnumLogLevel.DEBUG)
        if (isNfcActivityReady) {
            Idcheckio.msgHandler.raiseMsg(EnumMsg.NFC_READY_TO_START, null)
        } else {
            isNfcWaitingToStart = true
        }
    }

    /*
        Interface stuff
        __________________________________
     */

    override fun storeFalconToken(token: String) {
        // Stored in the shared base parameters, which steps built with `baseParams` see directly
        // and other steps receive through `getCaptureParameterForStepWithToken`.
        baseCaptureParams.storeFalconToken(token)
    }

    override fun provideActivity(): Activity = sdkManager.activity

    //________________________________________
    // Internal closing methods
    private fun disconnectModulesAndDeletePipes(whenDone: () -> Unit) {
        // Modules are always disconnected. Pipes are stopped at most once until restarted, and
        // when they are already stopped, `whenDone` runs at once on the calling thread.
        sdkManager.disconnectAllModules()
        if (pipesStarted) {
            sdkManager.stopAllPipes(whenDone)
            pipesStarted = false
        } else {
            whenDone()
        }
    }

    /**
     * Replaces the accumulated result outright; upload, processing and retry handling all build on
     * whatever value is set here.
     */
    internal fun setFusedResult(result: IdcheckioResult) {
        fusedResult = result
    }
}
