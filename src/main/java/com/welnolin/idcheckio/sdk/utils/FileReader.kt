/*
 * Implements IFileReader by delegating both reads to ImageUtils; the Base64 read uses the context
 * argument, not the stored one.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context

internal class FileReader(private val context: Context) : IFileReader {

    override fun getByteArrayFromPath(imagePath: String): ByteArray? {
        return ImageUtils.getByteArrayFromPath(context, imagePath)
    }

    override fun getBase64FromPath(context: Context, imagePath: String): String? {
        return ImageUtils.getBase64FromPath(context, imagePath)
    }
}
