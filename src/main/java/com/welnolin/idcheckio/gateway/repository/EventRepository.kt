package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.sdk.service.event.EventLog

/**
 * Failures come back as the repositories' Result (OK with an optional token, or KO) instead of ResultWrapper.
 */
interface EventRepository {

    suspend fun login(): Result

    /**
     * The token is passed in by the caller.
     */
    suspend fun sendEventLog(eventLog: EventLog, token: String): Result
}
