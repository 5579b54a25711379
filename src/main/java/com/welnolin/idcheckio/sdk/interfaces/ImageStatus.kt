package com.welnolin.idcheckio.sdk.interfaces

import java.io.Serializable

/**
 * Quality status of a captured image.
 */
enum class ImageStatus : Serializable {
    /**
     * Not the same type as reiki.utils.ImageStatus, which the engine fills.
     */
    QUALITY_OK,
    NO_MRZ_FOUND,
    INVALID_MRZ,
    UNEXPECTED_DOCUMENT_TYPE,
    QUALITY_ERROR_BLUR,
    QUALITY_ERROR_GLARE,
    QUALITY_NOT_VERIFIED
}
