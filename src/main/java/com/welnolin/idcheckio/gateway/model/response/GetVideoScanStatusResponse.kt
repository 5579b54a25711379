package com.welnolin.idcheckio.gateway.model.response

/**
 * Either side's status may be null independently of errorMessage.
 */
data class GetVideoScanStatusResponse(
    val errorMessage: String?,
    val sessionRectoStatus: SessionStatus?,
    val sessionVersoStatus: SessionStatus?
)
