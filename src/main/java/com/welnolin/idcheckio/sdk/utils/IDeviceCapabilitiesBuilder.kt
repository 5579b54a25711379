package com.welnolin.idcheckio.sdk.utils

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities
import com.welnolin.idcheckio.sdk.bean.CaptureParams

/**
 * Describes the device for the online service.
 */
interface IDeviceCapabilitiesBuilder {
    /**
     * The result depends on captureParams, so build it for the parameters of each capture.
     */
    fun buildDeviceCapabilities(captureParams: CaptureParams): DeviceCapabilities
}
