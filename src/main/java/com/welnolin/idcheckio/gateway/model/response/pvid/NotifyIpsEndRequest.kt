/*
 * Carries a folder uid, a success flag and an optional ErrorMsg.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid

import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg

data class NotifyIpsEndRequest(
    val folderUid: String,
    val success: Boolean,
    val error: ErrorMsg?
)
