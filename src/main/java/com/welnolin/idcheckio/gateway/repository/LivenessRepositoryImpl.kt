package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.request.liveness.StartLivenessRequest
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Implementation of [LivenessRepository] for interacting with the liveness API via an [ApiExecutor].
 *
 * Executes network calls on a configurable [CoroutineDispatcher] (defaults to [Dispatchers.IO]).
 *
 * @param api [ApiExecutor] used to perform liveness requests.
 * @param dispatcher [CoroutineDispatcher] used for network operations.
 */
@Singleton
internal class LivenessRepositoryImpl @Inject constructor(
    private val api: ApiExecutor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : LivenessRepository {

    /**
     * Starts the liveness process on the server.
     *
     * Constructs a [StartLivenessRequest] with the provided biometric consent and reference document UID.
     *
     * Executes the API call on a configurable [CoroutineDispatcher] (defaults to [Dispatchers.IO]).
     *
     * @param realm The realm in which the liveness process is initiated.
     * @param folderUid UID of the folder associated with the liveness session.
     * @param biometricConsent Whether the user has provided biometric consent.
     * @param referenceDocumentUid UID of the reference document for the liveness session.
     * @param disableManualAnalysis Optional boolean to disable manual analysis.
     * @return A [ResultWrapper] containing the [GatewayResponse] on success or [ResultWrapper.Error] on failure.
     */
    override suspend fun startLiveness(
        realm: String,
        folderUid: String?,
        biometricConsent: Boolean,
        referenceDocumentUid: String,
        disableManualAnalysis: Boolean?,
    ): ResultWrapper<GatewayResponse> {
        // Every argument is logged, including realm and both UIDs, so this debug line shows the
        // full request context for a liveness start.
        LoggingService.writeLog(
            TAG,
            "startLiveness(realm = $realm, folderUid = $folderUid, biometricConsent = $biometricConsent, " +
                    "referenceDocumentUid = $referenceDocumentUid,disableManualAnalysis = $disableManualAnalysis)",
            EnumLogLevel.DEBUG
        )
        // Only consent and the reference document go into the request body; realm, folderUid and
        // disableManualAnalysis are passed to the API call as separate arguments.
        val startLivenessRequest = StartLivenessRequest(
            biometricConsent = biometricConsent,
            referenceDocumentUid = referenceDocumentUid,
        )
        // The request object is built before the dispatcher switch; only the network call runs
        // inside safeApiCall.
        return safeApiCall(dispatcher) {
            // disableManualAnalysis is passed through unchanged, null included, so this layer adds
            // no default of its own.
            api.startLiveness(
                body = startLivenessRequest,
                realm = realm,
                fileUid = folderUid,
                disableManualAnalysis = disableManualAnalysis,
            )
        }
    }

    /**
     * TAG is public in the companion object, so other code can use the same tag when searching the
     * logs.
     */
    companion object {
        /**
         * Tag used for logging within this class.
         */
        const val TAG = "LivenessRepositoryImpl"
    }
}
