package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper

/**
 * Repository interface for managing liveness processes with gateway APIs.
 */
interface LivenessRepository {
    /**
     * Starts a liveness process.
     *
     * @param realm The realm in which the process is initiated.
     * @param folderUid UID of the folder associated with the operation.
     * @param biometricConsent Indicates if biometric consent has been provided.
     * @param referenceDocumentUid UID of the reference document.
     * @param disableManualAnalysis Optional flag to disable manual analysis.
     * @return A [ResultWrapper] containing the [GatewayResponse].
     */
    suspend fun startLiveness(
        realm: String,
        folderUid: String?,
        biometricConsent: Boolean,
        referenceDocumentUid: String,
        disableManualAnalysis: Boolean?,
    ): ResultWrapper<GatewayResponse>
}
