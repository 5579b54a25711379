/*
 * Bundles client credentials with app and device identifiers; operatingSystem defaults to
 * uppercase "ANDROID" unless passed.
 */
package com.welnolin.idcheckio.gateway.model.request.activation

data class ActivationRequest(
    val clientId: String,
    val clientSecret: String,
    val bundleId: String,
    val operatingSystem: String = "ANDROID",
    val deviceId: String,
    val deviceModel: String
)
