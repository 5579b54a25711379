package com.welnolin.idcheckio.sdk.component

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

import com.welnolin.android.etrace.RemoteTrace
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.CISContext
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.ConfirmationType
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.EnumParameters
import com.welnolin.idcheckio.sdk.bean.Extraction
import com.welnolin.idcheckio.sdk.bean.FeedbackLevel
import com.welnolin.idcheckio.sdk.bean.FileSize
import com.welnolin.idcheckio.sdk.bean.Forceable
import com.welnolin.idcheckio.sdk.bean.IntegrityCheck
import com.welnolin.idcheckio.sdk.bean.Language
import com.welnolin.idcheckio.sdk.bean.OnlineConfig
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.bean.Theme
import com.welnolin.idcheckio.sdk.bean.getOrCreateOnlineConfig
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.SdkManager
import com.welnolin.idcheckio.sdk.service.event.EventCaptureType
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.PICK_IMAGE_REQUEST
import com.welnolin.idcheckio.sdk.utils.PermissionsUtils
import com.welnolin.idcheckio.sdk.utils.ViewUtils

import java.util.Locale
import java.util.concurrent.Executors

/**
 * Main SDK class to start it.
 *
 * It provides the camera screen to scan documents, manages all the screens to do the capture. It
 * provides the parameters to select the document to capture and the capture options.
 *
 * To get an instance, use [IdcheckioView.Builder]
 *
 * @see [IdcheckioView.Builder]
 *
 * @see [IdcheckioView.start]
 */
class IdcheckioView : Fragment() {
    private val executor = Executors.newCachedThreadPool()
    private var sdkManager: SdkManager? = null
    private var idcheckioInteractionInterface: IdcheckioInteractionInterface? = null
    private var captureParams = CaptureParams()
    private var dayNightTheme = DayNightTheme()
    private var defaultLocale: Locale? = null
    private var sdkTheme: Theme? = null
    private var startRequested: Boolean = false
    private var startOnlineRequested: Boolean = false
    private var isStopped: Boolean = false
    private var onlineContext: OnlineContext? = null
    private var initialOrientation: Int = -1
    private var orientationRequestCode: Int? = null
    private var onOrientationChangeDone: (() -> Unit)? = null
    private var isViewReady: Boolean = false
    private var isInitialized: Boolean = false
    internal val sdkViewModelStore = ViewModelStore()
    private var uiModeNightMask: Int? = null
    private var isCurrentSessionChecked = false

    /**
     * Set the listener to be raised during the consumer interaction with the sdk.
     *
     * This interface is used to receive a lot of information. (capture done, error, abort, etc...).
     *
     * You should implement this in the activity or fragment that holds the IdcheckioView.
     */
    fun setInteractionListener(listener: IdcheckioInteractionInterface) {
        Idcheckio.throwIfIps()
        setInteractionListenerInternal(listener)
    }

    internal fun setInteractionListenerInternal(listener: IdcheckioInteractionInterface) {
        // With no manager yet, before onCreate, the listener is parked and forwarded in onCreate.
        sdkManager?.setInteractionListener(listener)
            ?: run { idcheckioInteractionInterface = listener }
    }

    /**
     * Start the capture in offline mode.
     *
     * The sdk must be activated with [Idcheckio.activate].
     *
     * The required permissions must be granted by the user.
     *
     * The capture params should be correct. If there is an error, it is sent to the
     * [IdcheckioInteractionInterface] as [IdcheckioInteraction.ERROR].
     *
     * You can change the behaviour of the capture using [CaptureParams] in the [IdcheckioView] builder or with
     * [addParameters], [addExtraParameters], [setDocumentType].
     */
    fun start() {
        // The session type is set only on the first start of this view. Replays from checkStart
        // pass through here again and must not reset it.
        if (!isCurrentSessionChecked) {
            Idcheckio.setCurrentSession(SessionType.NORMAL)
            isCurrentSessionChecked = true
        }
        EventLogService.useScope { captureType(EventCaptureType.SCAN_OFFLINE) }
        if (!isReadyToStart(false)) return
        checkLanguage()
        when (Idcheckio.initStatus) {
            InitStatus.SUCCESS -> sdkManager?.start(captureParams)
            InitStatus.WAITING_FOR_RESTART -> {
                Idcheckio.startOrRestartSdkApi(true)
                sdkManager?.start(captureParams)
            }
            else -> {
                LoggingService.writeLog(
                    TAG,
                    "IdcheckioView is not initialized. Please take a look at Idcheckio.",
                    EnumLogLevel.WARN,
                )
                sendError(IdcheckioError.NOT_ACTIVATED, "The idcheckiosdk is not activated. Look at Idcheckio.activate(...)")
            }
        }
    }

    /**
     * Use [startOnline] instead.
     */
    @Deprecated("Please use the other method, startOnline. Optionally, add an OnlineConfig in the CaptureParams.", ReplaceWith("startOnline()"))
    fun startOnline(cisContext: CISContext) {
        val onlineContext = OnlineContext(cisContext)
        tempDeprecatedCisContext = cisContext
        startOnline(onlineContext)
    }

    /**
     * Start the capture to scan documents, analyse them and compare their validity with a server (if a cisType is provided in [OnlineConfig].)
     * @param onlineContext : context used to specify document group, biometry, etc. Can be null.
     */
    fun startOnline(onlineContext: OnlineContext? = null) {
        if(!isCurrentSessionChecked) {
            Idcheckio.setCurrentSession(SessionType.NORMAL)
            isCurrentSessionChecked = true
        }
        startOnlineInternal(onlineContext.copyOnlineContext())
    }

    /**
     * Callers' contexts are copied so that clearing the UIDs and setting ipsSession never touches
     * the caller's object. A null input becomes a default context.
     */
    private fun OnlineContext?.copyOnlineContext(): OnlineContext =
        (this?.copy() ?: OnlineContext())
            .apply {
                // We remove the documentUid and taskUid.
                documentUid = null
                taskUid = null
            }

    /**
     * Internal usage IPS
     */
    internal fun startOnlineIps(onlineContext: OnlineContext? = null){
        // The IPS path checks the session type instead of setting it, so it relies on the session
        // having been marked as IPS elsewhere.
        if(!isCurrentSessionChecked){
            Idcheckio.throwIfNotIps()
            isCurrentSessionChecked = true
        }
        startOnlineInternal(onlineContext.copyOnlineContext(),true)
    }

    /**
     * Start the capture to scan documents and analyse them.
     * @param onlineContext : context used to specify document group, biometry, etc.
     * @param isIpsSession : if you are using this view for the IPS API, set this param to true.
     */
    private fun startOnlineInternal(onlineContext: OnlineContext, isIpsSession: Boolean = false) {
        this.onlineContext = onlineContext
        onlineContext.ipsSession = isIpsSession

        if (isIpsSession) {
            EventLogService.useScope { captureType(EventCaptureType.IPS) }
        } else {
            EventLogService.useScope { captureType(EventCaptureType.SCAN_ONLINE) }
        }

        if (!isReadyToStart(true)) return
        checkLanguage()
        when (Idcheckio.initStatus) {
            InitStatus.SUCCESS -> doStartOnline(onlineContext)
            InitStatus.WAITING_FOR_RESTART -> {
                Idcheckio.startOrRestartSdkApi(true)
                doStartOnline(onlineContext)
            }
            else -> {
                LoggingService.writeLog(
                    TAG,
                    "IdcheckioView is not initialized. Please take a look at Idcheckio.",
                    EnumLogLevel.WARN,
                )
                sendError(IdcheckioError.NOT_ACTIVATED, "The idcheckiosdk is not activated. Look at Idcheckio.activate(...)")
            }
        }
    }

    private var tempDeprecatedCisContext: CISContext? = null

    private fun isReadyToStart(online: Boolean): Boolean {
        // A start called before the view is laid out, or before permissions are granted, is
        // recorded rather than dropped. checkStart replays it from the layout listener or from the
        // permission result.
        if (!isInitialized) {
            // Only one flag is set per call, but checkStart tests startRequested first. If both
            // flags end up set, the offline start wins.
            if(online) startOnlineRequested = true
            else startRequested = true
            return false
        }
        if (!PermissionsUtils.checkAndRequestPermissions(this)) {
            if(online) startOnlineRequested = true
            else startRequested = true
            return false
        }
        // A second start while running is reported as an error, and nothing is restarted.
        if (sdkManager?.isStarted == true) {
            sendError(
                IdcheckioError.ALREADY_RUNNING,
                "The idcheckiosdk is already running"
            )
            return false
        }
        return true
    }

    private fun doStartOnline(onlineContext: OnlineContext) {
        val sdkManager = requireNotNull(this.sdkManager)

        // The deprecated CISContext and an explicit ONLINE_CONFIG are mutually exclusive.
        // getOrCreateOnlineConfig below would otherwise merge the two silently.
        if (tempDeprecatedCisContext != null && captureParams.isParameterPresent(EnumParameters.ONLINE_CONFIG)) {
            sendError(IdcheckioError.INCOMPATIBLE_PARAMETERS, "Either use the new API using the OnlineConfig, or use the CIS Context, but not both at the same time.")
            return
        }

        val onlineConfig = captureParams.getOrCreateOnlineConfig()

        // Values from the deprecated context overwrite those in the online config created just
        // above.
        tempDeprecatedCisContext?.let {
            onlineConfig.biometricConsent = it.biometricConsent
        }
        val onlineConfigFolderUid = onlineConfig.folderUid
        val onlineContextFolderUid = onlineContext.folderUid
        
        // Both folder UIDs may be set only if they are equal. For example, config "a" with context
        // "b" is rejected, while config "a" with context null becomes "a" below.
        if (onlineConfigFolderUid != null && onlineContextFolderUid != null && onlineConfigFolderUid != onlineContextFolderUid) {
            sendError(IdcheckioError.INCOMPATIBLE_PARAMETERS, "The folderUID cannot be different in the Online Config and the Online Context.")
            return
        }

        if (onlineConfigFolderUid != null) {
            onlineContext.folderUid = onlineConfigFolderUid
        }

        tempDeprecatedCisContext?.let {
            onlineConfig.cisType = it.cisType
        }

        // The created CisManager is also kept in the cisManager field so that stop can reach it.
        sdkManager.cisManager = CisManager(
            this.requireContext(),
            onlineContext,
            sdkManager.viewModel()
        ).also { cisManager = it }
        cisManager?.setInteractionListener(sdkManager)
        cisManager?.activate(captureParams, sdkManager)
    }

    internal var cisManager: CisManager? = null

    private fun sendError(error: IdcheckioError, messageId: Int) {
        val errorString = this.requireContext().getString(messageId)
        sendError(error, errorString)
    }

    private fun sendError(idcheckioError: IdcheckioError, message: String) {
        val errorMsg = idcheckioError.toErrorMsg(message)
        EventLogService.useScope { fatalError(errorMsg) }
        sdkManager?.onIdcheckioInteraction(IdcheckioInteraction.ERROR, errorMsg)
        Idcheckio.resetSessionType()
    }

    /**
     * Stop the capture.
     *
     * This method can be used to force stop the capture (if the consumer want to abort the capture when the user does something).
     *
     * @param userAborted true if the user aborted the session.
     */
    fun stop(userAborted : Boolean = false) {
        // The end log is sent only on the first stop. Later calls, for example from onDetach after
        // an explicit stop, skip it.
        if (!isStopped) sdkManager?.sendEndLog()
        // The orientation saved in onCreate is restored. If onCreate never ran, -1 is written,
        // which is the unspecified orientation.
        activity?.requestedOrientation = initialOrientation
        // defaultLocale is set only when a LANGUAGE extra was applied, so the process locale is
        // restored only in that case.
        defaultLocale?.let { setLocale(it) }
        // An IPS session type survives stop, so the IPS flow keeps control of it.
        if(Idcheckio.currentSessionType != SessionType.IPS){
            Idcheckio.resetSessionType()
        }
        cisManager?.stop(userAborted)
        sdkViewModelStore.clear()
        isStopped = true
        // This block runs when the manager is started or is null, and is skipped only when it
        // exists but is not started. It clears the parameters and isInitialized, so a later start
        // waits for onViewReady again.
        if (sdkManager?.isStarted != false) {
            if(userAborted) RemoteTrace.trace("[ABORT] User aborted the session")
            captureParams = CaptureParams()
            isInitialized = false
            sdkManager?.stop()
        }
    }

    /**
     * Changing the current document type that the sdk should scan.
     * If the SDK has started, an ALREADY_RUNNING error is sent instead. You can only use this method before calling the [IdcheckioView.start] method.
     * Use this method if you can't set the document type with the Builder.
     */
    fun setDocumentType(documentType: DocumentType) {
        Idcheckio.throwIfIps()
        // Parameters can change only when a manager exists and is not started. A null manager,
        // which means before onCreate, also takes the error branch.
        if (sdkManager?.isStarted == false) {
            captureParams.documentType = documentType
        } else {
            // Unlike addParameters, this path does not go through sendError, so the session type
            // is not reset.
            sdkManager?.onIdcheckioInteraction(IdcheckioInteraction.ERROR, IdcheckioError.ALREADY_RUNNING.toErrorMsg(
                CANT_CHANGE_SDK_PARAMETERS
            ))
            LoggingService.writeLog(TAG, CANT_CHANGE_SDK_PARAMETERS, EnumLogLevel.WARN)
        }
    }

    /**
     * Add a value to a [EnumParameters].
     * If the [EnumParameters] has already a value, it will be overridden.
     *
     * If the SDK has started, an ALREADY_RUNNING error is sent instead. You can only use this method before calling the [IdcheckioView.start] method.
     *
     * Use this method if you can't set this value with the Builder.
     *
     */
    internal fun addParameters(params: EnumParameters, value: Any) {
        Idcheckio.throwIfIps()
        if (sdkManager?.isStarted == false) {
            captureParams.addParameter(params, value)
        } else {
            sendError(IdcheckioError.ALREADY_RUNNING, CANT_CHANGE_SDK_PARAMETERS)
            LoggingService.writeLog(TAG, CANT_CHANGE_SDK_PARAMETERS, EnumLogLevel.WARN)
        }
    }

    /**
     * Add a value to an [EnumExtraParameters].
     * If the [EnumExtraParameters] has already a value, it will be overridden.
     *
     * If the SDK has started, an ALREADY_RUNNING error is sent instead. You can only use this method before calling the [IdcheckioView.start] method.
     *
     * Use this method if you can't set this value with the Builder.
     */
    internal fun addExtraParameters(key: EnumExtraParameters, value: Any) {
        Idcheckio.throwIfIps()
        if (sdkManager?.isStarted == false) {
            captureParams.addExtraParameter(key, value)
        } else {
            sendError(IdcheckioError.ALREADY_RUNNING, CANT_CHANGE_SDK_PARAMETERS)
            LoggingService.writeLog(TAG, CANT_CHANGE_SDK_PARAMETERS, EnumLogLevel.WARN)
        }
    }

    internal fun requestOrientationChange(portrait: Boolean, onOrientationChangeDone: () -> Unit) {
        this.onOrientationChangeDone = onOrientationChangeDone
        // The code 953 tells onConfigurationChanged to run the callback instead of initializing
        // the view.
        orientationRequestCode = 953
        activity?.requestedOrientation =
            if (portrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun checkLanguage() {
        captureParams.getExtraParameterOrDefault(EnumExtraParameters.LANGUAGE)?.let {
            defaultLocale = Locale.getDefault()
            // The LANGUAGE value is turned into a locale through its toString. The current default
            // is saved first so that stop can restore it.
            setLocale(Locale(it.toString()))
        }
    }

    /**
     * This changes the process-wide default locale and the context's resources. It is not limited
     * to this fragment.
     */
    private fun setLocale(locale: Locale) {
        Locale.setDefault(locale)
        val config = Configuration()
        if (SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale)
        } else {
            config.locale = locale
        }
        context?.let {
            it.resources.updateConfiguration(
                config,
                it.resources.displayMetrics
            )
        }
        // The layout direction is flipped to match the locale, for example right-to-left for
        // Arabic.
        view?.layoutDirection = TextUtils.getLayoutDirectionFromLocale(locale)
    }

    private fun checkStart() {
        LoggingService.writeLog(TAG, "checkStart()", EnumLogLevel.VERBOSE)
        when {
            startRequested -> {
                startRequested = false
                start()
            }
            startOnlineRequested -> {
                startOnlineRequested = false
                // onlineContext was stored by startOnlineInternal before isReadyToStart could set
                // this flag, so it is non-null here. The IPS flag chooses which entry point to
                // replay, so the session checks run again.
                val ipsSession = requireNotNull(onlineContext).ipsSession
                if(ipsSession) startOnlineIps(onlineContext)
                else startOnline(onlineContext)
            }
        }
    }

    private fun checkConfig(orientation: Int): Boolean {
        LoggingService.writeLog(TAG, "checkConfig()", EnumLogLevel.VERBOSE)
        return when {
            // The configuration is rejected only when it clearly contradicts a fixed requested
            // orientation. Every other case, including unspecified or sensor orientations, counts
            // as matching.
            activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && orientation == Configuration.ORIENTATION_PORTRAIT -> false
            activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation == Configuration.ORIENTATION_LANDSCAPE -> false
            else -> true
        }
    }

    internal val currentOrientation
        get() = activity?.let {
            if (it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) Orientation.LANDSCAPE else Orientation.PORTRAIT
        } ?: Orientation.PORTRAIT

    private fun onViewReady() {
        LoggingService.writeLog(TAG, "onViewReady()", EnumLogLevel.VERBOSE)
        if (context != null) {
            if (sdkTheme == null) sdkTheme =
                Theme()
            // The view is a FrameLayout through the root layout inflated in onCreateView.
            view?.keepScreenOn = true
            sdkManager?.init(
                view as FrameLayout,
                sdkTheme!!,
                dayNightTheme
            )
            isInitialized = true
            // isViewReady only marks an initialization deferred until the orientation settles, so
            // it is cleared once initialization has happened.
            isViewReady = false
            // The layout listener runs once. It removes itself, finishes the view setup, and then
            // replays any start that was deferred.
            view
                ?.viewTreeObserver
                ?.addOnGlobalLayoutListener(
                    GlobalMainLayoutListener(
                        this
                    )
                )
        }
    }

    private fun nightMask() = requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LoggingService.writeLog(TAG, "onCreateView()", EnumLogLevel.VERBOSE)
        return inflater.inflate(
            R.layout.idcheckio_sdk_root_view,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LoggingService.writeLog(TAG, "onViewCreated", EnumLogLevel.VERBOSE)
        context?.let {
            // If the current orientation does not yet match the one requested in onCreate,
            // initialization waits for onConfigurationChanged with code 952.
            if (checkConfig(it.resources.configuration.orientation)) {
                onViewReady()
            } else {
                isViewReady = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LoggingService.writeLog(TAG, "onResume()", EnumLogLevel.VERBOSE)
        // The context counts as active when the manager is not meant to be started yet, or when it
        // is started. It is inactive when the manager should be running but is not, or when there
        // is no manager at all.
        val isContextStillActive = sdkManager?.run {
            (!shouldSdkManagerBeStarted || isStarted)
        } ?: false
        LoggingService.writeLog(
            TAG,
            "isContextStillActive = $isContextStillActive",
            EnumLogLevel.DEBUG
        )
        // When the session has died without being stopped, everything is torn down and the screen
        // is left. Idcheckio.stop runs on the executor so it does not block the main thread.
        if (!isContextStillActive && !isStopped) {
            stop()
            Idcheckio.msgHandler.stop()
            Idcheckio.clearVideoDir(requireContext())
            executor.execute {
                Idcheckio.stop()
            }
            requireActivity().onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        LoggingService.writeLog(TAG, "onConfigurationChanged", EnumLogLevel.VERBOSE)
        LoggingService.writeLog(
            TAG,
            "${newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK} : ${requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK} ",
            EnumLogLevel.DEBUG
        )
        super.onConfigurationChanged(newConfig)
        // 952: initial orientation set in onCreate, 953: orientation change requested through requestOrientationChange
        when (orientationRequestCode) {
            // Code 952 is set in onCreate. The view is only initialized here when onViewCreated
            // found the wrong orientation, which set isViewReady, and the new configuration now
            // matches the requested orientation.
            952 -> {
                // The code is cleared only once initialization runs, so later configuration
                // changes that still mismatch keep waiting.
                if (checkConfig(newConfig.orientation) && isViewReady) {
                    orientationRequestCode = null
                    onViewReady()
                }
            }
            // Code 953 is set by requestOrientationChange. The stored callback runs once the new
            // orientation matches the request and is then dropped, so a later matching change
            // cannot run it again.
            953 -> {
                if (checkConfig(newConfig.orientation)) {
                    val doneCallback = onOrientationChangeDone
                    // The callback is always set together with code 953, so a null here means the
                    // two went out of step.
                    requireNotNull(doneCallback) { "The orientation callback is null! Abnormal." }
                    doneCallback()
                    onOrientationChangeDone = null
                }
            }
        }
        val nightMask = nightMask()
        // A redraw happens only when the night mode bit actually flips. The mask stored in
        // onCreate keeps rotations and other configuration changes from redrawing.
        if (uiModeNightMask == null || nightMask != uiModeNightMask) {
            uiModeNightMask = nightMask
            sdkManager?.redraw()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only PICK_IMAGE_REQUEST is handled here; any other result is ignored. A non-OK result
        // ends the session and leaves the screen, and an OK result hands the returned URI,
        // possibly null, to the SDK manager.
        if (requestCode == PICK_IMAGE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                sdkManager?.onUploadDone(data?.data)
            } else {
                stop()
                requireActivity().onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val activity = requireActivity()
        LoggingService.writeLog(TAG, "onCreate()", EnumLogLevel.VERBOSE)
        super.onCreate(savedInstanceState)
        // When restoring from saved state after the SDK was never started, the screen is left
        // instead of being rebuilt.
        savedInstanceState?.run {
            if(Idcheckio.initStatus == InitStatus.NOT_STARTED) requireActivity().onBackPressed()
        }
        Idcheckio.checkAndInitDagger(activity)
        sdkManager = SdkManager(activity, this)

        arguments?.let {
            (it.getSerializable(CAPTURE_PARAMS) as? CaptureParams)?.let { captureParams ->
                this.captureParams = captureParams
            }
            it.getParcelable<Theme>(THEME)?.let { theme ->
                this.sdkTheme = theme
            }
            it.getParcelable<DayNightTheme>(DAY_NIGHT_THEME)?.let { theme ->
                this.dayNightTheme = theme
            }
        }
        // A listener set before onCreate was parked in the field because there was no manager yet.
        // It is forwarded now and the parking spot is cleared.
        idcheckioInteractionInterface?.let {
            setInteractionListenerInternal(it)
        }
        idcheckioInteractionInterface = null
        initialOrientation = activity.requestedOrientation
        val screenOrientation: Int =
            when (captureParams.getParameterOrDefault(EnumParameters.ORIENTATION) as Orientation) {
                Orientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Orientation.AUTOMATIC -> {
                    // For AUTOMATIC, an unspecified activity orientation (-1) is replaced by the
                    // current native orientation, so the screen stays fixed for the capture.
                    if (initialOrientation == -1) ViewUtils.getScreenOrientationNative(activity)
                    else initialOrientation
                }
            }
        orientationRequestCode = 952
        activity.requestedOrientation = screenOrientation
        // The starting night mask is saved so onConfigurationChanged can detect a real change.
        uiModeNightMask = nightMask()
    }

    override fun onDetach() {
        LoggingService.writeLog(TAG, "onDetach()", EnumLogLevel.VERBOSE)
        LoggingService.writeLog(TAG, "Stopping SDK", EnumLogLevel.INFO)
        if (!isStopped) {
            stop()
        }
        super.onDetach()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // Any restored state makes the screen close, so the capture never resumes after
        // recreation. onSaveInstanceState always writes a marker, which ensures the bundle is
        // non-null in that case.
        if (savedInstanceState != null) {
            requireActivity().onBackPressed()
        }
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("SAVED", true)
        super.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (PermissionsUtils.verifyPermissions(
                requestCode,
                permissions,
                grantResults
            )
        ) {
            checkStart()
        } else {
            sendError(IdcheckioError.MISSING_PERMISSIONS, "Some permissions have not been accepted.")
        }
    }

    /**
     * Convenient class to instantiate the IdcheckioView class.
     *
     * It provides methods to set few parameter for the capture. Use it to instantiate the [IdcheckioView] class.
     *
     * For offline capture, use document type and its capture parameters.
     *
     * If there is an error while starting or during the capture, it is sent to the [IdcheckioInteractionInterface].
     *
     * If you do not want to use this builder, you can instantiate an [IdcheckioView] with [IdcheckioView()].
     */
    class Builder {
        private var listener: IdcheckioInteractionInterface? = null
        private var captureParams = CaptureParams()
        private var theme: Theme? = null
        private val arguments = Bundle()
        private var dayNightTheme: DayNightTheme? = null

        /**
         * Set the listener to be raised during the consumer interaction with the sdk.
         *
         * This interface is used to receive a lot of information. (capture done, error, abort, etc...).
         * You should implement this in the activity or fragment that holds the IdcheckioView.
         */
        fun listener(listener: IdcheckioInteractionInterface): Builder {
            this.listener = listener
            return this
        }

        /**
         * Set the document type to scan.
         */
        fun docType(documentType: DocumentType): Builder {
            captureParams.documentType = documentType
            return this
        }

        /**
         * Force the screen orientation.
         * AUTOMATIC uses the activity current orientation.
         */
        fun orientation(orientation: Orientation): Builder {
            captureParams.addParameter(EnumParameters.ORIENTATION, orientation)
            return this
        }

        /**
         * Set the method for the user to confirm the capture.
         */
        fun confirmType(confirmationType: ConfirmationType): Builder {
            captureParams.addParameter(EnumParameters.CONFIRM_TYPE, confirmationType)
            return this
        }

        /**
         * Set whether HD pictures are used for the analysis.
         */
        fun useHd(useHd: Boolean): Builder {
            captureParams.addParameter(EnumParameters.USE_HD, useHd)
            return this
        }


        /**
         * Set the readEmrtd value of the integrity check, keeping its other values.
         */
        fun readEmrtd(readEmrtd: Boolean): Builder {
            // The current or default integrity check is copied with one field changed, so calls to
            // readEmrtd and docLiveness combine instead of replacing each other.
            val integrityCheck = (captureParams.getParameterOrDefault(EnumParameters.INTEGRITY_CHECK) as IntegrityCheck).copy(readEmrtd = readEmrtd)
            captureParams.addParameter(EnumParameters.INTEGRITY_CHECK, integrityCheck)
            return this
        }

        /**
         * Set the docLiveness value of the integrity check, keeping its other values.
         */
        fun docLiveness(docLiveness: Boolean): Builder {
            val integrityCheck = (captureParams.getParameterOrDefault(EnumParameters.INTEGRITY_CHECK) as IntegrityCheck).copy(docLiveness = docLiveness)
            captureParams.addParameter(EnumParameters.INTEGRITY_CHECK, integrityCheck)
            return this
        }

        /**
         * Set the integrity check parameters.
         */
        fun integrityCheck(integrityCheck: IntegrityCheck): Builder {
            captureParams.addParameter(EnumParameters.INTEGRITY_CHECK, integrityCheck)
            return this
        }

        /**
         * Set whether both sides of the document must be captured.
         */
        fun scanBothSides(scanBothSides: Forceable): Builder {
            captureParams.addParameter(EnumParameters.SCAN_BOTH_SIDES, scanBothSides)
            return this
        }

        /**
         * Set the parameters for the extraction of side one
         */
        fun sideOneExtraction(sideOneExtraction: Extraction): Builder {
            captureParams.addParameter(EnumParameters.SIDE_1_EXTRACTION, sideOneExtraction)
            return this
        }

        /**
         * Set the parameters for the extraction of side two
         */
        fun sideTwoExtraction(sideTwoExtraction: Extraction): Builder {
            captureParams.addParameter(EnumParameters.SIDE_2_EXTRACTION, sideTwoExtraction)
            return this
        }

        fun onlineConfig(onlineConfig: OnlineConfig): Builder {
            captureParams.addParameter(EnumParameters.ONLINE_CONFIG, onlineConfig)
            return this
        }

        /**
         * Set the language.
         */
        fun language(language: Language): Builder {
            captureParams.addExtraParameter(EnumExtraParameters.LANGUAGE, language)
            return this
        }

        /**
         * Set the timer to show the manual confirm button
         */
        fun manualButtonTimer(timer: Int): Builder {
            captureParams.addExtraParameter(EnumExtraParameters.MANUAL_BUTTON_TIMER, timer)
            return this
        }

        /**
         * Set feedback level.
         */
        fun feedbackLevel(feedbackLevel: FeedbackLevel): Builder {
            captureParams.addExtraParameter(EnumExtraParameters.FEEDBACK_LEVEL, feedbackLevel)
            return this
        }

        /**
         * Set this parameter to add a crop on the area where you want to take the document.
         */
        fun adjustCrop(adjustCrop: Boolean): Builder {
            captureParams.addExtraParameter(EnumExtraParameters.ADJUST_CROP, adjustCrop)
            return this
        }

        /**
         * Set the max pictures file size.
         */
        fun maxPictureFilesize(fileSize: FileSize): Builder {
            captureParams.addExtraParameter(EnumExtraParameters.MAX_PICTURE_FILESIZE, fileSize)
            return this
        }

        /**
         * Set this parameter to show an alert dialog on abort.
         */
        fun confirmAbort(confirmAbort: Boolean): Builder {
            captureParams.addExtraParameter(EnumExtraParameters.CONFIRM_ABORT, confirmAbort)
            return this
        }

        /**
         * Set the value for any parameter not already exposed directly in this builder.
         */
        fun parameter(key: EnumParameters, value: Any): Builder {
            captureParams.addParameter(key, value)
            return this
        }

        /**
         * Set the value for any extra parameter not already exposed directly in this builder.
         */
        fun extraParameter(key: EnumExtraParameters, value: Any): Builder {
            captureParams.addExtraParameter(key, value)
            return this
        }

        internal fun theme(theme: Theme): Builder {
            this.theme = theme
            return this
        }

        fun primaryColor(primaryColor: Int): Builder {
            // This replaces any theme set earlier with one that carries only the primary color.
            this.theme = Theme(primaryColor = primaryColor)
            return this
        }

        fun dayNightTheme(dayNightTheme: DayNightTheme): Builder {
            this.dayNightTheme = dayNightTheme
            return this
        }

        fun captureParams(): CaptureParams = captureParams

        /**
         * Arguments reach the fragment through its Bundle. The listener cannot be put in a Bundle,
         * so it is set on the instance directly and is lost if the fragment is recreated.
         */
        fun build(): IdcheckioView {
            arguments.run {
                putSerializable(CAPTURE_PARAMS, captureParams)
                theme?.let { putParcelable(THEME, it) }
                dayNightTheme?.let { putParcelable(DAY_NIGHT_THEME, it) }
            }
            return IdcheckioView().apply {
                listener?.let {
                    idcheckioInteractionInterface = it
                }
                arguments = this@Builder.arguments
            }
        }
    }

    companion object {
        private const val CANT_CHANGE_SDK_PARAMETERS =
            "You can't change parameters when the sdk is started. Change them before calling the IdcheckioView.start() method."
        private const val TAG = "IdcheckioView"
        private const val THEME = "THEME"
        private const val CAPTURE_PARAMS = "CAPTURE_PARAMS"
        private const val DAY_NIGHT_THEME = "DAY_NIGHT_THEME"
        private const val LISTENER = "LISTENER"
    }

    /**
     * Start the capture to scan documents and analyse them.
     */
    fun startOnline() {
        startOnline(null)
    }

    private class GlobalMainLayoutListener(view: IdcheckioView) :
        ViewTreeObserver.OnGlobalLayoutListener {
        val idcheckioView = view

        override fun onGlobalLayout() {
            idcheckioView.view?.run { viewTreeObserver?.removeOnGlobalLayoutListener(this@GlobalMainLayoutListener)}
            idcheckioView.sdkManager?.initView()
            idcheckioView.checkStart()
        }
    }
}
