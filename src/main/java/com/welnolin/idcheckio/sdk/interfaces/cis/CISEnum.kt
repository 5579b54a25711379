package com.welnolin.idcheckio.sdk.interfaces.cis

/**
 * The online (CIS) calls a CIS listener is told about.
 */
enum class CISEnum {
    START_LIVENESS,
    GET_TASK,
    /**
     * Fallback for a call that is neither of the two above.
     */
    UNKNOWN
}
