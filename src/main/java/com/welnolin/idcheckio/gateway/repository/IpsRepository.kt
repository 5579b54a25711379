/*
 * Declares two suspend calls keyed by folder uid: startSession yields a StartIpsResponse, and
 * notifyEnd reports the outcome with no response body, each wrapped in ResultWrapper.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.response.pvid.StartIpsResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg

interface IpsRepository {

    suspend fun startSession(folderUid: String): ResultWrapper<StartIpsResponse>
    /**
     * errorMsg is null for a successful session.
     */
    suspend fun notifyEnd(folderUid: String, success: Boolean, errorMsg: ErrorMsg?): ResultWrapper<Unit>
}
