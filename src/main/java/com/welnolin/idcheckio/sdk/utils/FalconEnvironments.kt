/*
 * Defines endpoints for six environments (demo, qualif, preprod, prod, PVID qualif and PVID prod)
 * as compile-time string constants. Each environment's host path is private and is combined into a
 * wss WebSocket URL and an https beacon URL, while the bare hosts are exposed separately.
 */
package com.welnolin.idcheckio.sdk.utils

internal object FalconEnvironments {

    const val TOKEN_QUERY_PARAMETER_KEY = "token"

    // WSS environments
    private const val FALCON_WSS = "wss://"
    /**
     * Most paths end in /wss-falcon; the qualif path ends in /master instead, and the beacon path
     * is appended after it the same way.
     */
    private const val FALCON_DEMO_URL = "falcon-demo.vendor.example/wss-falcon"
    private const val FALCON_QUALIF_URL = "falcon-qualif-front.hpc.vendor.example/master"
    private const val FALCON_PREPROD_URL = "sdkmobile-service.preprod.vendor.example/wss-falcon"
    private const val FALCON_PROD_URL = "sdkmobile.service.example/wss-falcon"
    private const val FALCON_PVID_QUALIF_URL = "sdkweb.pvid-qualif.vendor.example/wss-falcon"
    private const val FALCON_PVID_PROD_URL = "sdkweb.pvid.vendor.example/wss-falcon"

    // HOST environments
    const val FALCON_DEMO_HOST = "vendor.example"
    /**
     * Demo and qualif share the same host value.
     */
    const val FALCON_QUALIF_HOST = "vendor.example"
    const val FALCON_PREPROD_HOST = "preprod.vendor.example"
    const val FALCON_PROD_HOST = "service.example"
    const val FALCON_PVID_QUALIF_HOST = "pvid-qualif.vendor.example"
    const val FALCON_PVID_PROD_HOST = "pvid.vendor.example"

    // WebSocket URLs
    const val FALCON_DEMO_URL_WEBSOCKET = FALCON_WSS + FALCON_DEMO_URL
    const val FALCON_QUALIF_URL_WEBSOCKET = FALCON_WSS + FALCON_QUALIF_URL
    const val FALCON_PREPROD_URL_WEBSOCKET = FALCON_WSS + FALCON_PREPROD_URL
    const val FALCON_PROD_URL_WEBSOCKET = FALCON_WSS + FALCON_PROD_URL
    const val FALCON_PVID_QUALIF_URL_WEBSOCKET = FALCON_WSS + FALCON_PVID_QUALIF_URL
    const val FALCON_PVID_PROD_URL_WEBSOCKET = FALCON_WSS + FALCON_PVID_PROD_URL

    // Beacon URLs
    private const val FALCON_BEACON_PROTOCOL = "https://"
    /**
     * The beacon path, with its exception=true query, is appended directly after each WebSocket
     * host path, so every beacon sits under its environment's WebSocket path.
     */
    private const val FALCON_BEACON_PATH = "/beacon/?exception=true"

    const val FALCON_DEMO_URL_BEACON = FALCON_BEACON_PROTOCOL + FALCON_DEMO_URL + FALCON_BEACON_PATH
    const val FALCON_QUALIF_URL_BEACON = FALCON_BEACON_PROTOCOL + FALCON_QUALIF_URL + FALCON_BEACON_PATH
    const val FALCON_PREPROD_URL_BEACON = FALCON_BEACON_PROTOCOL + FALCON_PREPROD_URL + FALCON_BEACON_PATH
    const val FALCON_PROD_URL_BEACON = FALCON_BEACON_PROTOCOL + FALCON_PROD_URL + FALCON_BEACON_PATH
    const val FALCON_PVID_QUALIF_URL_BEACON = FALCON_BEACON_PROTOCOL + FALCON_PVID_QUALIF_URL + FALCON_BEACON_PATH
    const val FALCON_PVID_PROD_URL_BEACON = FALCON_BEACON_PROTOCOL + FALCON_PVID_PROD_URL + FALCON_BEACON_PATH
}
