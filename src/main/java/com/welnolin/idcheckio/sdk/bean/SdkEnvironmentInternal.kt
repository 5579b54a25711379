/*
 * Internal copy of the SdkEnvironment constants, converted by matching constant names.
 */
package com.welnolin.idcheckio.sdk.bean

enum class SdkEnvironmentInternal {
    NONE,
    LOCALHOST,
    AQUILA,
    VAGONBREI,
    ANSER,
    QUALIF,
    QUALIF_FEATURE,
    DEMO,
    PREPROD,
    PROD,
    PVID_PROD,
    PVID_QUALIF;

    companion object {
        /**
         * valueOf throws IllegalArgumentException if the input's name has no constant here.
         */
        fun fromSdkEnvironment(input: SdkEnvironment) = valueOf(input.name)
    }
}
