/*
 * Optional client reference and extra items; both are null when omitted.
 */
package com.welnolin.idcheckio.gateway.model.request.document

data class ClientDataCISApi(
    val extra : List<MapItemCISApi>? = null,
    val reference : String? = null
)
