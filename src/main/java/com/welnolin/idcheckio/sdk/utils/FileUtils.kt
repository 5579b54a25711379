package com.welnolin.idcheckio.sdk.utils

import android.content.Context

/**
 * IFileUtils wrapper that clears only the "images" cache subfolder.
 */
internal class FileUtils(private val context: Context) : IFileUtils {

    override fun clearImageCacheFolder() {
        clearImageOutputCacheFolder(context)
    }
}
