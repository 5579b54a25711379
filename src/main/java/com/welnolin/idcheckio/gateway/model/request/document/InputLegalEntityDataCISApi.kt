package com.welnolin.idcheckio.gateway.model.request.document

/**
 * Only the UID is carried, and it stays null unless a caller sets it.
 */
data class InputLegalEntityDataCISApi(
    val uid: String? = null //Input UID number
)
