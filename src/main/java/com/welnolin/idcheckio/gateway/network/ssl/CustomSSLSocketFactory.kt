package com.welnolin.idcheckio.gateway.network.ssl

import android.content.Context
import com.welnolin.idcheckio.sdk.BuildConfig
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Pins trust to one bundled certificate chosen by the build flavor; returns null when there is
 * none or setup fails.
 */
internal object CustomSSLSocketFactory {

    const val TAG: String = "CustomSSLSocketFactory"

    /**
     * Represents the result of building a CustomSSLSocketFactory,
     * containing the configured SSLSocketFactory and the X509TrustManager.
     */
    internal data class Result(
        val sslSocketFactory: SSLSocketFactory?,
        val trustManager: X509TrustManager?
    )

    /**
     * Builds a custom SSLFactory that trusts only our own server certificates.
     */
    fun build(context: Context): Result? {
        /**
         * Every checked failure below ends in a null result, so callers must handle null and fall
         * back themselves.
         */
        try {
            // Create our CertificateFactory
            val cf: CertificateFactory = CertificateFactory.getInstance("X.509")

            // Only "dev" and "preprod" have a certificate; any other flavor logs and returns null,
            // leaving the caller's default trust.
            val resId = when (BuildConfig.NETWORK_FLAVOR) {
                "dev" -> R.raw.dev_certificate        // Dev server certificate
                "preprod" -> R.raw.preprod_certificate  // PreProd server certificate
                else -> {
                    LoggingService.writeLog(TAG, "No matching certificate for flavor '${BuildConfig.NETWORK_FLAVOR}'", EnumLogLevel.DEBUG)
                    null
                }
            }

            // Open the certificate file from res/raw
            val certStream = resId?.let { context.resources.openRawResource(it) } ?: return null

            // The stream is closed by use() even if parsing throws.
            val ca: Certificate = certStream.buffered().use {
                cf.generateCertificate(it)
            }
            LoggingService.writeLog(TAG, "ca=${(ca as? X509Certificate)?.subjectDN}", EnumLogLevel.DEBUG)

            // Create a KeyStore containing our root CA
            val keyStoreType = KeyStore.getDefaultType()
            // load(null, null) creates an empty keystore in memory; it must run before any entry
            // is added.
            val keyStore = KeyStore.getInstance(keyStoreType).apply {
                load(null, null)
                setCertificateEntry("ca", ca)
            }

            // Create a TrustManager that trusts the CAs in our KeyStore
            val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
            // Initialised with only this keystore, so only chains ending at this one certificate
            // are accepted, not the system CAs.
            val tmf = TrustManagerFactory.getInstance(tmfAlgorithm).apply {
                init(keyStore)
            }

            // Create an SSLContext that uses our TrustManager
            val sslContext = SSLContext.getInstance("TLS").apply {
                // No key managers, so no client certificate is offered; a null random means the
                // default source.
                init(null, tmf.trustManagers, null)
            }
            // Use the SSLContext with the custom TrustManager
            return Result(
                sslContext.socketFactory,
                tmf.trustManagers.firstOrNull() as X509TrustManager?
            )
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        } catch (e: CertificateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

}
