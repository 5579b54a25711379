/*
 * Kinds of image-view mask that MaskState switches between.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

enum class MaskType {
    CROP_INDETERMINATE,
    CROP_DETERMINATE,
    LIVENESS_IDLE_FOUR_SLICES,
    LIVENESS_FINITE,
    LIVENESS_INDETERMINATE,
    SELFIE_INDETERMINATE,
    LIVENESS_FULL
}
