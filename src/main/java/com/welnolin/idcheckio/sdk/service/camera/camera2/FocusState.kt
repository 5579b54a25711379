/*
 * Names the three focus statuses tracked by the Camera2 service.
 */
package com.welnolin.idcheckio.sdk.service.camera.camera2

/**
 * Focus statuses
 */
internal enum class FocusState {
    FOCUS_STARTED, FOCUS_ASKED, FOCUS
}
