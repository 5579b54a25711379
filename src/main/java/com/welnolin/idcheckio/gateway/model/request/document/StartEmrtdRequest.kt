/*
 * Carries optional string parameters and an NFC flag that defaults to true.
 */
package com.welnolin.idcheckio.gateway.model.request.document

data class StartEmrtdRequest(
    val parameters: Map<String, String>? = null,
    val nfcAuthorized: Boolean = true
)
