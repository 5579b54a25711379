/*
 * Request model to start liveness with a consent flag, a reference document uid and optional
 * device capabilities.
 */
package com.welnolin.idcheckio.gateway.model.request.liveness

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities

data class StartLivenessRequest constructor(
        val biometricConsent: Boolean,
        val referenceDocumentUid: String,
        val deviceCapabilities: DeviceCapabilities? = null)
