/*
 * Callback with two outcomes and no arguments, reporting success or failure.
 */
package com.welnolin.idcheckio.sdk.manager.steps

interface SuccessOrFailure {

    fun onSuccess()

    fun onFailure()
}
