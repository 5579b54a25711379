package com.welnolin.idcheckio.sdk.bean

/**
 * State of the camera's auto focus.
 */
enum class AutoFocusStatus {
    UNAVAILABLE,
    STOPPED,
    IN_PROGRESS,
    SUCCESS,
    FAIL,
    BLOCK
}
