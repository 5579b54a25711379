package com.welnolin.idcheckio.gateway.model.response.pvid

import com.welnolin.idcheckio.gateway.model.response.SessionStatus

/**
 * Model representing the result of an eMRTD check.
 * @param deviceCompatible whether the device is eMRTD compatible
 * @param emrtdDataBinary the data read from the eMRTD chip, encoded as a String
 * @param emrtdInfoBinary the eMRTD information, encoded as a String
 * @param errorMessage The potential error occurred, can be null
 * @param nfcAuthorized Is the NFC was allowed or not
 * @param sessionStatus the status of the eMRTD session
 */
data class EmrtdDataCisApi(
    val deviceCompatible: Boolean?,
    val emrtdDataBinary: String?,
    val emrtdInfoBinary: String?,
    val errorMessage: String?,
    val nfcAuthorized: Boolean?,
    val sessionStatus: SessionStatus?
)
