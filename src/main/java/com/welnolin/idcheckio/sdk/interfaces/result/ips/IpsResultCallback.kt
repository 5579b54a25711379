package com.welnolin.idcheckio.sdk.interfaces.result.ips

import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import java.io.Serializable

/**
 * Callback interface for the IPS status
 */
interface IpsResultCallback : Serializable {
    /**
     * Callback to implement to process IPS session failure event.
     *
     * @param errorMsg Error message
     */
    fun onIpsSessionFailure(errorMsg: ErrorMsg)

    /**
     * Callback to implement to process IPS session success event.
     */
    fun onIpsSessionSuccess()
}
