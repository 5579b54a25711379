/*
 * Adds a device-id header to every request passing through this OkHttp interceptor, reading the id
 * once when the instance is built.
 */
package com.welnolin.idcheckio.gateway.network.interceptor

import android.content.Context
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor which adds the header 'axt_origin-user-device-id' holding the device id.
 */
internal class CustomHeaderInterceptor(val context: Context) : Interceptor {

    val key = "axt_origin-user-device-id"

    /**
     * The !! throws during construction if DeviceUtils returns null, so no instance exists without
     * an id.
     */
    val value: String = DeviceUtils.getIMEI(context)!!

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response =
        chain
            .proceed(
                chain
                    .request()
                    .newBuilder()
                    .addHeader(key, value)
                    .build()
            )
}
