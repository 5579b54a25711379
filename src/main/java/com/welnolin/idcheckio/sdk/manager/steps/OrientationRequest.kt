package com.welnolin.idcheckio.sdk.manager.steps

/**
 * The screen orientation a step asks for.
 */
enum class OrientationRequest {
    DONT_CHANGE,
    FORCE_FROM_PARAMETER,
    FORCE_PORTRAIT
}
