package com.welnolin.idcheckio.sdk.utils

import android.content.Context

/**
 * Reads the captured images that are sent to the online service.
 */
interface IFileReader {
    /**
     * Both methods can return null, and callers must handle that.
     */
    fun getByteArrayFromPath(imagePath: String): ByteArray?
    fun getBase64FromPath(context: Context, imagePath: String): String?
}
