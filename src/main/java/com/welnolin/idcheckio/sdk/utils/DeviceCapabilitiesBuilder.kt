package com.welnolin.idcheckio.sdk.utils

import android.content.Context

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities
import com.welnolin.idcheckio.sdk.bean.CaptureParams

/**
 * Builder use to retrieve device capabilities
 */
class DeviceCapabilitiesBuilder(private val context: Context) : IDeviceCapabilitiesBuilder {

    /**
     * Build DeviceCapabilities object
     * @return a {@link com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities} object
     */
    override fun buildDeviceCapabilities(captureParams: CaptureParams): DeviceCapabilities {
        // Calls an overload that takes the context, not this member, so there is no recursion.
        return buildDeviceCapabilities(captureParams, context)
    }

}
