/*
 * Describes one returned image: document part, image type, origin, source and its own and source
 * image uids, all nullable.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid

import com.welnolin.idcheckio.gateway.model.request.document.Image

data class ImageResponseCisApi(
    val documentPartEnum: Image.DocumentPartEnum?,
    val origin: String?,
    val source : Source?,
    val sourceImageUid: String?,
    val type: Image.TypeEnum?,
    val uid: String?
)

private const val KEY_ORIGINAL: String = "ORIGINAL"
private const val KEY_CROPPED: String = "CROPPED"
