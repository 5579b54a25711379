package com.welnolin.idcheckio.gateway.repository

/**
 * Sealed class representing the result of a repository operation.
 */
sealed class Result {

    /**
     * Represents a successful operation with an optional token.
     *
     * @property token Optional token associated with the successful operation.
     */
    data class OK(val token: String? = null) : Result()

    /**
     * Represents a failed operation.
     */
    object KO : Result()
}
