/*
 * Adds a third outcome, falling back, to the two-outcome callback.
 */
package com.welnolin.idcheckio.sdk.manager.steps

interface SuccessOrFailureOrFallback : SuccessOrFailure {
    fun onFallback()
}
