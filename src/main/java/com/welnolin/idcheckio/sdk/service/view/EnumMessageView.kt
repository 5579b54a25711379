/*
 * Pairs each scan, liveness, video-scan and end-of-flow message with a string resource and a
 * picture resource, so a caller picks one constant and reads both ids from it. isVideo defaults to
 * false, and only constants that pass true are video entries. In those, the second id points to a
 * raw clip instead of a drawable.
 */
package com.welnolin.idcheckio.sdk.service.view

import com.welnolin.idcheckio.sdk.R

/**
 * msgId is a string resource. iconId is a drawable resource, except when isVideo is true, where it
 * is a raw resource, so code reading iconId needs isVideo to know which loader fits.
 */
enum class EnumMessageView(val msgId: Int, val iconId: Int, val isVideo: Boolean = false) {
    DISPLAY_APPERTURE(R.string.axt_scan_apperture, R.drawable.idcheckio_sdk_apperture_tint),
    DISPLAY_MRZ(R.string.axt_scan_mrz, R.drawable.idcheckio_sdk_mrz_tint),
    /**
     * Uses the blur text with a stability icon. The same axt_scan_blur string also backs
     * IMAGE_BLUR, LIVENESS_QA_TOO_BLUR and LIVENESS_QA_MOTION_ABORT_TOOBLURY, so editing that
     * string changes all four messages.
     */
    DISPLAY_MOTION(R.string.axt_scan_blur, R.drawable.idcheckio_sdk_icon_doc_stable_vertical),
    OCR_SUCCEEDED_WITHOUT_MRZ_THIS_SIDE(R.string.axt_scan_wrong_side, R.drawable.idcheckio_sdk_icon_verso),
    REJECTED_DOCUMENT(R.string.axt_error_rejected, R.drawable.idcheckio_sdk_mrz_tint),
    FALCON_NETWORK_RECO_LATER_GENERIC(R.string.axt_liveness_reco_later, R.drawable.idcheckio_sdk_icon_info),
    FALCON_NETWORK_RECO_LATER_SATURATED(R.string.axt_liveness_reco_later_saturated, R.drawable.idcheckio_sdk_icon_info),
    FALCON_NETWORK_ABORTED_TOKEN(R.string.axt_liveness_aborted_token, R.drawable.idcheckio_sdk_icon_info),
    OCR_SUCCEEDED_WITHOUT_MRZ_DOCUMENT(R.string.axt_invalid, R.drawable.idcheckio_sdk_mrz_tint),
    SHOW_ZOOM(R.string.axt_scan_zoom, R.drawable.idcheckio_sdk_icon_zoom),
    IMAGE_BLUR(R.string.axt_scan_blur, R.drawable.idcheckio_sdk_blur_tint),
    IMAGE_GLARE(R.string.axt_scan_glare, R.drawable.idcheckio_sdk_glare_tint),
    LIVENESS_QA_ACQUIRING_DATA(R.string.axt_liveness_qa_analysis, R.drawable.idcheckio_sdk_icon_info),
    LIVENESS_QA_TOO_BLUR(R.string.axt_scan_blur, R.drawable.idcheckio_sdk_face_blur_tint),
    LIVENESS_QA_WRONG_EXPOSURE(R.string.axt_liveness_qa_wrong_exposure, R.drawable.idcheckio_sdk_icon_warning),
    LIVENESS_QA_EXPOSURE_SIDE(R.string.axt_liveness_qa_exposure_side, R.drawable.idcheckio_sdk_icon_warning),
    LIVENESS_QA_ROLLING_INTENSITY(R.string.axt_liveness_qa_rolling_intensity, R.drawable.idcheckio_sdk_icon_warning),
    LIVENESS_QA_FACE_DETECTION(R.string.axt_liveness_qa_no_face, R.drawable.idcheckio_sdk_icon_cross),
    LIVENESS_QA_TOO_MANY_FACES(R.string.axt_liveness_qa_multiple_faces, R.drawable.idcheckio_sdk_icon_too_many_faces),
    LIVENESS_QA_FACE_TOO_SMALL(R.string.axt_liveness_qa_face_small, R.drawable.idcheckio_sdk_icon_zoom),
    LIVENESS_QA_FACE_TOO_BIG(R.string.axt_liveness_qa_face_big, R.drawable.idcheckio_sdk_icon_warning),
    LIVENESS_QA_NOT_CENTERED(R.string.axt_center_your_face, R.drawable.idcheckio_sdk_icon_warning),
    LIVENESS_QA_MOTION(R.string.axt_liveness_qa_be_still, R.drawable.idcheckio_sdk_icon_info),
    LIVENESS_QA_MOTION_TURN_HEAD_RIGHT(R.string.axt_liveness_qa_motion_turn_right, R.drawable.idcheckio_sdk_face_rotation_right_tint),
    LIVENESS_QA_MOTION_TURN_HEAD_BACK(R.string.axt_liveness_qa_motion_turn_back, R.drawable.idcheckio_sdk_face_rotation_center_tint),
    LIVENESS_QA_MOTION_ABORT_TOOBIG(R.string.axt_liveness_qa_motion_too_big, R.drawable.idcheckio_sdk_icon_warning),
    /**
     * Has the same text and icon as LIVENESS_QA_FACE_DETECTION, so the two differ only by name and
     * ordinal.
     */
    LIVENESS_QA_MOTION_ABORT_LOSTFACE(R.string.axt_liveness_qa_no_face, R.drawable.idcheckio_sdk_icon_cross),
    LIVENESS_QA_MOTION_ABORT_TOOBLURY(R.string.axt_scan_blur, R.drawable.idcheckio_sdk_face_blur_tint),
    LIVENESS_QA_MOTION_ABORT_TRANSLATE(R.string.axt_liveness_qa_motion_trans_not_rot, R.drawable.idcheckio_sdk_face_rotation_center_tint),
    /**
     * Carries the same ids as LIVENESS_QA_ACQUIRING_DATA, so only the constant itself tells them
     * apart.
     */
    LIVENESS_QA_SECURE_WAIT(R.string.axt_liveness_qa_analysis, R.drawable.idcheckio_sdk_icon_info),
    LIVENESS_QA_ENV_TOO_BRIGHT(R.string.axt_liveness_qa_too_bright, R.drawable.idcheckio_sdk_icon_warning),
    LIVENESS_QA_SCREEN_BRIGHTNESS_TOO_LOW(R.string.axt_liveness_qa_screen_bright, R.drawable.idcheckio_sdk_icon_warning),
    VIDEOIDSCAN_TILT_DOCUMENT_VERTICALLY(R.string.axt_doc_liveness_tilt_document_vertically, R.drawable.idcheckio_sdk_icon_tilt),
    VIDEOIDSCAN_RECORD_PENDING(R.string.axt_doc_liveness_record_pending, R.drawable.idcheckio_sdk_icon_tilt),
    /**
     * DOCUMENT_LOST, GET_DOCUMENT_CENTERED and GET_DOCUMENT_FLAT_CENTERED hold identical ids, so a
     * lookup by msgId or iconId cannot tell them apart; compare the constants directly.
     */
    VIDEOIDSCAN_DOCUMENT_LOST(R.string.axt_doc_liveness_center_document, R.drawable.idcheckio_sdk_icon_doc_center_vertical),
    VIDEOIDSCAN_GET_DOCUMENT_CENTERED(R.string.axt_doc_liveness_center_document, R.drawable.idcheckio_sdk_icon_doc_center_vertical),
    VIDEOIDSCAN_PUT_FACE_IN_TARGET(R.string.axt_doc_liveness_put_document_face_in_target, R.drawable.idcheckio_sdk_icon_portrait),
    VIDEOIDSCAN_HOLD_POSITION(R.string.axt_liveness_qa_be_still, R.drawable.idcheckio_sdk_icon_doc_stable_vertical),
    VIDEOIDSCAN_GET_DOCUMENT_FLAT_CENTERED(R.string.axt_doc_liveness_center_document, R.drawable.idcheckio_sdk_icon_doc_center_vertical),
    THANKS(R.string.axt_thanks, R.drawable.idcheckio_sdk_icon_check),
    UPLOAD(R.string.axt_message_view_upload, R.drawable.idcheckio_sdk_icon_timelapse),
    CROP_YOUR_DOCUMENT(R.string.axt_adjust_crop_toast, R.drawable.idcheckio_sdk_icon_crop),
    /**
     * Passes true for isVideo, so iconId here is a raw resource holding a clip, not a drawable.
     */
    HAND_VIDEO(R.string.axt_liveness_hand, R.raw.selfie_challenge_hand_1, true),
    /**
     * Shares its text with LIVENESS_QA_MOTION_TURN_HEAD_RIGHT but shows a clip instead of the
     * rotation icon.
     */
    MOTION_VIDEO(R.string.axt_liveness_qa_motion_turn_right, R.raw.selfie_challenge_turn_1, true)
}
