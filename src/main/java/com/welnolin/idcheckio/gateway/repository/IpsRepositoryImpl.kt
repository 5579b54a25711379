package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.request.FolderUid
import com.welnolin.idcheckio.gateway.model.response.pvid.NotifyIpsEndRequest
import com.welnolin.idcheckio.gateway.model.response.pvid.StartIpsResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Implementation of [IpsRepository].
 *
 * Handles API communication with the gateway for IPS session operations using [ApiExecutor].
 *
 * ### **Coroutine Threading Strategy:**
 * - Wraps API calls with [safeApiCall] to execute network I/O on [Dispatchers.IO] by default.
 * - Ensures main-safe execution for suspending calls.
 *
 * @property api [ApiExecutor] used to perform API requests.
 * @property dispatcher [CoroutineDispatcher] used for network operations. Defaults to [Dispatchers.IO].
 * @constructor Creates a repository instance with a given [api] and [dispatcher].
 */
internal class IpsRepositoryImpl(
    private val api: ApiExecutor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : IpsRepository {

    /**
     * Starts an IPS session for a folder.
     *
     * Logs the folder UID and executes the API call on the configured [dispatcher].
     *
     * @param folderUid Unique identifier of the folder.
     * @return [ResultWrapper] wrapping a [StartIpsResponse] object containing session details,
     *         or [ResultWrapper.Error] if the call failed.
     */
    override suspend fun startSession(folderUid: String): ResultWrapper<StartIpsResponse> {
        // Only the folder UID is logged at debug level here; no response data is written to the
        // log.
        LoggingService.writeLog(
            logTag,
            "startSession(folderUid = $folderUid)",
            EnumLogLevel.DEBUG
        )
        // Any failure of the call comes back as a ResultWrapper value from safeApiCall instead of
        // being thrown to the caller, and the call runs on the injected dispatcher so a test can
        // pass its own.
        return safeApiCall(dispatcher) { api.startIpsSession(FolderUid(folderUid)) }
    }

    /**
     * Notifies the backend that the IPS session has ended.
     *
     * Constructs a [NotifyIpsEndRequest] with folder UID, success status, and optional error message.
     * Executes the API call on the configured [dispatcher].
     *
     * @param folderUid Unique identifier of the folder.
     * @param success Indicates whether the session completed successfully.
     * @param errorMsg Optional [ErrorMsg] providing additional error details.
     * @return [ResultWrapper] of [Unit] indicating success or [ResultWrapper.Error] on failure.
     */
    override suspend fun notifyEnd(
        folderUid: String,
        success: Boolean,
        errorMsg: ErrorMsg?,
    ): ResultWrapper<Unit> {
        LoggingService.writeLog(
            logTag,
            "notifyEnd(folderUid = $folderUid)",
            EnumLogLevel.DEBUG
        )
        // The request is built inside the wrapped block, so building it and sending it both run on
        // the dispatcher.
        return safeApiCall(dispatcher) {
            val request = NotifyIpsEndRequest(
                folderUid,
                success,
                errorMsg,
            )
            // Whatever notifyEndIpsSession returns is dropped; callers only learn whether the call
            // succeeded or failed.
            api.notifyEndIpsSession(request)
            // Gives the block a Unit result so it matches the declared ResultWrapper<Unit>.
            Unit
        }
    }
}

/**
 * File-level tag shared by the log lines of IpsRepositoryImpl; unlike the other repositories, it
 * is not a companion constant.
 */
private const val logTag = "IpsRepositoryImpl"
