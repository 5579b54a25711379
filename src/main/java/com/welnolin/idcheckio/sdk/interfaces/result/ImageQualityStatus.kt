package com.welnolin.idcheckio.sdk.interfaces.result

import java.io.Serializable

/**
 * Set only inside the SDK; stays null when no CIS quality check result was received.
 */
enum class ImageQualityStatus : Serializable {
    /**
     * Status send if CIS has validated your documents.
     */
    STATUS_OK,

    /**
     * Status send if CIS has detected a quality issue on your documents.
     */
    QUALITY_ISSUE,

    /**
     * Status send if CIS has detected a truncated document.
     */
    TRUNCATED_DOCUMENT,
}
