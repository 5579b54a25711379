package com.welnolin.idcheckio.sdk.bean

/**
 * Activation of an optional step: DISABLED, ENABLED (may be skipped) or FORCED. The names are those
 * of the engine's eForceable.
 */
enum class Forceable {
    /**
     * Keep the names in step with the engine's eForceable.
     */
    DISABLED,
    ENABLED,
    FORCED
}
