package com.welnolin.idcheckio.sdk.interfaces.cis

/**
 * Kind of document sent to the online service; the name is what the server receives.
 */
enum class CISType {
    /**
     * Names are sent as they stand, so renaming a constant changes the request.
     */
    ID,
    LIVENESS,
    CHEQUE,
    CAR_REGISTRATION,
    PORTRAIT,
    OTHER
}
