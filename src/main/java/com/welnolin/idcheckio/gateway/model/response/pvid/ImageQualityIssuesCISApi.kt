/*
 * Holds one image's quality finding: the image uid and a single Issue, both nullable so a response
 * lacking either still maps.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid

/**
 * issues holds one Issue value, not a collection, despite the plural name.
 */
data class ImageQualityIssuesCISApi(
    val imageUid: String?,
    val issues: Issue?
)

private const val KEY_TRUNCATED_MRZ: String = "TRUNCATED_MRZ"
private const val KEY_HETEROGENEOUS_MRZ: String = "HETEROGENEOUS_MRZ"
private const val KEY_TRUNCATED_DOCUMENT: String = "TRUNCATED_DOCUMENT"
private const val KEY_PICTURE_RESOLUTION_INSUFFISCIENT_OCR: String = "PICTURE_RESOLUTION_INSUFFISCIENT_OCR"
private const val KEY_PICTURE_BLURRED_WARN: String = "PICTURE_BLURRED_WARN"
private const val KEY_PICTURE_BLURRED_ERROR: String = "PICTURE_BLURRED_ERROR"
private const val KEY_PICTURE_COLOR_GREY_OR_BW: String = "PICTURE_COLOR_GREY_OR_BW"
