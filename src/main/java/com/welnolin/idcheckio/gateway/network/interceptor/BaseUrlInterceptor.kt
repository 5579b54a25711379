package com.welnolin.idcheckio.gateway.network.interceptor

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.SdkEnvironmentInternal
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Rewrites host and port of every request it sees while a base URL is set; scheme and path are
 * kept as built by the caller.
 */
internal object BaseUrlInterceptor : Interceptor {

    // Setting: host:port of the LOCALHOST environment's gateway (the tests point it at this machine)
    const val LOCALHOST_PROPERTY = "idcheckio.gateway.localhost"

    // Default value of the https port
    const val DEFAULT_HTTPS_PORT = 443

    // Use @Volatile for thread safety
    @Volatile
    private var baseUrl: String? = null

    /**
     * Update the baseUrl in runtime depending on the environment configured by the App
     */
    fun updateBaseUrl() {
        // Re-reads the environment on each call, so this must run again after the environment
        // changes or requests keep the old host.
        baseUrl = when (Idcheckio.environment) {
            SdkEnvironmentInternal.DEMO -> "gateway-demo.example"
            SdkEnvironmentInternal.PREPROD -> "gateway.preprod.example"
            SdkEnvironmentInternal.QUALIF -> "gateway.qualif.example"
            SdkEnvironmentInternal.QUALIF_FEATURE -> "feature.qualif.example"
            SdkEnvironmentInternal.ANSER -> "test-host-c.example:8448"
            SdkEnvironmentInternal.VAGONBREI -> "test-host-b.example:8448"
            SdkEnvironmentInternal.AQUILA -> "test-host-a.example:8448"
            SdkEnvironmentInternal.LOCALHOST -> System.getProperty(LOCALHOST_PROPERTY) ?: "192.168.1.69:8448"
            SdkEnvironmentInternal.PVID_QUALIF -> "gateway.partner-qualif.example"
            SdkEnvironmentInternal.PVID_PROD -> "gateway.partner.example"
            else -> "gateway.example"
        }
    }

    /**
     * Reads the volatile field once into a local so one request never mixes two base URLs set
     * mid-call.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val currentBaseUrl = baseUrl

        // Null until updateBaseUrl() has run; until then requests go out unchanged.
        if (currentBaseUrl != null) {
            LoggingService.writeLog("BaseUrlInterceptor", "intercept() -> url = '${originalRequest.url}', baseUrl = '$currentBaseUrl'", EnumLogLevel.DEBUG)

            val newUrlBuilder = originalRequest.url.newBuilder()

            // Split baseUrl to extract hostname and port (if present)
            val baseUrlComponents = currentBaseUrl.split(":")

            // Apply Base URL logic
            newUrlBuilder.host(baseUrlComponents[0]) // Set hostname

            // Handle port if specified
            if (baseUrlComponents.size > 1) {
                // Takes the part after the first colon, e.g. "test-host-b.example:8448" gives host
                // "test-host-b.example" and port 8448; a non-numeric port throws
                // NumberFormatException here.
                val baseUrlPort = baseUrlComponents[1].toInt() // Extract port
                newUrlBuilder.port(baseUrlPort)
            } else {
                // Default to HTTPS port if not specified
                newUrlBuilder.port(DEFAULT_HTTPS_PORT)
            }

            // Build the new URL
            val newUrl = newUrlBuilder.build()

            // Create a new request with the modified URL
            val newRequest = originalRequest.newBuilder()
                .url(newUrl)
                .build()

            // Proceed with the modified request
            return chain.proceed(newRequest)
        }

        // If baseUrl is not set, use the original request
        return chain.proceed(originalRequest)
    }
}
