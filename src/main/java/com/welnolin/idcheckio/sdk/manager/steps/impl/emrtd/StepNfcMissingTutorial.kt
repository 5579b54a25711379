/*
 * A workflow step that runs when eMRTD reading is wanted but NFC is off on the device. It shows
 * the NFC-missing tutorial and waits for the UI to answer through SuccessOrFailure. On success the
 * tutorial is hidden and the step finishes. On failure the tutorial is also hidden and
 * NFC_NOT_ACTIVATED is recorded in the latest result and the event log. The server is then sent
 * startEmrtd with nfcAuthorized = false, and the step finishes according to that call's outcome.
 * execute must run before onFailure, because it stores the coroutine scope provider that the
 * failure path uses.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd

import android.content.Context

import com.welnolin.idcheckio.gateway.model.request.document.StartEmrtdRequest
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.utils.extension.isNfcEnabled

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StepNfcMissingTutorial(
    captureParams: CaptureParams?,
    private val statesProvider: IStatesProvider,
    private val context: Context,
    private val cisManager: CisManager?,
    private val msgHandler: IMsgHandler,
    private val stepFinishedHandler: StepFinishedHandler,
    private val documentRepository: DocumentRepository
) : Step(captureParams), SuccessOrFailure {

    override val requirePipes = true
    override val requireOnLine = true
    override val sideAgnostic = true
    /**
     * The getter builds a new map on each access, with only the UI module marked as NEEDED.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>
        get() = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            put(EnumModule.UI, ModuleRequirement.NEEDED)
        }

    /**
     * Assigned only in execute, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var coroutineScopeProvider: CoroutineScopeProvider

    /**
     * For example, with eMRTD in use and NFC already enabled this returns false, so the step is
     * skipped.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider) =
        statesProvider.useEmrtd() && !context.isNfcEnabled()

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        this.coroutineScopeProvider = coroutineScopeProvider
        // The step passes itself as the SuccessOrFailure callback, so the UI's answer comes back
        // to onSuccess or onFailure below.
        cisManager?.apply {
            // display message
            msgHandler.raiseMsg(EnumMsg.NFC_MISSING_TUTORIAL, this@StepNfcMissingTutorial)
        } ?: throw IllegalArgumentException("The CIS Manager is null, abnormal.")
    }

    /**
     * onSuccess of `SuccessOrFailure` interface
     */
    override fun onSuccess() {
        finishTutorial()
        // The success path makes no server call and only hands control back.
        stepFinishedHandler.onStepFinished()
    }

    /**
     * onFailure of `SuccessOrFailure` interface
     */
    override fun onFailure() {
        finishTutorial()
        markResultWithNfcMissingAndCallEndEmrtd()
    }

    private fun finishTutorial() {
        msgHandler.raiseMsg(EnumMsg.HIDE_TUTORIAL, null)
    }

    private fun markResultWithNfcMissingAndCallEndEmrtd() {
        cisManager?.apply {
            // A missing document UID throws, because the startEmrtd request needs it.
            val docUid = onlineContext.documentUid ?: throw IllegalArgumentException("The Document UID is null, abnormal.")

            // Without an access token this returns before recording the error or calling the
            // server, and the step-finished handler is not called.
            val authToken = accessToken ?: return
            val localRealm = realm
            statesProvider.latestIdcheckioResult?.apply {
                addErrorMsgToSessionInfos(IdcheckioError.NFC_NOT_ACTIVATED.toErrorMsg(null))
            }
            EventLogService.useScope {
                emrtdInfo(idcheckioError = IdcheckioError.NFC_NOT_ACTIVATED.name)
            }
            // The token is registered with the interceptor before the request is launched so that
            // the startEmrtd call can use it.
            TokenAuthInterceptor.updateOneTimeToken(authToken)
            val startEmrtd = StartEmrtdRequest(nfcAuthorized = false)
            coroutineScopeProvider.executeSuspended {
                // The repository call runs on the IO dispatcher. Each ResultWrapper case maps to
                // exactly one finish call, and a network error is reported as NO_INTERNET_ACCESS.
                when (val result = withContext(Dispatchers.IO) {
                    documentRepository.startEmrtd(localRealm, docUid, startEmrtd)
                }) {
                    is ResultWrapper.Success -> stepFinishedHandler.onStepFinished()
                    is ResultWrapper.NetworkError -> stepFinishedHandler.onStepFinishedWithNetworkError(
                        error = IdcheckioError.NO_INTERNET_ACCESS,
                        message = "No internet access."
                    )
                    is ResultWrapper.GenericError -> stepFinishedHandler.onStepFinishedWithError(
                        message = result.message,
                        detail = result.detail
                    )
                }
            }
        } ?: throw IllegalArgumentException("The CIS Manager is null, abnormal.")
    }
}
