/*
 * Pairs optional string parameters with an ImagePart, which has no default and must be supplied.
 */
package com.welnolin.idcheckio.gateway.model.request.document

import com.welnolin.idcheckio.gateway.model.response.ImagePart

data class StartVideoScanRequest(
    val parameters: Map<String, String>? = null,
    val imagePart: ImagePart
)
