package com.welnolin.idcheckio.sdk.bean

/**
 * What is shown to the user for confirmation at the end of a capture. The names are those of the
 * engine's eDisplayResult.
 */
enum class ConfirmationType {
    /**
     * Keep the names in step with the engine's eDisplayResult.
     */
    NONE,
    CROPPED_PICTURE,
    DATA_OR_PICTURE
}
