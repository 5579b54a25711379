/*
 * Models an API call's outcome as either a success holding a value or one of two failures; because
 * T is declared out and the failures use Nothing, they fit any ResultWrapper<T>.
 */
package com.welnolin.idcheckio.gateway.network.helper

import com.welnolin.idcheckio.sdk.interfaces.IdcheckioErrorCause

sealed class ResultWrapper<out T> {
    data class Success<out T>(val value: T) : ResultWrapper<T>()
    data class GenericError(val code: Int? = null,
                            val message: String? = null,
                            val detail: String = IdcheckioErrorCause.INTERNAL_ERROR.name
    ) : ResultWrapper<Nothing>()
    object NetworkError : ResultWrapper<Nothing>()
}
