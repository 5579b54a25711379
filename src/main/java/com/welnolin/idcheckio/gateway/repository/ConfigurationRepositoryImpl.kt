/*
 * Fetches the customer configuration by logging the call at debug level and running the executor's
 * getCustomerConfiguration inside safeApiCall on the held dispatcher, which defaults to
 * Dispatchers.IO.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.response.CustomerConfiguration
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class ConfigurationRepositoryImpl(
    private val api: ApiExecutor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ConfigurationRepository {

    /**
     * Taken from the runtime class; the class is final, so the tag always reads
     * ConfigurationRepositoryImpl.
     */
    private val logTag = this::class.java.simpleName

    override suspend fun getCustomerConfiguration(): ResultWrapper<CustomerConfiguration> {
        LoggingService.writeLog(logTag, "getCustomerConfiguration()", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher) {
            api.getCustomerConfiguration()
        }
    }
}
