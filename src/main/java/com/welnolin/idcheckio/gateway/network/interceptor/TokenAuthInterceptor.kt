package com.welnolin.idcheckio.gateway.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Holds a single token shared by every client using this object; the field is not volatile or
 * synchronized.
 */
internal object TokenAuthInterceptor : Interceptor {

    var oneTimeToken: String? = null

    fun updateOneTimeToken(token: String) {
        oneTimeToken = token
    }

    /**
     * A request with a "No-Authentication" header keeps the token for the next request; that
     * header is still sent on.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Check for a specific header to disable authentication for certain requests
        if (originalRequest.header("No-Authentication") == null) {
            // Proceed with adding authorization header if oneTimeToken is available
            oneTimeToken?.takeIf { it.isNotBlank() }?.let { token ->

                val authenticatedRequestBuilder = originalRequest.newBuilder()
                    .addHeader("Authorization", "Bearer $token")
                val authenticatedRequest = authenticatedRequestBuilder.build()

                // Cleared before proceeding, so a retried or parallel request goes out without it
                // until a new token is set.
                oneTimeToken = null // One shot !

                return chain.proceed(authenticatedRequest)
            }
        }
        // If the 'No-Authentication' header is present or oneTimeToken is null/blank, proceed with the original request
        return chain.proceed(originalRequest)
    }
}
