/*
 * Maps each backend environment to a pair of endpoints: a secure WebSocket address for the gateway
 * and an HTTPS beacon address. In every entry the beacon address is the WebSocket address with its
 * scheme changed to https and a beacon path with an exception query added, so a new entry must
 * keep both strings in step. Being internal, the enum can only be chosen from code in this module.
 */
package com.welnolin.idcheckio.sdk.bean

/**
 * Environment to configure backoffice and gateway urls (wss).
 */
internal enum class FalconEnvironmentInternal(val wss: String, val beaconUrl: String) {
    /**
     * QUALIF_FEATURE, QUALIF, VAGONBREI, ANSER, AQUILA and LOCALHOST all carry the same pair of
     * addresses, so choosing among them changes no endpoint.
     */
    QUALIF_FEATURE(
        "wss://falcon-qualif.vendor.example/master",
        "https://falcon-qualif.vendor.example/master/beacon/?exception=true"
    ),
    QUALIF(
        "wss://falcon-qualif.vendor.example/master",
        "https://falcon-qualif.vendor.example/master/beacon/?exception=true"
    ),
    DEMO(
        "wss://falcon-demo.vendor.example/wss-falcon",
        "https://falcon-demo.vendor.example/wss-falcon/beacon/?exception=true"
    ),
    PREPROD(
        "wss://sdkmobile-preprod.vendor.example/wss-falcon",
        "https://sdkmobile-preprod.vendor.example/wss-falcon/beacon/?exception=true"
    ),
    PROD(
        "wss://sdkmobile.vendor.example/wss-falcon",
        "https://sdkmobile.vendor.example/wss-falcon/beacon/?exception=true"
    ),
    VAGONBREI(
        "wss://falcon-qualif.vendor.example/master",
        "https://falcon-qualif.vendor.example/master/beacon/?exception=true"
    ),
    ANSER(
        "wss://falcon-qualif.vendor.example/master",
        "https://falcon-qualif.vendor.example/master/beacon/?exception=true"
    ),
    AQUILA(
        "wss://falcon-qualif.vendor.example/master",
        "https://falcon-qualif.vendor.example/master/beacon/?exception=true"
    ),
    LOCALHOST(
        "wss://falcon-qualif.vendor.example/master",
        "https://falcon-qualif.vendor.example/master/beacon/?exception=true"
    ),
    /**
     * The two PVID entries use hosts of their own that no other entry shares.
     */
    PVID_PROD(
        "wss://sdkweb-pvid.vendor.example/wss-falcon",
        "https://sdkweb-pvid.vendor.example/wss-falcon/beacon/?exception=true"
    ),
    PVID_QUALIF(
        "wss://sdkweb-pvid-qualif.vendor.example/wss-falcon",
        "https://sdkweb-pvid-qualif.vendor.example/wss-falcon/beacon/?exception=true"
    )
}
