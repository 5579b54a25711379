package com.welnolin.idcheckio.sdk.manager

/**
 * Callback interface for the consent upload
 */
interface IConsentCallback {
    /**
     * Callback to implement to process consent result.
     *
     * @param accepted If consent is granted, true, otherwise false or null
     */
    fun onConsentCallback(accepted: Boolean?)
}
