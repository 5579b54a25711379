/*
 * Enumerates the SDK environment values, with NONE being one of them.
 */
package com.welnolin.idcheckio.sdk.bean

enum class SdkEnvironment {
    NONE, DEMO, PROD, PVID_PROD;
}
