/*
 * Request carrying one captured image with optional device capabilities and prior-side check
 * codes; the uploaded flag defaults to false.
 */
package com.welnolin.idcheckio.gateway.model.request.document

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities

data class AddImageRequest(
	val imageRequest : Image,
	val deviceCapabilities : DeviceCapabilities?,
	val isLastRetry : Boolean,
	val previousSidesSecurityChecks : List<Int>?,
	val isDocumentUploaded : Boolean = false
)
