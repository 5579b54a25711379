package com.welnolin.idcheckio.sdk.service.view.customview

/**
 * The capture methods a user picks between: the camera or a file upload; AUTO lets the SDK choose.
 */
enum class RadioType {
    /**
     * Declaration order fixes ordinal() and the order of values().
     */
    AUTO,
    CAMERA_CAPTURE,
    UPLOAD_FILE
}
