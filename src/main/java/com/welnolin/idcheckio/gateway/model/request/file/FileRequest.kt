/*
 * Request model carrying a required uid, optional tags and optional device capabilities.
 */
package com.welnolin.idcheckio.gateway.model.request.file

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities

/**
 * tags has no default value, so callers pass it explicitly, possibly as null.
 */
data class FileRequest constructor(
                              val tags: List<String>?,
                              val uid: String,
                              val deviceCapabilities: DeviceCapabilities? = null)
