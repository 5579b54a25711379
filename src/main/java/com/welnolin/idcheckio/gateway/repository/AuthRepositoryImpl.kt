/*
 * Performs login by logging the client id at debug level and requesting a Keycloak access token
 * inside safeApiCall on the held dispatcher, which defaults to Dispatchers.IO. The token call
 * exists only on MobileGatewayApi, so the injected ApiExecutor is cast to that type.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.api.MobileGatewayApi
import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val api: ApiExecutor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AuthRepository {

    companion object {
        const val TAG = "AuthRepositoryImpl"
    }

    override suspend fun login(clientId: String, clientSecret: String) : ResultWrapper<KeycloakTokenResponse> {
        // The client secret is kept out of the log line.
        LoggingService.writeLog(TAG, "login(clientId = $clientId)", EnumLogLevel.DEBUG)
        // The cast requires the injected executor to be a MobileGatewayApi; any other ApiExecutor
        // throws ClassCastException when the lambda runs.
        return safeApiCall(dispatcher) {
            (api as MobileGatewayApi).getKeycloakAccessToken(clientId, clientSecret)
        }
    }
}
