/*
 * Performs activation by logging the request's bundle id at debug level and then running the
 * executor's activate call through safeApiCall on the held dispatcher. It is scoped as a singleton
 * and keeps no state beyond its two constructor arguments.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.request.activation.ActivationRequest
import com.welnolin.idcheckio.gateway.model.response.ActivationResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher defaults to Dispatchers.IO and is only passed on to safeApiCall.
 */
@Singleton
class ActivationRepositoryImpl @Inject constructor(
    private val api: ApiExecutor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ActivationRepository {

    companion object {
        const val TAG = "ActivationRepositoryImpl"
    }

    override suspend fun activate(activationRequest: ActivationRequest) : ResultWrapper<ActivationResponse> {
        // Only the bundle id is written to the log, not the whole request.
        LoggingService.writeLog(TAG, "activate(activationRequest = ${activationRequest.bundleId})", EnumLogLevel.DEBUG)
        // safeApiCall gets the dispatcher and the request lambda, and its ResultWrapper is
        // returned unchanged.
        return safeApiCall(dispatcher) {
            api.activate(activationRequest)
        }
    }
}
