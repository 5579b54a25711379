/*
 * Holds the SDK's process-wide state and drives activation. A license token is parsed and passed
 * to the activation service. Once that service calls back, the native library is preloaded if
 * needed and then started, which registers the local component pipes that the message handler
 * later receives. initStatus and preloadStatus together decide whether a call starts work, waits,
 * is ignored or succeeds at once, and startOnPreloadDone links an activation to a preload still
 * under way. The session type gates credential changes, stop keeps it only for IPS sessions, and
 * analysis and IPS calls are handed to their managers.
 */
package com.welnolin.idcheckio.sdk.component

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri

import com.welnolin.android.etrace.RemoteTrace
import com.welnolin.android.sdkapi.ComponentType
import com.welnolin.android.sdkapi.SdkApi
import com.welnolin.android.sdkapi.SdkPipe
import com.welnolin.idcheckio.di.DaggerSdkAppComponent
import com.welnolin.idcheckio.di.SdkAppComponent
import com.welnolin.idcheckio.di.SdkAppModule
import com.welnolin.idcheckio.gateway.network.interceptor.BaseUrlInterceptor
import com.welnolin.idcheckio.sdk.bean.CISContext
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.EnumInternalError
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.IpsCustomization
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.SdkEnvironmentInternal
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.handler.MsgHandler
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioCallback
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.PreloadStatus
import com.welnolin.idcheckio.sdk.interfaces.result.ips.IpsResultCallback
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.manager.UploadManager
import com.welnolin.idcheckio.sdk.manager.ips.IpsManager
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.activation.ActivationService
import com.welnolin.idcheckio.sdk.service.activation.TokenParsingFailed
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.ConfigUtils
import com.welnolin.idcheckio.sdk.utils.ResourcesUtilsKt
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive

import java.io.File

import kotlin.jvm.JvmStatic

object Idcheckio {
    private const val TAG = "Idcheckio"
    @JvmStatic
    var initStatus = InitStatus.NOT_STARTED
        internal set
    /**
     * Goes from NOT_DONE to IN_PROGRESS to DONE, and no code here sets it back, so the native
     * early init runs at most once per process.
     */
    private var preloadStatus = PreloadStatus.NOT_DONE
    /**
     * This is the callback from the last activate call that got past the early-return checks, and
     * initEnd reports to it.
     */
    private var callback: IdcheckioCallback? = null
    internal lateinit var activationService: ActivationService
    internal var msgHandler: IMsgHandler = MsgHandler()
    /**
     * Compared with the license environment in activate. A match while the SDK is already started
     * or stopping lets activate report success without starting again.
     */
    internal var environment = SdkEnvironmentInternal.PROD
    internal lateinit var sdkAppComponent: SdkAppComponent
    internal var currentSessionType = SessionType.NONE
    internal var realm: String? = null
    internal var accessToken: String? = null
    internal val ipsManager = IpsManager()

    /**
     * Set by preload just before earlyInit, which passes it to SdkApi.earlyInit. The extractData
     * argument of activate therefore has an effect only while preload has not yet run.
     */
    internal var isExtractDataNeeded: Boolean = false


    /**
     * Set by activate's completion lambda so that earlyInit goes on to startSdkApi. Nothing here
     * sets it back to false.
     */
    private var startOnPreloadDone = false
    /**
     * The six pipes are replaced on every startOrRestartSdkApi call. Until the first such call
     * they are null, and startMsgHandler passes them on as they are.
     */
    private var cameraPipe: SdkPipe? = null
    private var devicePipe: SdkPipe? = null
    private var sensorPipe: SdkPipe? = null
    private var uiPipe: SdkPipe? = null
    private var networkPipe: SdkPipe? = null
    private var nfcPipe: SdkPipe? = null

    @JvmStatic
    fun activate(
        idToken: String,
        context: Context,
        callback: IdcheckioCallback,
        extractData: Boolean = true
    ) {
        // A token that cannot be parsed ends activation at once. The callback gets
        // PARSING_TOKEN_FAILED, and callback, environment and Dagger are left untouched.
        val license = try {
            ActivationService.getLicenseFromToken(idToken)
        } catch (parsingException: TokenParsingFailed) {
            initStatus = InitStatus.NOT_STARTED
            callback.onInitEnd(
                false, IdcheckioError.PARSING_TOKEN_FAILED.toErrorMsg(
                    "Your license seems to not be configured correctly, please contact the CSM team at csm@support.example."
                )
            )
            return
        }
        // A license with no environment is rejected before initStatus is checked, so even an
        // already started SDK reports failure for it.
        if (license.environment == null) {
            initStatus = InitStatus.NOT_STARTED
            callback.onInitEnd(
                false, IdcheckioError.PARSING_ENVIRONMENT_FAILED.toErrorMsg(
                    "Your license seems to not be configured with a good environment, please contact the CSM team at csm@support.example."
                )
            )
            return
        }

        // A second activate during PENDING returns without calling its callback. Only the first
        // caller's callback will receive onInitEnd.
        if (initStatus == InitStatus.PENDING) {
            return
        } else if ((initStatus == InitStatus.SUCCESS || initStatus == InitStatus.WAITING_FOR_RESTART
                    || initStatus == InitStatus.STOPPING)
            && environment == SdkEnvironmentInternal.valueOf(license.environment.name)
        ) {
            callback.onInitEnd(true)
            return
        }
        // From here on the new environment and callback are stored. The status becomes PENDING
        // before any asynchronous work begins, so concurrent calls hit the guard above.
        environment = SdkEnvironmentInternal.valueOf(license.environment.name)
        this.callback = callback
        initStatus = InitStatus.PENDING

        // An existing Dagger component is kept and only the base URL is refreshed, presumably for
        // the environment just stored. The component is built only the first time.
        if (checkDagger()) {
            BaseUrlInterceptor.updateBaseUrl()
        } else {
            val app = context.applicationContext as Application
            initDagger(app)
        }

        activationService = ActivationService()
        // What happens after activation is chosen by preloadStatus. For NOT_DONE the flag is set
        // before preload, so earlyInit ends by calling startSdkApi. For IN_PROGRESS only the flag
        // is set, and the running preload starts the SDK when it finishes. For DONE the SDK is
        // started directly.
        activationService.activate(license, callback, context) {
            when (preloadStatus) {
                PreloadStatus.NOT_DONE -> {
                    startOnPreloadDone = true
                    preload(context, extractData)
                }

                PreloadStatus.IN_PROGRESS -> {
                    startOnPreloadDone = true
                }
                PreloadStatus.DONE -> startSdkApi(context)
            }.exhaustive
        }
    }

    /**
     * This interface is optional.
     * It must be called before the start of the current [Activity].
     * If it's called, the early initialisation of sdk begins.
     * And the first launch of activation will be faster.
     *
     * @param context The Context of your Activity.
     * @param extractData Extract/Uncompress all sdk data, if it's necessary.
     */
    @JvmStatic
    @Suppress("unused")
    fun preload(context: Context, extractData: Boolean = true) {
        // Runs only while NOT_DONE, so calling it again, or calling it from activate after an
        // explicit preload, does nothing. The native library is loaded before earlyInit makes any
        // SdkApi call.
        if (preloadStatus == PreloadStatus.NOT_DONE) {
            preloadStatus = PreloadStatus.IN_PROGRESS
            System.loadLibrary("idcheckiosdk")
            isExtractDataNeeded = extractData
            earlyInit(context)
        }
    }


    /**
     * This interface is free to use.
     * It clears the memory and stops processes executed by the SDK.
     */
    @JvmStatic
    fun stop() {
        // Only a SUCCESS status is stopped. STOPPING covers the SdkApi.stop call, and
        // WAITING_FOR_RESTART afterwards makes startSdkApi skip trace and crash-dump setup on the
        // next start.
        if (initStatus == InitStatus.SUCCESS) {
            initStatus = InitStatus.STOPPING
            SdkApi.stop()
            initStatus = InitStatus.WAITING_FOR_RESTART
        }

        // An IPS session type survives stop; every other type goes back to NONE.
        if (currentSessionType != SessionType.IPS) {
            resetSessionType()
        }
    }


    @JvmStatic
    fun startIps(
        context: Context,
        folderUid: String,
        resultCallback: IpsResultCallback,
        ipsCustomization: IpsCustomization? = null,
        externalToken: String? = null,
    ) {
        // The external token is never logged. Only whether it is null shows, as "null" or "***".
        LoggingService.writeLog(
            TAG,
            "startIps(folderUid=$folderUid, externalToken=${if (externalToken == null) "null" else "***"})",
            EnumLogLevel.DEBUG
        )


        ipsManager.startIps(context, folderUid, externalToken, resultCallback, ipsCustomization)
    }

    private fun earlyInit(context: Context) {
        // Uses the resources path of the context and the extract flag stored by preload. The
        // status becomes DONE only after SdkApi.earlyInit returns.
        SdkApi.earlyInit(ResourcesUtilsKt.getResourcesPath(context), isExtractDataNeeded)
        preloadStatus = PreloadStatus.DONE
        if (startOnPreloadDone) {
            startSdkApi(context)
        }
    }

    private fun startSdkApi(context: Context) {
        LoggingService.writeLog(TAG, "startSdkApi(initStatus=$initStatus)", EnumLogLevel.DEBUG)
        try {
            // Override trace
            if (initStatus != InitStatus.WAITING_FOR_RESTART) {
                val rmt = RemoteTrace()
                rmt.setTraceLevel(RemoteTrace.TracePointType.Text, 4)

                // Hide unintended posts
                val deniedList =
                    listOf("Quadrilateral.cpp", "SensorManager.cpp", "Sample.h").joinToString(
                        separator = "|",
                        prefix = "^((?!(",
                        postfix = ")).)*$"
                    )
                rmt.setTraceSelector(RemoteTrace.TracePointType.Text, deniedList)

                // Add dump handler
                val dumpFile = File(context.cacheDir.absolutePath, "crashdump")
                // A dump left by an earlier run is written to the log line by line, as errors,
                // before enableCrashDump points the native side at the same path.
                if (dumpFile.exists()) { // crash file exist, let's read it
                    dumpFile.readLines().forEach { line ->
                        LoggingService.writeLog(TAG, line, EnumLogLevel.ERROR)
                    }
                }
                SdkApi.enableCrashDump(dumpFile.path, "")
            }

        } catch (e: Exception) {
            // A failure here sets NOT_STARTED, reports NATIVE_ERROR through initEnd and returns
            // before any component is registered.
            LoggingService.writeLog(TAG, "Failed to initialize zmqtrace", EnumLogLevel.DEBUG, e)
            initStatus = InitStatus.NOT_STARTED
            initEnd(
                false, IdcheckioError.NATIVE_ERROR.toErrorMsg(
                    "An unexpected error occurred while initializing the native library during the activation process."
                )
            )
            return
        }
        // The temp directory is deleted and then recreated empty, so each start begins without
        // earlier video files.
        clearVideoDir(context)
        File(context.filesDir.absolutePath, "idcheckio_temp").mkdir()
        startOrRestartSdkApi(false)
    }

    internal fun clearVideoDir(context: Context) {
        // Delete the video files
        val videoTmpDir = File(context.filesDir.absolutePath, "idcheckio_temp")
        if (videoTmpDir.exists()) {
            videoTmpDir.deleteRecursively()
        }
    }

    /**
     * Defaults to restart = true, which updates initStatus but never calls initEnd. Only
     * startSdkApi passes false, so that the activation callback gets its result.
     */
    internal fun startOrRestartSdkApi(restart: Boolean = true) {
        LoggingService.writeLog(
            TAG,
            "startOrRestartSdkApi(initStatus=$initStatus, restart=$restart) > Register modules",
            EnumLogLevel.DEBUG
        )
        devicePipe = SdkApi.registerLocalComponent(ComponentType.DEVICE)
        uiPipe = SdkApi.registerLocalComponent(ComponentType.UI)
        cameraPipe = SdkApi.registerLocalComponentWithImage(ComponentType.CAMERA)
        sensorPipe = SdkApi.registerLocalComponent(ComponentType.SENSOR)
        networkPipe = SdkApi.registerLocalComponent(ComponentType.NETWORK)
        nfcPipe = SdkApi.registerLocalComponent(ComponentType.NFC)
        // Whether the SdkApi.start call succeeds is what puts initStatus at SUCCESS or
        // NOT_STARTED. On failure the INTERNAL_ERROR carries SEQUENCER_START_FAILED as its
        // details.
        if (SdkApi.start(0)) {
            LoggingService.writeLog(TAG, "Idcheckiosdk start with success", EnumLogLevel.INFO)
            initStatus = InitStatus.SUCCESS
            if (!restart) {
                initEnd(true)
            }
        } else {
            LoggingService.writeLog(TAG, "Idcheckiosdk failed to start", EnumLogLevel.INFO)
            initStatus = InitStatus.NOT_STARTED
            if (!restart) {
                initEnd(
                    false, IdcheckioError.INTERNAL_ERROR.toErrorMsg(
                        "Failed to start native api.",
                        details = EnumInternalError.SEQUENCER_START_FAILED.name
                    )
                )
            }
        }
    }

    private fun initEnd(success: Boolean, error: ErrorMsg? = null) {
        LoggingService.writeLog(TAG, "initEnd(initStatus=$initStatus, success=${success})", EnumLogLevel.DEBUG)
        // Does nothing if no activate call has stored a callback yet.
        callback?.onInitEnd(success, error)
    }

    /**
     * Builds the component from the application and replaces any existing one. Callers check
     * checkDagger first so that it is built only once.
     */
    internal fun initDagger(app: Application) {
        LoggingService.writeLog(TAG, "initDagger(env=${environment})", EnumLogLevel.DEBUG)
        sdkAppComponent =
            DaggerSdkAppComponent.builder().sdkAppModule(SdkAppModule(app)).build()
    }

    internal fun startMsgHandler() {
        // Starting is idempotent: once the handler reports started, later calls return without
        // passing the pipes again.
        if (isMsgHandlerStarted()) return
        msgHandler.start(
            hashMapOf(
                EnumModule.CAMERA.seqModule to cameraPipe,
                EnumModule.DEVICE.seqModule to devicePipe,
                EnumModule.SENSOR.seqModule to sensorPipe,
                EnumModule.UI.seqModule to uiPipe,
                EnumModule.NETWORK.seqModule to networkPipe,
                EnumModule.NFC.seqModule to nfcPipe
            )
        )
    }

    internal fun isMsgHandlerStarted() = msgHandler.isStarted()

    /**
     * Analyze method to upload a file to analyze.
     *
     * @param captureParams The CaptureParams to associate with the analyze.
     * @param side1ToUpload The Uri to the first side of your document
     * @param side2ToUpload The Uri to the second side of your document. In case of passport, set it to null.
     * @param isOnline Forces the online mode of the analyze. Defaults to false.
     * @param onlineContext OnlineContext to use for the analyze. A default one is used when null.
     */
    @JvmStatic
    fun analyze(
        context: Context,
        callback: IdcheckioInteractionInterface,
        captureParams: CaptureParams,
        side1ToUpload: Uri,
        side2ToUpload: Uri? = null,
        isOnline: Boolean? = null,
        onlineContext: OnlineContext? = null

    ) {
        // Marks the session NORMAL before the upload. This makes isIps false and lets stop reset
        // the session type later.
        setCurrentSession(SessionType.NORMAL)
        val uploadManager = UploadManager()
        // A new UploadManager is used for each call. A null isOnline becomes false and a null
        // onlineContext becomes a default OnlineContext.
        uploadManager.analyze(
            context = context,
            captureParams = captureParams,
            side1ToUpload = side1ToUpload,
            side2ToUpload = side2ToUpload,
            isOnline = isOnline ?: false,
            onlineContext = onlineContext ?: OnlineContext(),
            callback = callback
        )
    }

    @JvmStatic
    @Deprecated(message = "The CIS Context is deprecated. Please use the other Analyze method using an onlineContext, plus the OnlineConfig Parameter in the CaptureParams if you want to add a folderUid.")
    fun analyze(
        context: Context,
        captureParams: CaptureParams,
        side1ToUpload: Uri,
        side2ToUpload: Uri? = null,
        callback: IdcheckioInteractionInterface,
        isOnline: Boolean? = null,
        cisContext: CISContext? = null,
    ) {
        // Wraps the CIS context, or a default one when it is null, in an OnlineContext, and
        // delegates. The session therefore also becomes NORMAL on this path.
        analyze(
            context,
            callback = callback,
            captureParams = captureParams,
            side1ToUpload = side1ToUpload,
            side2ToUpload = side2ToUpload,
            isOnline = isOnline,
            onlineContext = OnlineContext(
                cisContext ?: CISContext()
            )
        )
    }

    /**
     * Set these credentials to use new session (non-ips) or expired ips session after stop.
     * If you don't have any credentials,
     * please let `realm` to its default value to use idcheckio custom realm
     * [realm]: OAuth realm to use. Can be empty. Default = "".
     * [accessToken] The OAuth access token to use. It cannot be null.
     */
    @JvmStatic
    fun setExternalCredentials(accessToken: String, realm: String = "") {
        // Throws IllegalArgumentException during an IPS session, before any credential is changed.
        throwIfIps()
        setCredentials(accessToken, realm)
    }

    /**
     * Set these credentials to use new session (non-ips) or expired ips session after stop.
     * If you don't have any credentials,
     * please let `realm` to its default value to use idcheckio custom realm
     * [realm]: OAuth realm to use. Can be empty. Default = "".
     * [accessToken] The OAuth access token to use. It cannot be null.
     */
    internal fun setCredentials(accessToken: String, realm: String = "") {
        Idcheckio.accessToken = accessToken
        // An empty realm leaves the stored realm as it is. For example, setCredentials("a", "r1")
        // followed by setCredentials("b") leaves the token "b" and the realm "r1". Only
        // resetExternalCredentials clears the realm.
        if (realm.isNotEmpty()) this.realm = realm
    }

    @JvmStatic
    internal fun resetExternalCredentials() {
        accessToken = null
        realm = null
    }

    internal fun setCurrentSession(newSessionType: SessionType) {
        currentSessionType = newSessionType
    }

    internal fun resetSessionType() {
        currentSessionType = SessionType.NONE
    }

    internal fun isIps(): Boolean {
        return currentSessionType == SessionType.IPS
    }

    /**
     * Checks only the session type, not initStatus, so it can be called before activation.
     */
    internal fun throwIfIps() {
        if (currentSessionType == SessionType.IPS) {
            throw IllegalArgumentException("Operation not authorized during a IPS session.")
        }
    }

    internal fun throwIfNotIps() {
        if (currentSessionType != SessionType.IPS) {
            throw IllegalArgumentException("Operation authorized only during a IPS session.")
        }
    }

    internal fun checkAndInitDagger(activity: Activity) {
        // Builds the component from the activity's application only when none exists yet, so an
        // existing component is kept.
        if (!checkDagger()) {
            val app = activity.application
            initDagger(app)
        }
    }

    internal fun checkDagger(): Boolean {
        // Uses the lateinit check because reading sdkAppComponent before initDagger would throw.
        return this::sdkAppComponent.isInitialized
    }

    @JvmStatic
    fun getSdkVersion(): String {
        // Appends the native core version from ConfigUtils to the fixed SDK version string.
        return "7.0.1 (Core ${ConfigUtils.sdkVersion})"
    }
}
