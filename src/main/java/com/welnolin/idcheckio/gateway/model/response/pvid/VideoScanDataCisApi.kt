/*
 * Holds a video scan result: an optional error message plus nullable recto and verso binary info
 * and session statuses.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid

import com.welnolin.idcheckio.gateway.model.response.SessionStatus

data class VideoScanDataCisApi(
    val errorMessage: String?,
    val infoRectoBinary: String?,
    val infoVersoBinary: String?,
    val sessionRectoStatus: SessionStatus?,
    val sessionVersoStatus: SessionStatus?
)
