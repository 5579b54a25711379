/*
 * Holds the quality, security-check and liveness results of a fast document check.
 */
package com.welnolin.idcheckio.gateway.model.response

data class FastCheckResponse(
    val qualityOk: Boolean,
    val securityCheckErrors: List<Int>?,
    val livenessReadiness: LivenessReadiness?,
    val taskUid: String?
)
