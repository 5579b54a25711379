package com.welnolin.idcheckio.sdk.utils

/**
 * Clears the images the SDK leaves in its cache.
 */
interface IFileUtils {
    /**
     * Takes no arguments, so the implementation decides which folder is cleared.
     */
    fun clearImageCacheFolder()
}
