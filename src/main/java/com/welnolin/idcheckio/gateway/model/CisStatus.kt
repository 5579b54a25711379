package com.welnolin.idcheckio.gateway.model

/**
 * Failures of a gateway call that carry no HTTP status, with the error code CisManager maps to an
 * IdcheckioError (HTTP statuses are positive, so these codes are negative).
 */
enum class CisStatus(val errorCode: Int) {
    /**
     * Negative so these codes can never equal an HTTP status.
     */
    NO_CONNECTION(-1),
    TIMEOUT(-2),
    UNKNOWN_HOST(-3)
}
