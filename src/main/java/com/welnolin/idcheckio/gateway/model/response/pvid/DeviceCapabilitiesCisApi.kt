package com.welnolin.idcheckio.gateway.model.response.pvid

/**
 * Model defining a DeviceCapabilitiesCisApi object. Contained in [ExtraData]
 * @param sdkVersion the current version of the SDK
 * @param osVersion the android OS version
 * @param nfcAvailable NFC available or not
 * @param model the device model
 * @param sdkEmrtdActivated true if SDK is eMRTD compatible
 * @param sdkVideoScanActivated true if SDK is video scan compatible
 */
data class DeviceCapabilitiesCisApi(
    val sdkVersion: String?,
    val osVersion: String?,
    val nfcAvailable: Boolean?,
    val model: String?,
    val sdkEmrtdActivated: Boolean?,
    val sdkVideoScanActivated: Boolean?
)
