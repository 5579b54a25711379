package com.welnolin.idcheckio.gateway.model.request

/**
 * Enum representing the different NFC authentication protocols a device can support
 */
enum class NfcProtocols {
    BAC,
    SAC,
    /**
     * Not in DeviceCapabilities' default supportedProtocols, which lists only BAC and SAC.
     */
    NONE
}
