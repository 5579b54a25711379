package com.welnolin.idcheckio.sdk.component

import android.content.Context
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.model.response.TaskResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.RepositoryManager
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.cis.CISEnum
import com.welnolin.idcheckio.sdk.interfaces.cis.CISInterface
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Singleton scope for Cloud Identity Service calls. Only one callback is held, so a new call
 * replaces the listener of any call still running.
 */
object CIS : CoroutineScope {
    private const val TAG = "CIS"
    internal val repositoryManager: RepositoryManager = RepositoryManager()
    private val emrtdInterceptorHolder = EmrtdInterceptorHolder()
    private var callback: CISInterface? = null

    /**
     * Injection runs before reinitJob so the repositories are ready before any coroutine can be
     * launched on the scope.
     */
    init {
        Idcheckio.sdkAppComponent.inject(repositoryManager)
        Idcheckio.sdkAppComponent.inject(emrtdInterceptorHolder)
        reinitJob()
    }

    private lateinit var job: Job
    /**
     * Results are delivered on Dispatchers.Main, so callbacks run on the UI thread. Reading this
     * before reinitJob has run would throw, as job is lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * This function will retrieve the task from the Cloud Identity Service with the [taskUid]
     * If success -> The developer has access to the extracted text and the image of a given document
     * If error -> Check callback error
     *
     * @param context Application Context
     * @param token : mandatory for taking network authorisation in Authorization header of every network request
     * @param realm Realm to be used to get task
     * @param taskUid mandatory : the UID to identify the task
     * @param waitTime mandatory : the time out to be used while waiting the task to get ready
     * @param callback : A CISInterface to receive the result
     * @see CISInterface
     */
    fun getTask(token: String, realm: String, taskUid: String, waitTime: Int, callback: CISInterface, context: Context) {
        LoggingService.writeLog(TAG, "getTask", EnumLogLevel.DEBUG)
        // The token is set before launching so the request made inside the coroutine carries it.
        TokenAuthInterceptor.updateOneTimeToken(token)
        // Stored before launch; the result is dropped silently if cancelCurrentTask clears it
        // first.
        this.callback = callback

        launch {
            when (val result = repositoryManager.taskRepository.getTask(realm, taskUid, waitTime)) {
                is ResultWrapper.Success -> {
                    onCisSuccess(CISEnum.GET_TASK, result.value)
                }
                is ResultWrapper.NetworkError -> {
                    onNetworkError(CISEnum.GET_TASK)
                }
                is ResultWrapper.GenericError -> {
                    onGenericError(CISEnum.GET_TASK, result)
                }
            }
        }.exhaustive
    }

    /**
     * This function will create a liveness task with the specified mandatory parameter.
     * If success -> The developer will receive the task object created.
     * If error -> Check callback error
     *
     * @param token : mandatory for taking network authorisation in Authorization header of every network request
     * @param realm Realm to be used to start liveness task
     * @param biometricConsent [Boolean] : Boolean use for CIS. Whether or not you have user consent for biometrics processing.
     * @param referenceDocumentUid [String] : Uid used in CIS, value retrieved from getTask service.
     * @param folderUid the UID of the folder created on Cloud Identity Service
     * @param enableManualAnalysis true : enables manual analysation (reviewed by a human) of the liveness.
     * @param context [Context] : Application Context
     * @param callback : A CISInterface to receive the result
     * @see CISInterface
     */
    fun startLiveness(token: String, realm: String, biometricConsent: Boolean, referenceDocumentUid: String, folderUid: String?, enableManualAnalysis: Boolean, callback: CISInterface, context: Context) {
        LoggingService.writeLog(TAG, "startLiveness", EnumLogLevel.DEBUG)
        TokenAuthInterceptor.updateOneTimeToken(token)
        this.callback = callback

        launch {
            // The repository takes the inverse flag: enableManualAnalysis = true is passed as
            // false.
            when (val result = repositoryManager.livenessRepository.startLiveness(realm, folderUid, biometricConsent, referenceDocumentUid, !enableManualAnalysis)) {
                is ResultWrapper.Success -> {
                    onCisSuccess(CISEnum.START_LIVENESS, result.value)
                }
                is ResultWrapper.NetworkError -> {
                    onNetworkError(CISEnum.START_LIVENESS)
                }
                is ResultWrapper.GenericError -> {
                    onGenericError(CISEnum.START_LIVENESS, result)
                }
            }.exhaustive
        }
    }

    /**
     * Called again after every cancel, since a cancelled Job cannot start new children and later
     * launches would never run.
     */
    private fun reinitJob() {
        // use Job() instead of SupervisorJob() (so that all children jobs are canceled when parent is canceled)
        job = Job()
    }

    private fun onNetworkError(operationType: CISEnum) {
        onCisFailed(operationType,
                IdcheckioError.NO_INTERNET_ACCESS.toErrorMsg("No internet access."))
    }

    private fun onGenericError(operationType: CISEnum, result: ResultWrapper.GenericError) {
        onCisFailed(operationType, IdcheckioError.INTERNAL_ERROR.toErrorMsg(result.message, result.detail))
    }

    /**
     * A payload of an unexpected type reaches the callback as null through the safe cast. UNKNOWN
     * produces no callback.
     */
    private fun onCisSuccess(operationType: CISEnum, data: Any?) {
        callback?.let {
            when (operationType) {
                CISEnum.GET_TASK -> {
                    it.onCISSuccess(operationType, (data as? TaskResponse))
                }
                CISEnum.START_LIVENESS -> {
                    it.onCISSuccess(operationType, (data as? GatewayResponse))
                }
                CISEnum.UNKNOWN -> {}
            }.exhaustive
        }
    }

    /**
     * Only GET_TASK and START_LIVENESS are reported; data must be an ErrorMsg or the cast throws.
     */
    private fun onCisFailed(operationType: CISEnum, data: Any?) {
        callback?.let {
            when (operationType) {
                CISEnum.GET_TASK,
                CISEnum.START_LIVENESS -> {
                    it.onCISFailed(operationType, (data as ErrorMsg))
                }
                else -> {}
            }.exhaustive
        }
    }

    /**
     * The job is cancelled only when userAborted is true and it is still active; otherwise running
     * requests continue, but their results are discarded because the callback is cleared.
     */
    fun cancelCurrentTask(userAborted: Boolean = false) {
        LoggingService.writeLog(TAG, "cancelCurrentTask : userAborted=$userAborted", EnumLogLevel.DEBUG)
        if (userAborted) {
            if (job.isActive) {
                LoggingService.writeLog(TAG, "userAborted = true -> cancel current (active) job ($job)", EnumLogLevel.WARN)
                job.cancel()
                reinitJob()
            }
        }
        callback = null
    }
}
