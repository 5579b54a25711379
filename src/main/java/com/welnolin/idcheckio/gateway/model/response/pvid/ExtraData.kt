package com.welnolin.idcheckio.gateway.model.response.pvid

/**
 * Model representing all extra-data of the check.
 * Not all of them are present all the time
 * @param deviceInfo all information about the user's phone
 * @param videoScanData the result of the video scan
 * @param emrtdData the result of the eMRTD chip check
 */
data class ExtraData(
    val deviceInfo: DeviceCapabilitiesCisApi?,
    val emrtdData: EmrtdDataCisApi?,
    val videoScanData: VideoScanDataCisApi?
)
