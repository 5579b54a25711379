/*
 * Runs an online identity session against the CIS service and decides, step by step, what the user
 * sees next. `activate` stores the capture parameters and listener. If no token and realm are
 * already cached on `Idcheckio`, it first checks the licence and logs in. `prepareSdk` is then
 * re-entered after each asynchronous step (login, consent answer, reference task status) and picks
 * the next one. Liveness needs a reference document, waits until any reference task is done, asks
 * consent, then starts a liveness task. Selfie asks consent first, and other documents go straight
 * to `onCisReady`. CIS outcomes arrive through `onCISSuccess`/`onCISFailed`, and errors and
 * results go to the interaction listener.
 */
package com.welnolin.idcheckio.sdk.manager

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.welnolin.idcheckio.gateway.model.CisStatus
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse
import com.welnolin.idcheckio.gateway.model.response.TaskResponse
import com.welnolin.idcheckio.gateway.model.response.TaskStatus
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.repository.AuthRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParametersInternal
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.ICisListener
import com.welnolin.idcheckio.sdk.bean.LivenessStatus
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.getOnlineConfig
import com.welnolin.idcheckio.sdk.bean.getOrCreateOnlineConfig
import com.welnolin.idcheckio.sdk.component.CIS
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.cis.CISEnum
import com.welnolin.idcheckio.sdk.interfaces.cis.CISInterface
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkAction
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkViewModel
import com.welnolin.idcheckio.sdk.utils.ResourcesUtilsKt.checkLicenceFeature
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive

import javax.inject.Inject

import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as both the `CISInterface` callback passed to every `CIS` call and the `IConsentCallback`
 * handed to the consent card, so all asynchronous answers come back into this object.
 */
class CisManager(
    val context: Context,
    internal var onlineContext: OnlineContext,
    var viewModel: SdkViewModel?
) : CISInterface, IConsentCallback {


    /**
     * Set only by `activate`; until then `onCisReady` and `onFatalError` calls are skipped.
     */
    private var mCallback: ICisListener? = null
    /**
     * `Delegates.notNull` throws `IllegalStateException` if read before `activate` assigns it, so
     * `activate` must come first.
     */
    private var captureParams: CaptureParams by Delegates.notNull()

    /**
     * Null means no consent value is known yet; it starts from the online config's
     * `biometricConsent` and is overwritten only by non-null answers in `onConsentCallback`.
     */
    var consent: Boolean? = null
        private set
    private var idcheckioResult: IdcheckioResult? = null
    /**
     * Token from this manager's own login, read by `accessToken` only when `Idcheckio.accessToken`
     * is null.
     */
    private var token: String? = null
    private var interactionListener: IdcheckioInteractionInterface? = null
    /**
     * Becomes true after the first consent answer so that `prepareSdk` moves past the consent card
     * instead of showing it again.
     */
    private var isConsentDone = false

    /**
     * The default provider launches on the Main dispatcher, so `checkAndGetToken` and the
     * callbacks it triggers run on the main thread; only the login call itself moves to IO.
     */
    @VisibleForTesting
    var coroutineScopeProvider: CoroutineScopeProvider = object : CoroutineScopeProvider {
        override fun executeSuspended(action: suspend CoroutineScope.() -> Unit) {
            GlobalScope.launch(Dispatchers.Main) {
                action()
            }
        }
    }

    @Inject
    internal lateinit var authRepository: AuthRepository

    /**
     * Injection runs in the constructor so `authRepository` is set before `activate` can start a
     * login.
     */
    init {
        Idcheckio.sdkAppComponent.inject(this)
    }

    /**
     * Method to activate the CisManager
     * must be called before any other method and after constructor
     */
    fun activate(captureParams: CaptureParams, listener: ICisListener) {
        // `getValue` throws `NoSuchElementException` if the licence features have no `CLIENT_ID`.
        val licenceFeatures = Idcheckio.activationService.licenceFeatures
        EventLogService.useScope {
            clientId(licenceFeatures.getValue("CLIENT_ID"))
        }
        LoggingService.writeLog("CisManager", "activate()", EnumLogLevel.DEBUG)
        this.captureParams = captureParams
        this.consent = captureParams.getOnlineConfig()?.biometricConsent
        this.mCallback = listener

        // Both values cached means the login step is skipped. Otherwise the licence check and
        // login run asynchronously and end in `prepareSdk` or an error.
        if (Idcheckio.accessToken != null && Idcheckio.realm != null) {
            prepareSdk()
        } else {
            coroutineScopeProvider.executeSuspended {
                checkAndGetToken()
            }
        }
    }

    /**
     * Receives every error and result; any notification sent before this is set is dropped.
     */
    fun setInteractionListener(interactionListener: IdcheckioInteractionInterface) {
        this.interactionListener = interactionListener
    }

    /**
     * Check firstly if active, then get token
     */
    private suspend fun checkAndGetToken() {
        //Check if the licence allows access to this service
        val hasLicence = checkLicenceFeature()

        // Without the licence feature the session ends here: no login is attempted and the
        // listener gets a fatal error.
        if (!hasLicence) {
            notifyError(IdcheckioError.ACCESS_FORBIDDEN, "Your license doesn't allow you to access this service.")
            mCallback?.onFatalError()
            return
        }

        // The network call runs on IO, and the result is handled back on the launching dispatcher.
        val response = withContext(Dispatchers.IO) {
            authRepository.login(
                Idcheckio.activationService.licenceFeatures.getValue("CLIENT_ID"),
                Idcheckio.activationService.licenceFeatures.getValue("CLIENT_SECRET")
            )
        }

        // A network error is mapped to the `NO_CONNECTION` code so `onGatewayApiError` reports
        // `NO_INTERNET_ACCESS`; a generic error passes its own code, which may be null and then
        // becomes `INTERNAL_ERROR`.
        when (response) {
            is ResultWrapper.Success -> onGetAccessTokenDone(response.value)
            is ResultWrapper.NetworkError -> onGatewayApiError(CisStatus.NO_CONNECTION.errorCode)
            is ResultWrapper.GenericError -> onGatewayApiError(response.code)
        }
    }

    /**
     * Method to pass the CisManager to the next step if all requirements are met
     * against LIVENESS : reference document exist and not already task made with it.
     */
    private fun prepareSdk() {
        // Example: for liveness with reference document "d" and reference task "t" whose status is
        // not `AVAILABLE`, the first call polls the task. After the task ends, `referenceTaskUid`
        // is cleared and the next call asks consent. After the answer, the call after that starts
        // liveness.
        if (captureParams.documentType == DocumentType.LIVENESS) {
            if (onlineContext.referenceDocUid.isNullOrBlank()) {
                notifyError(
                    IdcheckioError.MISSING_REF_DOCUMENT_UID,
                    "No reference document ID found in CIS."
                )
                mCallback?.onFatalError()

                return
            } else if (!onlineContext.referenceTaskUid.isNullOrBlank()
                && onlineContext.livenessStatus != LivenessStatus.AVAILABLE
            ) {
                getTask()
            } else if (!isConsentDone) {
                askConsent()
            } else {
                // now we can consider consent not null
                startLiveness(consent!!)
            }
        } else if (captureParams.documentType == DocumentType.SELFIE && !isConsentDone) { // SELFIE
            // After the consent answer `isConsentDone` is true, so a selfie then falls through to
            // `startSdk`.
            askConsent()
        } else { // NFC or classic doc
            startSdk()
        }
    }

    /**
     * Callback returning to ICisListener bridge and trigger CIS user interface.
     */
    private fun startSdk() {
        // For liveness, `captureParams` now carries the `TOKEN` extra parameter added in
        // `onCISSuccess`.
        mCallback?.onCisReady(captureParams)
    }

    /**
     * Stops the SDK's capture if in progress.
     */
    fun stop(userAborted: Boolean = false) {
        CIS.cancelCurrentTask(userAborted)
    }

    /**
     * Method to ask user consent
     */
    private fun askConsent() {
        (mCallback as? ICommandRegistrar)?.setBackToDefault()

        // The second argument tells the card whether a consent value is already known, from config
        // or an earlier answer.
        viewModel?.dispatch(SdkAction.HideLoadingView)
        viewModel?.dispatch(SdkAction.ShowConsentCard(
            this,
            consent != null,
            captureParams.documentType
        ))
    }

    override fun onConsentCallback(accepted: Boolean?) {
        LoggingService.writeLog(
            "CisManager",
            "onConsentCallback(accepted=$accepted)",
            EnumLogLevel.DEBUG
        )

        // Set before `prepareSdk` so that the re-entry takes the post-consent branch.
        isConsentDone = true
        // A null answer keeps the previous consent value.
        accepted?.let {  consent = it }

        prepareSdk()
        // Dispatched after `prepareSdk` has returned, following whichever CIS call or `onCisReady`
        // it made.
        viewModel?.dispatch(SdkAction.ShowConsentLoading)
    }

    /**
     * Method to request a liveness task for on-line usage
     */
    private fun startLiveness(biometricConsent: Boolean) {
        LoggingService.writeLog("CisManager", "startLiveness(biometricConsent=$biometricConsent)", EnumLogLevel.DEBUG)
        // When no token exists, the `accessToken` getter has already reported `CONTEXT_LOST` and a
        // fatal error, so this returns without calling CIS; `referenceDocUid` was checked
        // non-blank by `prepareSdk`.
        CIS.startLiveness(
            accessToken ?: return,
            realm,
            biometricConsent,
            onlineContext.referenceDocUid!!,
            null,
            captureParams.getOrCreateOnlineConfig().enableManualAnalysis,
            this,
            context
        )
    }

    /**
     * Method to request the status of the reference task for on-line usage
     */
    private fun getTask() {
        LoggingService.writeLog("CisManager", "getTask()", EnumLogLevel.DEBUG)
        // Re-invoked from `onCISSuccess` while the task is in a non-final status, forming a
        // polling loop with `CIS_DEFAULT_WAIT_TIME` passed on each request.
        CIS.getTask(
            accessToken ?: return,
            realm,
            onlineContext.referenceTaskUid!!,
            CIS_DEFAULT_WAIT_TIME,
            this,
            context
        )
    }


    /**
     * Method to send the result of the on-line session to the interaction listener
     */
    fun sendResult(result: IdcheckioResult) {
        // Stored so that `onEnd` can attach the session's `onlineContext` before delivering it.
        idcheckioResult = result
        onEnd()
    }

    /**
     * Getter of accessToken in memory
     * @return [String] the token requested to CIS service
     */
    internal val accessToken: String?
        get() {
        // `Idcheckio.accessToken` takes priority over the locally obtained token. Every read that
        // finds neither reports `CONTEXT_LOST` and a fatal error as a side effect.
        var tkn = Idcheckio.accessToken

        if (tkn == null) tkn = token

        if (tkn == null) {
            interactionListener?.onIdcheckioInteraction(
                IdcheckioInteraction.ERROR,
                IdcheckioError.CONTEXT_LOST.toErrorMsg("The context have been lost, sdk must be init again.")
            )
            mCallback?.onFatalError()
        }

        return tkn
    }

    /**
     * Method to define the CIS Environment used
     * Uses the realm set on Idcheckio if exists
     * otherwise, uses the licence variable REALM
     */
    internal val realm: String
        get() {
        var mRealm: String? = Idcheckio.realm

        //check if realm exists in licence features
        if (mRealm == null) {
            // `requireNotNull` throws `IllegalArgumentException` when neither `Idcheckio.realm`
            // nor the `REALM` licence feature is set.
            mRealm = requireNotNull(Idcheckio.activationService.licenceFeatures["REALM"])
        }

        return mRealm
    }

    private fun onGetAccessTokenDone(response: KeycloakTokenResponse) {
        // The token is stored before `prepareSdk`, because the liveness and task calls read it
        // through `accessToken`.
        token = response.accessToken
        prepareSdk()
    }

    private fun onGatewayApiError(errorCode: Int?) {
        val errorMsg = when (errorCode) {
            CisStatus.TIMEOUT.errorCode -> IdcheckioError.TIMEOUT.toErrorMsg("Timeout during session.")
            CisStatus.UNKNOWN_HOST.errorCode -> IdcheckioError.UNKNOWN_HOST.toErrorMsg("Remote host unreachable or unknown.")
            CisStatus.NO_CONNECTION.errorCode -> IdcheckioError.NO_INTERNET_ACCESS.toErrorMsg("No internet access.")
            else -> IdcheckioError.INTERNAL_ERROR.toErrorMsg(null)
        }
        // Login failures are reported as operation `UNKNOWN`, since they come from no CIS call.
        onCISFailed(CISEnum.UNKNOWN, errorMsg)
    }

    override fun onCISSuccess(operationType: CISEnum, data: Any?, taskUid: String?) {
        LoggingService.writeLog("CisManager", "onCISSuccess($operationType)", EnumLogLevel.DEBUG)
        when (operationType) {
            CISEnum.START_LIVENESS -> {
                val response = data as? GatewayResponse

                // The new task and document UIDs stay in `onlineContext` and reach the caller when
                // `onEnd` attaches it to the result.
                onlineContext.taskUid = response?.taskUid
                onlineContext.documentUid = response?.documentUid

                captureParams.addExtraParameter(EnumExtraParametersInternal.TOKEN, response?.token!!)
                startSdk()
            }

            CISEnum.GET_TASK -> {
                val response = data as? TaskResponse
                response?.let {
                    // Ended or analysis-started statuses clear the reference task so `prepareSdk`
                    // moves on to consent. `FAILED` only reports an error and the flow stops. Any
                    // other status polls again.
                    when (it.status) {
                        TaskStatus.ENDED,
                        TaskStatus.MANUAL_ANALYSIS_STARTED,
                        TaskStatus.CORRELATION_SEARCH_STARTED -> {
                            onlineContext.referenceTaskUid = null
                            prepareSdk()
                        }
                        TaskStatus.FAILED -> {
                            notifyError(
                                IdcheckioError.INVALID_REF_TASK_STATUS,
                                "Invalid reference task status. Please check your remote CIS folder."
                            )
                        }
                        else -> {
                            getTask()
                        }
                    }
                } ?: run {
                    // With no task data only a warning is logged, and no further step is started.
                    LoggingService.writeLog(
                        "CisManager",
                        "onCISSuccess($operationType) -> data is NULL",
                        EnumLogLevel.WARN
                    )
                }
            }
            // Nothing to do for `UNKNOWN`; `exhaustive` makes the `when` an expression, so the
            // compiler requires every `CISEnum` value to be handled.
            CISEnum.UNKNOWN -> {
            }
        }.exhaustive
    }

    /**
     * Only informs the interaction listener; callers that must end the session call `onFatalError`
     * themselves.
     */
    private fun notifyError(type: IdcheckioError, error: String) {
        interactionListener?.onIdcheckioInteraction(
            IdcheckioInteraction.ERROR,
            type.toErrorMsg(error)
        )
    }

    override fun onCISFailed(operationType: CISEnum, error: ErrorMsg) {
        interactionListener?.onIdcheckioInteraction(IdcheckioInteraction.ERROR, error)
    }

    private fun onEnd() {
        // Attaches the context holding the task and document UIDs; the result is null only if
        // `onEnd` runs before `sendResult`.
        idcheckioResult?.onlineContext = onlineContext
        interactionListener?.onIdcheckioInteraction(IdcheckioInteraction.RESULT, idcheckioResult)
    }

    companion object {
        /**
         * Passed to every reference-task status request in `getTask`.
         */
        private const val CIS_DEFAULT_WAIT_TIME = 2000
        private const val TAG = "CisManager"
    }
}
