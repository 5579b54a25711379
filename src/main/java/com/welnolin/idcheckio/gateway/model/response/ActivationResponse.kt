/*
 * Response model holding two boolean check results and a realm that defaults to an empty string.
 */
package com.welnolin.idcheckio.gateway.model.response

data class ActivationResponse(
    val bundleOk: Boolean,
    val expirationDateOk: Boolean,
    val realm: String = ""
)
