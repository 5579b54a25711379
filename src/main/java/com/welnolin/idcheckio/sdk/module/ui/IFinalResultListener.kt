package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult

/**
 * Interface used to receive the final closure of the sdk
 */
interface IFinalResultListener {
    /**
     * Event to callback on sdk end
     * @param result IdcheckioResult
     */
    fun onSdkEnd(result: IdcheckioResult)

    /**
     * Used to callback on Idcheckio SDK failed.
     * @param error ErrorMsg: [com.welnolin.idcheckio.sdk.interfaces.ErrorMsg]
     * @param fatal Boolean is true if the failure is fatal
     */
    fun onSdkFailed(error: ErrorMsg, fatal: Boolean)
}
