/*
 * Loads config.properties from the classpath once, on first use of the object, and takes the SDK
 * version from its sdk.version entry. The lookup tries the thread's context class loader first and
 * then this class's own loader, and logs the result.
 */
package com.welnolin.idcheckio.sdk.utils

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import java.io.InputStream
import java.util.Properties

object ConfigUtils {
    private const val SDK_KEY = "sdk.version"
    private const val TAG = "ConfigUtils"
    private const val PROPERTIES_FILENAME = "config.properties"
    private const val DATA_SEPARATOR = "::"

    private val properties = Properties()

    /**
     * Keeps this default only when no properties resource is found; if the file loads but lacks
     * the key, it becomes "-".
     */
    var sdkVersion: String = "7.0.1"

    init {
        getResourceAsStream(PROPERTIES_FILENAME)?.let { inputStream ->
            properties.load(inputStream)
            // Only the part before the first "::" is kept, so "7.2.0::abc" gives "7.2.0" and a
            // value without the separator is used as it is.
            sdkVersion = properties.getProperty(SDK_KEY)?.let { keyFullVersion ->
                if (keyFullVersion.contains(DATA_SEPARATOR))
                    keyFullVersion.split(DATA_SEPARATOR).firstOrNull() ?: keyFullVersion
                else keyFullVersion
            } ?: "-"

            LoggingService.writeLog(
                TAG,
                "Properties loaded successfully -> SDK Version : $sdkVersion",
                EnumLogLevel.DEBUG
            )
        }
    }

    private fun getResourceAsStream(resource: String): InputStream? {
        // A null context loader or a missing resource falls back to the class-relative lookup, and
        // null is returned if both fail.
        val `in`: InputStream? = getContextClassLoader()?.getResourceAsStream(resource)
        return `in` ?: javaClass.getResourceAsStream(resource)
    }

    private fun getContextClassLoader(): ClassLoader? {
        return Thread.currentThread().contextClassLoader
    }
}
