/*
 * Address data for a request; every field is optional and defaults to null.
 */
package com.welnolin.idcheckio.gateway.model.request.document

data class InputAddressDataCISApi(
        val city: String? = null,
        val extra: List<MapItemCISApi>? = null,
        val lines: List<String>? = null,
        val zipCode: String? = null
)
