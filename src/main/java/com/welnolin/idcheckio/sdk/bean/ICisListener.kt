/*
 * Callbacks for a capture session: readiness with parameters, fatal error, final result.
 */
package com.welnolin.idcheckio.sdk.bean

import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult

interface ICisListener {
    fun onCisReady(captureParams: CaptureParams)

    fun onFatalError()

    fun onEnd(result: IdcheckioResult)
}
