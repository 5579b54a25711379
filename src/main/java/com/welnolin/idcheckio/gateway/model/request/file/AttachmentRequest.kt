/*
 * Request model naming an attachment file, with optional Base64 content and device capabilities.
 */
package com.welnolin.idcheckio.gateway.model.request.file

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities

/**
 * Both optional fields default to null when omitted.
 */
data class AttachmentRequest constructor(
                                 val fileName: String,
                                 val contentBase64: String? = null,
                                 val deviceCapabilities: DeviceCapabilities? = null)
