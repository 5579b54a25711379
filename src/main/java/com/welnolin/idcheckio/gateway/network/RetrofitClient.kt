package com.welnolin.idcheckio.gateway.network

import android.content.Context
import com.welnolin.idcheckio.gateway.api.MobileGatewayApi
import com.welnolin.idcheckio.gateway.network.interceptor.BaseUrlInterceptor
import com.welnolin.idcheckio.gateway.network.interceptor.CustomHeaderInterceptor
import com.welnolin.idcheckio.gateway.network.interceptor.FileLogger
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.network.ssl.CustomSSLSocketFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Builds the two gateway clients: [api] for the production environments and [apiDev] for the development
 * ones, which also trusts the build flavor's certificate (CustomSSLSocketFactory). Both send the device
 * header and the one-shot bearer token, move each request to the environment's host (BaseUrlInterceptor)
 * and log the exchanges to cacheDir/gateway.log.
 *
 * The base URL before that move is the system property [BASE_URL_PROPERTY], https://gateway.example/ by
 * default; a run points it at a server of this machine with that property.
 */
class RetrofitClient @Inject constructor(context: Context) {

    val api: MobileGatewayApi
    val apiDev: MobileGatewayApi

    init {
        // The system property overrides the default; Retrofit requires this base URL to end with a
        // slash.
        val baseUrl = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL
        // BODY writes headers and full bodies, so gateway.log grows with every exchange.
        val logging = HttpLoggingInterceptor(FileLogger(File(context.cacheDir, LOG_FILE)))
            .setLevel(HttpLoggingInterceptor.Level.BODY)
        // Interceptors run in the order added: logging comes last so it records the moved URL, the
        // device header and the token.
        val builder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_S, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_S, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_S, TimeUnit.SECONDS)
            .addInterceptor(BaseUrlInterceptor)
            .addInterceptor(CustomHeaderInterceptor(context))
            .addInterceptor(TokenAuthInterceptor)
            .addInterceptor(logging)
        api = create(baseUrl, builder.build())

        // A copy of the production client, so the SSL change below reaches apiDev only.
        val devBuilder = builder.build().newBuilder()
        // With no factory for this flavor, or either half null, apiDev keeps the system's trust.
        CustomSSLSocketFactory.build(context)?.let { ssl ->
            if (ssl.sslSocketFactory != null && ssl.trustManager != null) {
                // OkHttp needs both the factory and its trust manager together.
                devBuilder.sslSocketFactory(ssl.sslSocketFactory, ssl.trustManager)
            }
        }
        apiDev = create(baseUrl, devBuilder.build())
    }

    private fun create(baseUrl: String, client: OkHttpClient): MobileGatewayApi =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(MobileGatewayApi::class.java)

    companion object {
        const val BASE_URL_PROPERTY = "idcheckio.gateway.url"
        private const val DEFAULT_BASE_URL = "https://gateway.example/"
        private const val LOG_FILE = "gateway.log"
        private const val TIMEOUT_S = 30L
    }
}
