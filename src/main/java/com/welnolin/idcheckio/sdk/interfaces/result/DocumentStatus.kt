package com.welnolin.idcheckio.sdk.interfaces.result

/**
 * Validity of a document as read by the engine.
 */
enum class DocumentStatus {
    UNKNOWN,
    VALID,
    INVALID
}
