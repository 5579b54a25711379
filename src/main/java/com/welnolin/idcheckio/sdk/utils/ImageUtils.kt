package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import androidx.core.graphics.ColorUtils
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.io.File
import java.nio.ByteBuffer

/**
 * Image conversions between files, content URIs, camera images and the engine's images, and colour
 * helpers for the themes.
 */
object ImageUtils {

    /**
     * A JPEG image is decoded; an RGBA image is copied as is. Null when the image holds no usable data.
     */
    fun convertProtobufImageToBitmap(image: ZmqProtobufResponse.Image): Bitmap? {
        // A non-empty path wins over the inline data. A missing file gives null, with no fallback
        // to image.data.
        val bytes = if (image.path.isNotEmpty()) File(image.path).takeIf { it.exists() }?.readBytes() else image.data.toByteArray()
        if (bytes == null || bytes.isEmpty()) return null
        // Any other format goes to BitmapFactory, which returns null for bytes it cannot decode.
        return when (image.format) {
            ZmqProtobufResponse.eImageFormat.ImageFormat.RGBA -> {
                // createBitmap throws on a zero or negative size, so such images return null.
                if (image.width <= 0 || image.height <= 0) return null
                Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888).apply {
                    // bytes must hold at least width × height × 4, e.g. 640×480 needs 1,228,800;
                    // copyPixelsFromBuffer throws when it is shorter.
                    copyPixelsFromBuffer(ByteBuffer.wrap(bytes))
                }
            }
            else -> BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    }

    /**
     * Throws IllegalArgumentException when the resolver returns no stream. use closes the stream.
     */
    fun getByteArrayFromUri(context: Context, uri: Uri): ByteArray =
        requireNotNull(context.contentResolver.openInputStream(uri)) { "Cannot open $uri" }.use { IOUtils.toByteArray(it) }

    /**
     * Null when the path is missing or is not a regular file, such as a directory.
     */
    fun getByteArrayFromPath(context: Context, path: String): ByteArray? =
        File(path).takeIf { it.isFile }?.readBytes()

    /**
     * NO_WRAP gives one line with no inserted newlines.
     */
    fun getBase64FromPath(context: Context, path: String): String? =
        getByteArrayFromPath(context, path)?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    /**
     * The bytes of a camera image: the JPEG data, or for a YUV_420_888 image its planes in NV21 order
     * (Y, then V and U interleaved).
     */
    @Suppress("FunctionName")
    fun ImageToBytes(image: android.media.Image): ByteArray {
        val planes = image.planes
        // A single plane is taken as JPEG, and its bytes are copied from the buffer's current
        // position.
        if (planes.size == 1) {
            return planes[0].buffer.let { buffer -> ByteArray(buffer.remaining()).also { buffer.get(it) } }
        }
        val width = image.width
        val height = image.height
        // NV21 size is width × height of luma plus half that for chroma, e.g. 640×480 gives
        // 460,800 bytes.
        val out = ByteArray(width * height * 3 / 2)
        var pos = 0
        val y = planes[0]
        for (row in 0 until height) {
            for (col in 0 until width) {
                // Indexing by rowStride and pixelStride skips any padding at row ends.
                out[pos++] = y.buffer.get(row * y.rowStride + col * y.pixelStride)
            }
        }
        val u = planes[1]
        val v = planes[2]
        // Chroma is subsampled by 2 in both directions. Writing V before U gives the NV21 order.
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                out[pos++] = v.buffer.get(row * v.rowStride + col * v.pixelStride)
                out[pos++] = u.buffer.get(row * u.rowStride + col * u.pixelStride)
            }
        }
        return out
    }

    /**
     * Black or white, whichever reads better on the given colour.
     */
    fun getContrastColor(color: Int): Int = if (isColorLight(color)) Color.BLACK else Color.WHITE

    /**
     * Luminance exactly 0.5 counts as dark, so it gets white.
     */
    fun isColorLight(color: Int): Boolean = ColorUtils.calculateLuminance(color) > 0.5
}
