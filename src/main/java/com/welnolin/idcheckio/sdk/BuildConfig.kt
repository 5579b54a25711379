package com.welnolin.idcheckio.sdk

/**
 * Build constants of the SDK module. NETWORK_FLAVOR "dev" or "preprod" makes the gateway trust that
 * environment's certificate; any other flavor trusts the system's.
 */
object BuildConfig {
    /**
     * Compile-time constant: code branching on it is fixed at build time.
     */
    const val NETWORK_FLAVOR = "prod"
    const val BUILD_TYPE = "release"
}
