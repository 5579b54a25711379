/*
 * Holds the folder, document and task identifiers plus a token from the gateway.
 */
package com.welnolin.idcheckio.gateway.model.response

data class GatewayResponse(
    val folderUid: String?,
    val documentUid: String?,
    val taskUid: String?,
    val token: String?
)
