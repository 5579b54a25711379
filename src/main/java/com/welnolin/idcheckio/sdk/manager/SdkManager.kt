/*
 * Coordinates one capture session: it keeps the modules in a map keyed by EnumModule, builds the
 * UI, camera, device, network and sensor modules on request, registers UI commands, and starts and
 * stops the shared message handler and the sequencer. The host first calls init with its root
 * layout and themes. It then creates the modules, with UI before camera so the camera can link its
 * preview to the UI, then calls initCommand, then start. Camera faults, the final result and
 * failures come back through the implemented listener interfaces, are posted to the main thread
 * and reach the host's interaction listener before the view is stopped. The global stop runs on a
 * pooled worker thread so the caller is not blocked.
 */
package com.welnolin.idcheckio.sdk.manager

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

import com.welnolin.idcheckio.gateway.repository.EventRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.EnumExtraParametersInternal
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.ICisListener
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.bean.Theme
import com.welnolin.idcheckio.sdk.bean.integrityCheck
import com.welnolin.idcheckio.sdk.bean.getOnlineConfig
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.component.IdcheckioView
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioErrorCause
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.Module
import com.welnolin.idcheckio.sdk.module.camera.CameraModule
import com.welnolin.idcheckio.sdk.module.device.DeviceModule
import com.welnolin.idcheckio.sdk.module.network.NetworkModule
import com.welnolin.idcheckio.sdk.module.sensor.SensorModule
import com.welnolin.idcheckio.sdk.module.ui.IFinalResultListener
import com.welnolin.idcheckio.sdk.module.ui.IPreviewReadyListener
import com.welnolin.idcheckio.sdk.module.ui.UIModule
import com.welnolin.idcheckio.sdk.module.ui.command.AcceptAdjustCrop
import com.welnolin.idcheckio.sdk.module.ui.command.AcceptResults
import com.welnolin.idcheckio.sdk.module.ui.command.Back
import com.welnolin.idcheckio.sdk.module.ui.command.Command
import com.welnolin.idcheckio.sdk.module.ui.command.ConfirmDialogClick
import com.welnolin.idcheckio.sdk.module.ui.command.CustomButtonClick
import com.welnolin.idcheckio.sdk.module.ui.command.DeclineAdjustCrop
import com.welnolin.idcheckio.sdk.module.ui.command.DeclineResults
import com.welnolin.idcheckio.sdk.module.ui.command.EndColors
import com.welnolin.idcheckio.sdk.module.ui.command.EnumCommand
import com.welnolin.idcheckio.sdk.module.ui.command.EnumCommandInternal
import com.welnolin.idcheckio.sdk.module.ui.command.IEnumCommand
import com.welnolin.idcheckio.sdk.module.ui.command.OneShotFocus
import com.welnolin.idcheckio.sdk.module.ui.command.SkipTutorial
import com.welnolin.idcheckio.sdk.module.ui.command.StartColors
import com.welnolin.idcheckio.sdk.module.ui.command.StartFlash
import com.welnolin.idcheckio.sdk.module.ui.command.StopFlash
import com.welnolin.idcheckio.sdk.module.ui.command.TakePicture
import com.welnolin.idcheckio.sdk.service.camera.ICameraException
import com.welnolin.idcheckio.sdk.service.camera.camera1.Camera1Service
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkViewModel
import com.welnolin.idcheckio.sdk.utils.ParametersUtils

import java.util.EnumMap
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as the camera-exception, interaction, final-result, CIS and command-registrar callback for
 * the modules and the sequencer it builds, so each module reports back here rather than to the
 * host directly.
 */
class SdkManager(val activity: Activity, private val idcheckioView: IdcheckioView) :
    ICameraException,
    IdcheckioInteractionInterface,
    IFinalResultListener,
    ICisListener,
    ICommandRegistrar {

    /**
     * Set only by init; createUiModule reads it, so init must run first.
     */
    private lateinit var rootView: FrameLayout
    /**
     * EnumMap iterates in EnumModule declaration order, so every bulk connect, start, destroy or
     * disconnect below visits modules in that order, whatever order the caller's collection uses.
     */
    private val modules: MutableMap<EnumModule, Module> = EnumMap(EnumModule::class.java)
    /**
     * Used to hop onto the main looper for listener callbacks and for stopAllPipes' completion
     * callback.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    /**
     * Runs the global stop off the caller's thread; a cached pool creates threads as needed.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private lateinit var theme: Theme
    private lateinit var dayNightTheme: DayNightTheme
    /**
     * Stays null until setInteractionListener; result and error delivery then only log a warning.
     */
    private var interactionListener: IdcheckioInteractionInterface? = null
    /**
     * Built once per manager with the shared message handler and this manager; stop() and start()
     * drive it, and startNfcManager reads its base params.
     */
    private val sequencer: Sequencer = Sequencer(Idcheckio.msgHandler, this, this)

    /**
     * Every command built in initCommand or replaced later is kept here, keyed by its command
     * enum, in step with the UI module's copy.
     */
    private val commands: MutableMap<IEnumCommand, Command> = HashMap()
    /**
     * Remembers the Back command from initCommand so setBackToDefault can restore it after a
     * temporary override.
     */
    private var defaultBackCommand: Command? = null
    var cisManager: CisManager? = null
    /**
     * Re-read from the view on each access, so it always follows the fragment's current lifecycle.
     */
    val lifecycleScope: LifecycleCoroutineScope
        get() = idcheckioView.lifecycleScope

    @Inject
    lateinit var eventRepository: EventRepository

    /**
     * Injection must happen before the coroutine below reads eventRepository, otherwise the
     * lateinit access would throw.
     */
    init {
        Idcheckio.sdkAppComponent.inject(this)
        // Event-log setup runs on the IO dispatcher, so construction does not wait for it.
        GlobalScope.launch(Dispatchers.IO) {
            EventLogService.init(idcheckioView.requireContext(), eventRepository)
        }
    }

    /**
     * True between a successful start and stop or a camera fault; it blocks a second start and
     * makes initView reuse the existing UI module.
     */
    internal var isStarted = false

    /**
     * Set to true as soon as a start of the SDK manager has been requested.
     **/
    var shouldSdkManagerBeStarted = false


    fun init(rootView: FrameLayout, theme: Theme, dayNightTheme: DayNightTheme) {
        this.rootView = rootView
        this.theme = theme
        this.dayNightTheme = dayNightTheme
    }

    /**
     * Connects then starts each selected module, one at a time, in enum order; requested modules
     * that were never created are skipped without notice.
     */
    fun connectAndStartModules(modulesToStart: Collection<EnumModule>, params: CaptureParams) {
        modules
            .filterKeys { modulesToStart.contains(it) }
            .onEach {
                it.value.connect(params)
                it.value.start()
            }
    }

    /**
     * Frees resources of only the listed modules that exist; the modules stay in the map and can
     * be connected again.
     */
    fun destroyModuleResources(modulesToDestroy: Collection<EnumModule>) {
        modules
            .filterKeys { it in modulesToDestroy }
            .onEach {
                it.value.destroyResources()
            }
    }

    fun destroyResourcesForAllModules() {
        modules.values.forEach {
            it.destroyResources()
        }
    }

    /**
     * The camera module must already exist, because the non-null cast below fails otherwise; the
     * UI module is optional.
     */
    fun initCommand(msgHandler: IMsgHandler, captureParams: CaptureParams) {
        //create default command
        commands[EnumCommand.TakePicture] =
            TakePicture(msgHandler, EnumModule.CAMERA.seqModule)

        // Flash commands act on the camera service directly instead of going through the message
        // handler.
        val cameraService = (modules[EnumModule.CAMERA] as CameraModule).cameraService
        commands[EnumCommand.StopFlash] = StopFlash(cameraService)
        commands[EnumCommand.StartFlash] = StartFlash(cameraService)
        commands[EnumCommand.AcceptResults] =
            AcceptResults(msgHandler, EnumModule.UI.seqModule)

        commands[EnumCommand.DeclineResults] =
            DeclineResults(msgHandler, EnumModule.UI.seqModule)

        commands[EnumCommandInternal.StartColors] =
            StartColors(msgHandler, EnumModule.UI.seqModule)

        commands[EnumCommandInternal.SkipTutorial] =
            SkipTutorial(msgHandler, EnumModule.UI.seqModule)

        commands[EnumCommandInternal.ConfirmDialogClick] =
            ConfirmDialogClick(msgHandler, EnumModule.UI.seqModule)

        commands[EnumCommandInternal.EndColors] =
            EndColors(msgHandler, EnumModule.UI.seqModule)

        // Receives null when the camera service is not the Camera1 implementation.
        commands[EnumCommandInternal.OneShotFocus] = OneShotFocus(cameraService as? Camera1Service)
        commands[EnumCommand.DeclineAdjustCrop] =
            DeclineAdjustCrop(msgHandler, EnumModule.UI.seqModule)
        commands[EnumCommandInternal.CustomButtonClick] =
            CustomButtonClick(msgHandler, EnumModule.UI.seqModule)

        // A liveness capture changes how Back behaves.
        val isForLiveness = captureParams.documentType == DocumentType.LIVENESS

        // The token is null when the extra parameter is missing or is not a String.
        val token: String? =
            captureParams.getExtraParameterOrDefault(EnumExtraParametersInternal.TOKEN) as? String
        commands[EnumCommandInternal.Back] = Back(
            activity,
            isForLiveness,
            token,
            Idcheckio.environment
        )
        // Saved before any override so setBackToDefault can bring back this exact instance.
        defaultBackCommand = commands[EnumCommandInternal.Back]

        (modules[EnumModule.UI] as? UIModule)?.let { uiModule ->
            val viewService = uiModule.viewService
            // Needs the UI's view service, so it is registered only when a UI module exists;
            // without one, none of the commands reach a UI.
            commands[EnumCommand.AcceptAdjustCrop] = AcceptAdjustCrop(
                msgHandler,
                EnumModule.UI.seqModule,
                viewService
            )
            // Hands every command built so far to the UI, including AcceptAdjustCrop.
            commands.forEach { entry ->
                uiModule.setCommand(entry.key, entry.value)
            }
        }
    }

    fun createDeviceModule() {
        modules[EnumModule.DEVICE] = DeviceModule(Idcheckio.msgHandler, activity)
    }

    fun createNetworkModule() {
        modules[EnumModule.NETWORK] = NetworkModule(Idcheckio.msgHandler)
    }

    /**
     * Construction throws IllegalStateException when the hosting fragment is detached; in that
     * case the UI entry is left as it was and the message pipeline is stopped instead of
     * propagating the exception.
     */
    private fun createUiModule() {
        try {
            modules[EnumModule.UI] = UIModule(
                Idcheckio.msgHandler,
                rootView,
                activity,
                this,
                theme,
                idcheckioView,
                dayNightTheme
            )
        } catch (ise: IllegalStateException) {
            LoggingService.writeLog(
                this::class.java.simpleName,
                "IdcheckioView fragment has been detached. Failed to initialize ui module.",
                EnumLogLevel.DEBUG
            )
            Idcheckio.msgHandler.stop()
        }
    }

    fun createSensorModule() {
        modules[EnumModule.SENSOR] = SensorModule(Idcheckio.msgHandler, activity)
    }

    /**
     * Passes this manager as three separate callbacks and uses the view's lifecycle scope for the
     * camera's coroutines.
     */
    fun createCameraModule(params: CaptureParams) {
        val cameraModule = CameraModule(
            Idcheckio.msgHandler, activity, this, this,
            this,
            params,
            idcheckioView.lifecycleScope
        )
        // Linking happens only if the UI module was created first; otherwise the camera is not
        // linked to any preview-ready listener.
        if (modules[EnumModule.UI] != null) {
            cameraModule.linkToUI((modules[EnumModule.UI] as IPreviewReadyListener))
        }
        modules[EnumModule.CAMERA] = cameraModule
    }

    fun sendEndLog() {
        EventLogService.useScope { endCaptureAndSendLog(eventRepository) }
    }

    /**
     * Order matters: the started flag is cleared and the message pipeline halted before the
     * modules' resources are freed, and the global stop runs last on a worker thread. Modules are
     * not disconnected here.
     */
    fun stop() {
        isStarted = false
        Idcheckio.msgHandler.stop()
        sequencer.stop()
        modules.values.forEach {
            it.destroyResources()
        }
        Idcheckio.clearVideoDir(activity)
        executor.execute {
            Idcheckio.stop()
        }
    }

    /**
     * Start the Idcheckio SDK process. Start handlers and modules.
     * @param baseParams the current capture params
     */
    fun start(baseParams: CaptureParams) {
        LoggingService.writeLog(
            this::class.java.simpleName,
            "start: captureParams=$baseParams",
            EnumLogLevel.INFO
        )

        // A repeated start while running is only logged and ignored.
        if (isStarted) {
            LoggingService.writeLog(
                this::class.java.simpleName,
                "start: isStarted=$isStarted",
                EnumLogLevel.WARN
            )
            return
        }

        // Set before parameter checks, so it records the request even when start then fails.
        shouldSdkManagerBeStarted = true

        // Validation depends on online mode, which means a CIS manager is set.
        val errorMsg = ParametersUtils.checkParameters(
            baseParams,
            activity,
            isOnLine()
        )
        if (errorMsg != null) {
            // Invalid parameters are reported as fatal, so the view is stopped and isStarted stays
            // false.
            onSdkFailed(errorMsg, true)
            return
        }
        EventLogService.useScope {
            val service = integrityCheck(baseParams.integrityCheck)
                .documentType(baseParams.documentType)
                .deviceModel()
            // The online configuration's CIS type takes precedence; if both are null, no CIS type
            // is logged.
            val cisType =
                baseParams.getOnlineConfig()?.cisType ?: baseParams.documentType.cisType
            cisType?.let { cis -> service.cisType(cis) }
        }
        // For a language value such as "fr", Locale("fr") becomes the process default and the
        // activity's resources are updated to it before any UI text is resolved.
        baseParams.getExtraParameterOrDefault(EnumExtraParameters.LANGUAGE)?.let {
            val locale = Locale(it.toString())
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            activity.resources.
            updateConfiguration(config, activity.resources.displayMetrics)
        }
        // Marked as started only after every check has passed, right before the sequencer takes
        // over.
        isStarted = true
        sequencer.start(baseParams)
    }

    fun isOnLine(): Boolean {
        // Online mode is defined solely by the presence of a CIS manager.
        return cisManager != null
    }

    val realm: String?
        get() = cisManager?.realm

    val fragmentActivity: FragmentActivity?
        get() = idcheckioView.activity

    val fragment: IdcheckioView
        get() = idcheckioView

    val applicationContext: Context
        get() = requireNotNull(idcheckioView.activity).applicationContext

    val onlineContext: OnlineContext?
        get() = cisManager?.onlineContext

    val currentOrientation: Orientation
        get() = idcheckioView.currentOrientation

    fun redraw() {
        (modules[EnumModule.UI] as? UIModule)?.redraw()
    }

    fun setInteractionListener(listener: IdcheckioInteractionInterface) {
        interactionListener = listener
    }

    /**
     * Clears the started flag first so a later start is allowed, then reports a fatal error, which
     * stops the view.
     */
    override fun onCameraDisconnection() {
        isStarted = false
        onSdkFailed(
            IdcheckioError.CAMERA_DISCONNECTED.toErrorMsg(
                "We lost connection to the camera. Maybe another app is using it ?"
            ),
            true
        )
    }

    override fun onCameraError(error: Int) {
        isStarted = false
        // Maps the integer code to a device error. For example, 4 yields ERROR_CAMERA_DEVICE with
        // the "Fatal (device)" text, and 7 falls to the else branch with CAMERA_ERROR and "Unknown
        // error"; every case is reported as fatal.
        val errorMessage: ErrorMsg = when (error) {
            1 -> {
                ErrorMsg(
                    IdcheckioErrorCause.DEVICE_ERROR,
                    "ERROR_CAMERA_IN_USE",
                    "An hardware exception occurred while using the camera : Camera in use"
                )
            }
            2 -> {
                ErrorMsg(
                    IdcheckioErrorCause.DEVICE_ERROR,
                    "ERROR_MAX_CAMERAS_IN_USE",
                    "An hardware exception occurred while using the camera : Maximum cameras in use"
                )
            }
            3 -> {
                ErrorMsg(
                    IdcheckioErrorCause.DEVICE_ERROR,
                    "ERROR_CAMERA_DISABLED",
                    "An hardware exception occurred while using the camera : Device policy"
                )
            }
            4 -> {
                ErrorMsg(
                    IdcheckioErrorCause.DEVICE_ERROR,
                    "ERROR_CAMERA_DEVICE",
                    "An hardware exception occurred while using the camera : Fatal (device)"
                )
            }
            5 -> {
                ErrorMsg(
                    IdcheckioErrorCause.DEVICE_ERROR,
                    "ERROR_CAMERA_SERVICE",
                    "An hardware exception occurred while using the camera : Fatal (service)"
                )
            }
            else -> {
                ErrorMsg(
                    IdcheckioErrorCause.DEVICE_ERROR,
                    IdcheckioError.CAMERA_ERROR.name,
                    "An hardware exception occurred while using the camera : Unknown error"
                )
            }
        }
        onSdkFailed(
            errorMessage,
            true
        )
    }

    override fun onIdcheckioInteraction(interaction: IdcheckioInteraction, data: Any?) {
        LoggingService.writeLog(
            this::class.java.simpleName,
            "onIdcheckioInteraction(${interaction.name})",
            EnumLogLevel.DEBUG
        )
        // The host listener is told first; after that, RESULT and ERROR stop the view.
        interactionListener?.onIdcheckioInteraction(interaction, data)

        when (interaction) {
            IdcheckioInteraction.RESULT -> {
                idcheckioView.stop(userAborted = false)
            }

            IdcheckioInteraction.ERROR -> {
                idcheckioView.stop(userAborted = false)
            }

            else -> { // no other IdcheckioInteractions are handled here
            }
        }
    }


    /**
     * Deliver the final result, either to the CIS manager in online mode or to the listener.
     * @param result all results and document parts properties in one object.
     */
    override fun onSdkEnd(result: IdcheckioResult) {
        // Posted so the listener and the view are always touched on the main thread, whatever
        // thread produced the result.
        mainThreadHandler.post {
            val listener = interactionListener
            // Without a listener the view is stopped and the result is dropped, even in online
            // mode.
            if (listener == null) {
                LoggingService.writeLog(
                    this::class.java.simpleName,
                    "You need to give an interface to the sdk to receive the final result of the capture.",
                    EnumLogLevel.WARN
                )
                idcheckioView.stop(userAborted = false)
                return@post
            }
            // Online, the result goes to the CIS manager and the view is not stopped here.
            // Offline, the listener gets RESULT and the view is stopped.
            cisManager?.let {
                it.sendResult(result)
            } ?: run {
                listener.onIdcheckioInteraction(IdcheckioInteraction.RESULT, result)
                idcheckioView.stop(userAborted = false)
            }
        }
    }

    /**
     * Report an error to the listener.<br></br>
     * @param error the message returned by the caller
     * @param fatal if true the error is logged and the view is stopped
     */
    override fun onSdkFailed(error: ErrorMsg, fatal: Boolean) {
        // Posted to the main thread; the listener receives ERROR for fatal and non-fatal errors
        // alike.
        mainThreadHandler.post {
            if (interactionListener == null) {
                LoggingService.writeLog(
                    "SdkManager",
                    "You need to give an interface to the sdk to receive the final result of the capture.",
                    EnumLogLevel.WARN
                )
            } else {
                interactionListener?.onIdcheckioInteraction(IdcheckioInteraction.ERROR, error)
            }

            // only a fatal error ends the capture
            if (fatal) {
                // Fatal errors are also logged as events before the view stops.
                EventLogService.useScope {
                    fatalError(error)
                }
                // This block already runs on the main looper, so runOnUiThread runs the stop
                // immediately.
                activity.runOnUiThread {
                    idcheckioView.stop(userAborted = false)
                }
            }
        }
    }

    override fun onEnd(idcheckioResult: IdcheckioResult) {
    }

    /**
     * Stop the view.
     */
    override fun onFatalError() {
        // Stops synchronously on the calling thread, unlike onSdkFailed, which posts first.
        idcheckioView.stop(userAborted = false)
    }

    @Suppress("NestedBlockDepth")
    fun updateCameraView(width: Int, height: Int) {
        LoggingService.writeLog(
            this::class.java.simpleName,
            "Updating camera view...",
            EnumLogLevel.INFO
        )
        (modules[EnumModule.CAMERA] as? CameraModule)?.let { cameramodule ->
            cameramodule.cameraService?.let { camerasrvc ->
                camerasrvc.getCameraView()?.let {
                    it.resetViewSize(width, height)
                }
            }
        }
    }

    /**
     * CIS setup finishing is what triggers start in online mode, using the params it supplies.
     */
    override fun onCisReady(captureParams: CaptureParams) {
        start(captureParams)
    }

    /**
     * Before start, creates the UI module; after start, rebuilds the view of the existing module
     * instead of replacing it.
     */
    fun initView() {
        if (isStarted) {
            (modules[EnumModule.UI] as? UIModule)?.initView()
        } else {
            createUiModule()
        }
    }

    fun viewModel(): SdkViewModel {
        // Requires a UI module; the non-null cast fails if none was created.
        return (modules[EnumModule.UI] as UIModule).viewModel
    }

    /**
     * Connect the given module and start it if requested.
     */
    private fun connectModuleAndStartIfWanted(
        module: EnumModule,
        params: CaptureParams,
        startModule: Boolean = false
    ) {
        // An absent module is skipped without notice.
        modules[module]?.let {
            it.connect(params)
            if (startModule) {
                it.start()
            }
        }
    }

    /**
     * Disconnects every created module in enum order, without freeing their resources.
     */
    fun disconnectAllModules() {
        modules.forEach {
            it.value.disconnect()
        }
    }

    /**
     * Stop the message handler and the SDK, then call whenDone on the main thread.
     */
    fun stopAllPipes(whenDone: () -> Unit) {
        Idcheckio.msgHandler.stop()
        // The blocking global stop runs on a worker thread, and whenDone is posted back to the
        // main thread only after it returns.
        executor.execute {
            Idcheckio.stop()
            mainThreadHandler.post {
                whenDone()
            }
        }
    }

    fun changeOrientation(
        mustPerformRotation: Boolean,
        targetOrientation: Orientation,
        onOrientationChangeDone: () -> Unit
    ) {
        if (mustPerformRotation) {
            // Any target other than PORTRAIT is requested as landscape; the view invokes the
            // callback once it has rotated.
            idcheckioView.requestOrientationChange(
                targetOrientation == Orientation.PORTRAIT,
                onOrientationChangeDone
            )
        } else {
            // With no rotation needed, the callback runs synchronously on the caller's thread.
            onOrientationChangeDone.invoke()
        }
    }

    /**
     * Resolves the string resource, then reports a non-fatal error: the view is not stopped, and
     * nothing happens if no listener is set.
     */
    fun notifyError(error: IdcheckioError, @StringRes errorMessageId: Int) {
        val errorMessage = idcheckioView.resources.getString(errorMessageId)
        notifyError(error, errorMessage)
    }

    private fun notifyError(error: IdcheckioError, errorMessage: String) {
        // Calls the listener directly on the current thread, without posting to the main thread.
        interactionListener?.onIdcheckioInteraction(IdcheckioInteraction.ERROR, error.toErrorMsg(errorMessage))
    }

    /**
     * Requires a UI module; the command map is updated too, so the two copies stay in step.
     */
    override fun setCommandToUiModule(enumCommand: IEnumCommand, command: Command) {
        (modules[EnumModule.UI] as UIModule).let {
            it.setCommand(enumCommand, command)
            commands[enumCommand] = command
        }
    }

    override fun setBackBehavior(backCommand: Command) {
        setCommandToUiModule(EnumCommandInternal.Back, backCommand)
    }

    /**
     * If initCommand never ran, a fresh non-liveness Back command with no token is installed
     * instead.
     */
    override fun setBackToDefault() {
        defaultBackCommand?.let {
            setCommandToUiModule(EnumCommandInternal.Back, it)
        } ?: run {
            setCommandToUiModule(
                EnumCommandInternal.Back,
                Back(
                    activity,
                    false,
                    null,
                    Idcheckio.environment
                )
            )
        }
    }

    /**
     * Throws if the fragment has no context; the NFC activity receives the sequencer's base
     * params.
     */
    fun startNfcManager() {
        idcheckioView.startActivity(
            NfcManagerActivity.createIntent(
                requireNotNull(idcheckioView.context),
                sequencer.baseCaptureParams
            )
        )
    }

    fun clearEmrtdObserver() {
        (modules[EnumModule.UI] as UIModule).clearEmrtdObserver()
    }

    /**
     * Three messages are raised in sequence: hide the tutorial, show the loading card, then pass
     * the upload result, where the URI may be null.
     */
    fun onUploadDone(uri: Uri?) {
        Idcheckio.msgHandler.raiseMsg(EnumMsg.HIDE_TUTORIAL, null)
        Idcheckio.msgHandler.raiseMsg(EnumMsg.SHOW_LOADING_CARD, null)
        Idcheckio.msgHandler.raiseMsg(EnumMsg.UPLOAD_RESULT, uri)
    }
}
