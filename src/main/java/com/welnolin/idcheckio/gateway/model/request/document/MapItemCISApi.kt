/*
 * Pairs one nullable string key with one nullable string value.
 */
package com.welnolin.idcheckio.gateway.model.request.document

data class MapItemCISApi(
    val key: String?,
    val value: String?
)
