/*
 * Runs a suspend network call on the given dispatcher and turns its outcome into a ResultWrapper,
 * so exceptions do not escape. Every failure is logged and then mapped: I/O failures become
 * NetworkError, HTTP errors become GenericError with the status code (plus the message and
 * bracketed code when the JSON error body parses), and anything else becomes an empty
 * GenericError.
 */
package com.welnolin.idcheckio.gateway.network.helper

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import java.io.IOException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.HttpException

suspend fun <T> safeApiCall(dispatcher: CoroutineDispatcher, apiCall: suspend () -> T): ResultWrapper<T> {
    return withContext(dispatcher) {
        try {
            ResultWrapper.Success(apiCall.invoke())
        } catch (throwable: Throwable) {
            LoggingService.writeLog("NetworkHelper", "safeApiCall : an error occurred", EnumLogLevel.ERROR, throwable as? Exception)

            when (throwable) {
                is IOException -> ResultWrapper.NetworkError
                is HttpException -> {
                    val errorResponse = throwable.response()?.errorBody()?.string()

                    errorResponse?.apply {
                        try {
                            val jObjError = JSONObject(errorResponse)
                            val details = jObjError.getString("message")
                            // The first word of the message is the error code wrapped in brackets
                            val errorMessage = details.split(" ")[0]
                            // For a message "[E42] Bad scan", errorMessage is "[E42]", code
                            // becomes "E42" and the returned message is " Bad scan", keeping its
                            // leading space.
                            val code = errorMessage.removePrefix("[").removeSuffix("]")
                            return@withContext ResultWrapper.GenericError(
                                throwable.code(),
                                details.removePrefix(errorMessage),
                                code
                            )
                        } catch (e: Exception) {
                            // A body that is not JSON or has no "message" key ends up here and
                            // falls through to the status-only error below.
                            LoggingService.writeLog("NetworkHelper", "Unable to parse HttpException $errorResponse", EnumLogLevel.ERROR, throwable as? Exception)
                        }
                    }
                    ResultWrapper.GenericError(code = throwable.code())
                }
                else -> {
                    ResultWrapper.GenericError()
                }
            }
        }
    }
}
