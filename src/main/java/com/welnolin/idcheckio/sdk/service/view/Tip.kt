/*
 * Describes one on-screen hint as a kind, a text resource, an icon resource and an error flag. The
 * companion builders give each kind its fixed text and icon. TutorialMessage combines these tips,
 * sorts them and removes duplicates by type. Error variants come from copying a builder's result
 * with isError set to true.
 */
package com.welnolin.idcheckio.sdk.service.view

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.TipType.*
import java.io.Serializable

/**
 * messageId and imageId are Android resource ids from R.string and R.drawable. isError defaults to
 * false, so the builders make plain tips unless they pass it.
 */
data class Tip(val type: TipType, val messageId: Int, val imageId: Int,
  val isError: Boolean = false) : Serializable {

    companion object {

        fun buildCenterYourFace() = Tip(CENTER_YOUR_FACE,
            R.string.axt_tips_face_keep_center,
            R.drawable.idcheckio_sdk_icon_center_face)

        fun buildKeepEyesOnCamera() = Tip(KEEP_EYES_ON_CAMERA,
            R.string.axt_tips_eyes,
            R.drawable.idcheckio_sdk_icon_eye)

        fun buildAloneInFrontOfCamera() = Tip(ALONE_IN_FONT_OF_CAMERA,
            R.string.axt_tips_single_face,
            R.drawable.idcheckio_sdk_icon_too_many_faces)

        fun buildTurnHeadSlowlyAsExplained() = Tip(TURN_HEAD_SLOWLY_AS_EXPLAINED,
            R.string.axt_tips_slowly_turn_head,
            R.drawable.idcheckio_sdk_icon_right)

        fun buildTakeOffMask() = Tip(TAKE_OFF_MASK,
            R.string.axt_tips_remove_mask,
            R.drawable.idcheckio_sdk_icon_mask)

        /**
         * This is the only builder that marks its tip as an error. It shares its text and icon
         * with buildAloneInFrontOfCamera but has a different type. Because of that,
         * TutorialMessage can keep both tips at once.
         */
        fun buildErrorTooManyFaces() = Tip(ERROR_TOO_MANY_FACES,
            R.string.axt_tips_single_face,
            R.drawable.idcheckio_sdk_icon_too_many_faces,
            isError = true)

        /**
         * This builder reuses the eye icon of buildKeepEyesOnCamera, so two tips can look the same
         * and differ only in text and type.
         */
        fun buildDontHideWithFingers() = Tip(DONT_HIDE_WITH_FINGERS,
            R.string.axt_tips_fingers,
            R.drawable.idcheckio_sdk_icon_eye)

        fun buildAvoidTooDarkOrLightPlaces() = Tip(AVOID_TOO_DARK_OR_LIGHT_PLACES,
            R.string.axt_tips_light,
            R.drawable.idcheckio_sdk_icon_sun)

        fun buildStabilizeDocumentAndCamera() = Tip(STABILIZE_DOCUMENT_AND_CAMERA,
            R.string.axt_tips_document_stabilize,
            R.drawable.idcheckio_sdk_icon_doc_stable)

        fun buildKeepDocumentInCenter() = Tip(KEEP_DOCUMENT_IN_CENTER,
            R.string.axt_tips_document_keep_center,
            R.drawable.idcheckio_sdk_icon_doc_center_vertical)

        /**
         * This builder shares the stable-document icon with buildStabilizeDocumentAndCamera.
         */
        fun buildClosedPassport() = Tip(CLOSED_PASSPORT,
            R.string.axt_tips_nfc_closed_passport,
            R.drawable.idcheckio_sdk_icon_doc_stable)

        fun buildTopDeviceOfToMiddleOfDocument() = Tip(TOP_DEVICE_TO_MIDDLE_OF_DOCUMENT,
            R.string.axt_tips_nfc_middle_document,
            R.drawable.idcheckio_sdk_icon_phone)

        /**
         * This builder shares the centred-document icon with buildKeepDocumentInCenter.
         */
        fun buildDontMoveDuringReading() = Tip(DONT_MOVE,
            R.string.axt_tips_nfc_dont_move,
            R.drawable.idcheckio_sdk_icon_doc_center_vertical)

        fun buildGoodNetwork() = Tip(GOOD_NETWORK,
            R.string.axt_tips_good_network,
            R.drawable.idcheckio_sdk_icon_network)
    }
}
