/*
 * Runs the step that starts reading a document's NFC chip against the server. On execute it
 * subscribes the message sender to NFC messages and raises a tutorial message whose success
 * callback forwards to the proxy. It then asks the document repository, on the IO dispatcher, to
 * start the eMRTD session. A returned token is stored, used for the back command, and the NFC
 * manager is started, while errors end the step through the finished handler.
 * onLeaveStepIfExecuted undoes the listener and back behavior that execute set, and
 * onLeaveStepIfSkipped only records why the chip cannot be read.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd

import android.content.Context

import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.manager.ActivityProvider
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.FalconTokenStorer
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar
import com.welnolin.idcheckio.sdk.manager.SdkManager
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.canEmrtdStepBeExecuted
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup
import com.welnolin.idcheckio.sdk.module.ui.command.backInFalconBuilder
import com.welnolin.idcheckio.sdk.utils.extension.getExhaustive

import java.util.EnumMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * cisManager is nullable here, but execute requires it to be non-null.
 */
class StepStartEmrtd(
    captureParams: CaptureParams,
    private val context: Context,
    private val messageSender: IAbstractMsgSender,
    private val cisManager: CisManager?,
    private val documentRepository: DocumentRepository,
    private val falconTokenStorer: FalconTokenStorer,
    private val stepFinishedHandler: StepFinishedHandler,
    private val sdkManager: SdkManager,
    private val emrtdProxy: EmrtdProxy,
    private val commandRegistrar: ICommandRegistrar,
    private val activityProvider: ActivityProvider,
    private val msgHandler: IMsgHandler,
    private val emrtdSetup: IEmrtdSetup
) : Step(captureParams) {

    /**
     * Only three modules are listed: network and UI as NEEDED, and camera as FORCE_DESTROY.
     */
    override val moduleRequirements = EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
        put(EnumModule.NETWORK, ModuleRequirement.NEEDED)
        put(EnumModule.UI, ModuleRequirement.NEEDED)
        put(EnumModule.CAMERA, ModuleRequirement.FORCE_DESTROY)
    }
    override val requireOnLine: Boolean = true
    override val sideAgnostic = true
    override val requirePipes: Boolean = true
    /**
     * Null until execute runs, which overwrites it on every call.
     */
    private var coroutineScopeProvider : CoroutineScopeProvider? = null

    /**
     * The decision comes entirely from canEmrtdStepBeExecuted, using the current states and the
     * Android context.
     */
    override fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean =
        canEmrtdStepBeExecuted(statesProvider, context)

    override fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {
        // Calling getExhaustive makes this when an expression, so a new EmrtdStatus value needs
        // its own branch here before the code compiles.
        when (statesProvider.emrtdStatus) {
            // Three different statuses are all recorded under the same NFC_NOT_AVAILABLE error.
            EmrtdStatus.UNAVAILABLE,
            EmrtdStatus.DEVICE_BLACKLISTED,
            EmrtdStatus.OTHER_SIDE_NEEDED -> {
                addErrorMessageToSessionInfos(
                    statesProvider,
                    errorType = IdcheckioError.NFC_NOT_AVAILABLE,
                    message = "NFC not available"
                )
            }
            EmrtdStatus.NO_CHIP_ON_DOCUMENT -> {
                addErrorMessageToSessionInfos(
                    statesProvider,
                    errorType = IdcheckioError.NO_CHIP_ON_DOCUMENT,
                    message = "No NFC chip on document"
                )
            }
            EmrtdStatus.CANNOT_GENERATE_KEY -> {
                addErrorMessageToSessionInfos(
                    statesProvider,
                    errorType = IdcheckioError.NFC_CANNOT_GENERATE_KEY,
                    message = "Cannot generate security key to unlock NFC chip"
                )
            }
            // A skip with an available chip, or with no status yet, records no error.
            EmrtdStatus.AVAILABLE,
            null -> {
                // do nothing
            }
        }.getExhaustive()
    }

    /**
     * Shared by registration in execute and removal in onLeaveStepIfExecuted, so exactly the same
     * messages are unsubscribed.
     */
    private val messagesToListenTo = listOf(EnumMsg.NFC_ACTIVITY_READY, EnumMsg.NFC_ERROR, EnumMsg.NFC_RESULT)

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        this.coroutineScopeProvider = coroutineScopeProvider
        // Each check throws IllegalArgumentException before any listener is registered or any
        // message is raised; after it, cisManager is smart-cast to non-null.
        requireNotNull(cisManager) {
            "The CIS Manager is null, abnormal."
        }
        requireNotNull(captureParams) {
            "The Capture Parameters are null, abnormal."
        }
        // The UID is read once here, before the coroutine starts, so the request uses this value.
        val documentUid = requireNotNull(cisManager.onlineContext.documentUid) {
            "The Document UID is null, abnormal."
        }

        msgHandler.registerListenerForMsgList(
            listener = messageSender,
            msgList = messagesToListenTo,
            wantPriority = false
        )
        // onSuccess forwards the tutorial start click to the proxy, and a failure callback is
        // treated as impossible and throws.
        msgHandler.raiseMsg(
            enumMsg = EnumMsg.START_NFC_TUTORIAL,
            data = object : SuccessOrFailure {
                override fun onSuccess() {
                    emrtdProxy.onNfcTutorialStartButtonClick()
                }

                override fun onFailure() {
                    throw IllegalArgumentException("Shouldn't happen, abnormal.")
                }
            }
        )
        // If either value is null, execute returns with the listener and tutorial already in
        // place, but without sending the request or finishing the step.
        val accessToken = cisManager?.accessToken ?: return
        val realm = cisManager?.realm ?: return

        // Set before the coroutine is launched, so the interceptor already holds this token when
        // startEmrtd runs.
        TokenAuthInterceptor.updateOneTimeToken(accessToken)

        coroutineScopeProvider.executeSuspended {
            // Execute the request in the IO thread.
            when (val result = withContext(Dispatchers.IO) {
                // The request body is built on the IO dispatcher together with the network call.
                val emrtdRequest = emrtdSetup.createStartEmrtdRequest()
                documentRepository.startEmrtd(
                    realm = realm,
                    documentUid = documentUid,
                    startEmrtdRequest = emrtdRequest
                )
            }) {
                is ResultWrapper.Success -> {
                    // A success without a token throws inside the coroutine instead of finishing
                    // the step with an error.
                    val tokenFromServer = requireNotNull(result.value.token) {
                        "Token from server is null, abnormal."
                    }.getExhaustive()
                    falconTokenStorer.storeFalconToken(tokenFromServer)
                    // The back command is built from the current activity and the server token.
                    commandRegistrar.setBackBehavior(
                        backCommand = backInFalconBuilder(
                            activityProvider.provideActivity(),
                            tokenFromServer
                        )
                    )
                    // Started only after the token is stored and back behavior is set.
                    sdkManager.startNfcManager()
                }
                is ResultWrapper.GenericError -> {
                    // The server's message and detail are passed through unchanged.
                    stepFinishedHandler.onStepFinishedWithError(
                        message = result.message,
                        detail = result.detail
                    )
                }
                is ResultWrapper.NetworkError -> {
                    stepFinishedHandler.onStepFinishedWithNetworkError()
                }
            }
        }
    }

    /**
     * Resets back handling, removes the NFC listeners added in execute, and clears any custom
     * message.
     */
    override fun onLeaveStepIfExecuted() {
        commandRegistrar.setBackToDefault()
        msgHandler.removeListenerForMsgList(
            listener = messageSender,
            msgList = messagesToListenTo
        )
        msgHandler.raiseMsg(EnumMsg.CLEAR_CUSTOM_MESSAGE, null)
    }
}
