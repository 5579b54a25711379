/*
 * Stream helpers: copy hands off to Kotlin's copyTo and returns the number of bytes copied, and
 * toByteArray uses it to gather a whole stream in memory.
 */
package com.welnolin.idcheckio.sdk.utils

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Stream helpers. Neither closes the streams it is given.
 */
object IOUtils {

    @JvmStatic
    fun copy(input: InputStream, output: OutputStream): Long = input.copyTo(output)

    @JvmStatic
    fun toByteArray(input: InputStream): ByteArray {
        val output = ByteArrayOutputStream()
        copy(input, output)
        return output.toByteArray()
    }
}
