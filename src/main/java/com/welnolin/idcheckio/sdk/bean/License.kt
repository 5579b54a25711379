package com.welnolin.idcheckio.sdk.bean

/**
 * Any information regarding the Shield license
 */
data class License(
    /**
     * Shield license key
     */
    val clientId: String? = null,

    /**
     * Shield API key
     */
    val clientSecret: String? = null,

    /**
     * List of allowed android packagename
     */
    val androidBundleIds: List<String>? = null,

    /**
     * List of allowed iOS package bundle identifiers
     */
    val iosBundleIds: List<String>? = null,

    /**
     * Shield license expiry date
     */
    val expirationDate: String? = null,

    /**
     * True if the client logo has to be hidden
     */
    val hideLogo: Boolean? = false,

    /**
     * Shield environment, including the url base
     */
    val environment: SdkEnvironment = SdkEnvironment.NONE
)
