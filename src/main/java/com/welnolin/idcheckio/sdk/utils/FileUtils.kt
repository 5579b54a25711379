/*
 * Manages JPEG images in an images subfolder of the app cache: writing bytes to temp files there,
 * clearing that folder, checking upload extensions and shrinking oversized JPEG data. Write and
 * resize failures are logged at DEBUG and turned into an empty path or null instead of being
 * thrown.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import java.io.ByteArrayOutputStream
import java.io.File

import kotlin.math.roundToInt

internal class FileUtils(private val context: Context) : IFileUtils {

    override fun clearImageCacheFolder() {
        clearImageOutputCacheFolder(context)
    }
}

private const val LOG_TAG = "FileUtils"
val validExtensions = setOf("jpg", "jpeg")

/**
 * Only builds the path; the folder is not created here.
 */
fun getImageOutputCacheFolder(context: Context) = File(context.cacheDir.absolutePath, "images")

fun clearImageOutputCacheFolder(context: Context) = with(getImageOutputCacheFolder(context)) {
    if (exists()) {
        deleteRecursively()
    }
}

fun writeInTempFile(
    context: Context,
    bytes: ByteArray,
    prefix: String = "image",
    suffix: String? = ".jpg",
): String {
    return try {
        // createTempFile puts a unique part between prefix and suffix, e.g. image123456.jpg. It
        // throws if the folder is missing, and the catch turns any Throwable into an empty path.
        val tempFile = File.createTempFile(prefix, suffix, getImageOutputCacheFolder(context))
        tempFile.writeBytes(bytes)
        tempFile.absolutePath
    } catch (e: Throwable) {
        LoggingService.writeLog(LOG_TAG, "writeInTempFile: $e", EnumLogLevel.DEBUG)
        ""
    }
}

/**
 * Extracts extension from Uri and returns it.
 * Supports content:// Uris and Uris with a file path.
 *
 * @param uri Uri to extract the extension from
 * @return String with extension or null if the extension cannot be read
 */
fun extractExtensionFromUri(context: Context, uri: Uri?): String? {
    if (uri == null) return null
    return if (uri.scheme == "content") {
        MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
    } else {
        uri.path?.let { path ->
            val fileExt = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(path)).toString())
            fileExt.takeIf { it.isNotBlank() }
        }
    }
}

/**
 * Null or blank extensions pass; otherwise the match ignores case, so "JPG" passes and "png"
 * fails.
 */
fun isExtensionForUploadValid(extension: String?): Boolean {
    if (extension == null) return true
    if (extension.isBlank()) return true
    return validExtensions.any { it.equals(other = extension, ignoreCase = true) }
}

fun reduceImageSize(bytes: ByteArray, wantedLength: Float): ByteArray? {
    return try {
        val originalSize = bytes.size.toFloat()
        // Input strictly smaller than the target comes back as the same array; input exactly at
        // wantedLength is still resized.
        if (originalSize < wantedLength) return bytes

        // The further the input is over target, the more it shrinks: 2,000,000 bytes with wanted
        // 1,000,000 gives 0.95 - 0.5 / 2 = 0.7, so 4000x3000 becomes 2800x2100. For a positive
        // wantedLength the factor stays between 0.45 and 0.95, and one pass may still exceed the
        // target.
        val factor = 0.95 - (1.0 - wantedLength / originalSize) / 2.0

        // Undecodable bytes give a null bitmap; reading its width throws, the catch handles it,
        // and the function returns null.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val resizedBitmap = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * factor).roundToInt(),
            (bitmap.height * factor).roundToInt(),
            true,
        )

        val byteArrayOutputStream = ByteArrayOutputStream().apply {
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, this)
        }

        byteArrayOutputStream.toByteArray().let { byteArray ->
            bitmap.recycle()
            resizedBitmap.recycle()
            byteArrayOutputStream.close()
            byteArray
        }
    } catch (e: Exception) {
        LoggingService.writeLog(LOG_TAG, "reduceImageSize: $e", EnumLogLevel.DEBUG)
        return null
    }
}
