/*
 * Lists the tutorial screens, each with a fixed string code. fromCode turns a code string back
 * into its constant. TutorialMessage maps each constant to the tips it shows.
 */
package com.welnolin.idcheckio.sdk.service.view

import java.io.Serializable

enum class TutorialId(val code: String) : Serializable {
    FACE("face"),
    ERROR_TOO_MANY_FACES("facematch-error-too-many-faces"),
    MOTION("motion"),
    MOTION_ERROR_NO_FACE("motion-error-no-face"),
    MOTION_ERROR_GENERIC("motion-error-generic"),
    MOTION_ERROR_TOO_SLOW("motion-error-too-slow"),
    MOTION_ERROR_TOO_FAST("motion-error-too-fast"),
    MOTION_ERROR_FACE_MASK("motion-error-face-mask"),
    DOC("doc"),
    VIDEOIDSCAN("videoidscan"),
    VIDEOIDSCAN_ERROR_GENERIC("videoidscan-error-generic"),
    SPEECH("speech"),
    EMRTD_CUSTOM_TIPS("emrtd-custom-tips"),
    ERROR_EMRTD_MOVE_SLOWLY("emrtd-move-slowly"),
    ERROR_EMRTD_KEEP_PHONE_ON_DOC("emrtd-keep-phone-on-doc"),
    FATAL_NETWORK_TOO_SLOW("network-too-slow"),
    FATAL_VIDEO_RESOLUTION_TOO_LOW("video-resolution-too-low");

    companion object {
        /**
         * This map is built once from every constant, keyed by code. If two codes were the same,
         * associateBy would keep only the later constant.
         */
        private val map = values().associateBy(TutorialId::code)

        @JvmStatic
        fun fromCode(code: String) = map[code]
    }
}
