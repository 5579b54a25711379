package com.welnolin.idcheckio.sdk.utils

import android.content.Context

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities
import com.welnolin.idcheckio.gateway.model.request.document.buildEmrtdOptions
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.component.Idcheckio

/**
 * Combines the model name, the kernel version from getOsVersion and the SDK version with the eMRTD
 * options. The argument order must match the DeviceCapabilities constructor.
 */
fun buildDeviceCapabilities(captureParams: CaptureParams, context: Context): DeviceCapabilities {
    val deviceModel = DeviceUtils.getModelName()
    val osVersion = DeviceUtils.getOsVersion()
    val sdkVersion = Idcheckio.getSdkVersion()
    val emrtdOptions = buildEmrtdOptions(context)

    return DeviceCapabilities(deviceModel, sdkVersion, osVersion, emrtdOptions, captureParams)
}
