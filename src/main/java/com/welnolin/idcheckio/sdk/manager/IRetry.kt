package com.welnolin.idcheckio.sdk.manager

/**
 * Told by the retry steps when a retry has been run, so that the retry counters move on.
 */
interface IRetry {
    /**
     * Call once for each retry run so that its counter moves on by one.
     */
    fun onIntegrityRetryExecuted()
    fun onSessionRetryExecuted()
}
