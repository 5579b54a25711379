/*
 * Callback through which a step reports its end: a normal finish with an optional next step id, a
 * general error, or a network error.
 */
package com.welnolin.idcheckio.sdk.manager.steps

import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError

interface StepFinishedHandler {
    fun onStepFinished(nextStepId: StepId = StepId.NONE)

    fun onStepFinishedWithError(error: IdcheckioError = IdcheckioError.INTERNAL_ERROR, message: String?, detail: String?)

    fun onStepFinishedWithNetworkError(error: IdcheckioError = IdcheckioError.NETWORK_ERROR, message: String? = null)
}
