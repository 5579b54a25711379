/*
 * Lists the drawing styles, each mapped to an implementation by QuadDisplay.build.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview.quad

enum class QuadDisplayType {

    SIMPLE_QUAD,
    CROP_QUAD,
    COMPLETE_CROP_QUAD,
    COMPLETE_FACE_MASK,
    FACE_TARGET,
    PROGRESS_QUAD
}
