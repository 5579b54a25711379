/*
 * Enumerates the kinds of tutorial screen, plus the HIDE_TUTORIAL variants and DUMMY; Serializable
 * so a value can be stored in a Bundle.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial

import java.io.Serializable

enum class TutorialType : Serializable {
    ACTIVATE_NFC,
    START_NFC,
    BIO_LIVENESS,
    DOC_LIVENESS,
    DOC_LIVENESS_RETRY,
    SPEECH,
    QUALITY_RETRY,
    SECOND_SIDE,
    SECOND_SIDE_WITH_SIGNATURE,
    SECOND_SIDE_SKIPPABLE,
    FATAL_NETWORK_TOO_SLOW,
    FATAL_VIDEO_RESOLUTION_TOO_LOW,
    EXTRACTED_DATA,
    CROPPED_PICTURE,
    VALID_ID_PICTURE,
    LIVENESS_END,
    VIDEO_SCAN_END,
    HIDE_TUTORIAL,
    HIDE_TUTORIAL_FOR_AUDIO_VIDEO,
    DUMMY
}
