package com.welnolin.idcheckio.gateway.model.request

import com.welnolin.idcheckio.gateway.model.request.document.EmrtdOptions
import com.welnolin.idcheckio.sdk.bean.CaptureParams

/**
 * POJO representing the different capabilities of a device.
 */
data class DeviceCapabilities(
    val deviceModel: String?,
    val mobileSdKVersion: String?,
    val osVersion: String?,
    val emrtdOptions: EmrtdOptions?,
    val captureParams: CaptureParams?,
    val operatingSystem: String = "Android",
    val supportedProtocols: List<NfcProtocols> = listOf(NfcProtocols.BAC, NfcProtocols.SAC)
)
