/*
 * Sends SDK event logs to the gateway and obtains the token used to send them, reducing every
 * network outcome to a plain OK or KO Result. Both calls run through safeApiCall on the injected
 * dispatcher, which defaults to Dispatchers.IO. login decrypts the logging id and secret for the
 * current environment and exchanges them for an access token; sendEventLog takes such a token and
 * sends it with a "Bearer " prefix.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.api.MobileGatewayApi
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.event.EventLog
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.security.ValueDecrypter
import com.welnolin.idcheckio.sdk.utils.LogConstants
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Repository to handle event logs
 */
class EventRepositoryImpl(private val api: ApiExecutor, private val dispatcher: CoroutineDispatcher = Dispatchers.IO) : EventRepository {

    /**
     * Send log to gateway
     */
    override suspend fun sendEventLog(eventLog: EventLog, token: String): Result {

        LoggingService.writeLog(logTag, "sendEventLog(eventLog = $eventLog)", EnumLogLevel.DEBUG)

        // Only ResultWrapper.Success maps to OK; every other wrapper case maps to KO, and the
        // response value is discarded.
        return when (safeApiCall(dispatcher) { api.sendEventLog(eventLog, "Bearer " + token) }) {
            is ResultWrapper.Success -> Result.OK()
            else -> Result.KO
        }
    }

    /**
     * Implement log API login procedure to obtain jwt token
     */
    override suspend fun login(): Result {

        val valueDecrypter = ValueDecrypter()

        val environment = Idcheckio.environment
        val obfuscateKey = LogConstants.getDeobfuscateKey(environment)

        // Id and secret are decrypted with the same environment key and the same IV.
        val id = valueDecrypter.decrypt(LogConstants.getLoggingId(environment),
                obfuscateKey, LogConstants.getLoggingIv(environment))
        val secret = valueDecrypter.decrypt(LogConstants.getLoggingSecret(environment),
                obfuscateKey, LogConstants.getLoggingIv(environment))

        // The cast requires api to be a MobileGatewayApi; only the access token of a successful
        // response is kept.
        return when (val response = safeApiCall(dispatcher) {
            (api as MobileGatewayApi).getKeycloakAccessToken(id, secret)
        }) {
            is ResultWrapper.Success -> Result.OK(response.value.accessToken)
            else -> Result.KO
        }
    }
}

private const val logTag = "EventRepositoryImpl"
