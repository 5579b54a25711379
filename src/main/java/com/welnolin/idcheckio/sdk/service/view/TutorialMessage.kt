/*
 * Builds the tip list for one or more tutorial ids, added one after another. Each id adds a fixed
 * set of tips or sets an error flag. addTips keeps at most one tip per type and moves error tips
 * to the front. containErrors then reports whether the screen shows an error.
 */
@file:JvmName("TutorialMessageKt")

package com.welnolin.idcheckio.sdk.service.view

import com.welnolin.idcheckio.sdk.utils.extension.exhaustive
import java.io.Serializable

class TutorialMessage : Serializable {

    /**
     * The newest error tip comes first and plain tips follow in the order they were added. This
     * list is only changed through addTips.
     */
    private val storedTips = mutableListOf<Tip>()

    /**
     * Only VIDEOIDSCAN_ERROR_GENERIC sets this flag. It marks an error without adding a tip.
     */
    private var forcedError = false

    /**
     * The getter returns storedTips itself, typed as a read-only List, so callers see tips added
     * later.
     */
    val tips: List<Tip>
        get() = storedTips

    /**
     * This is true if the flag is set or any stored tip is an error, for example after
     * MOTION_ERROR_FACE_MASK.
     */
    fun containErrors() =
        forcedError || storedTips.any { it.isError }

    fun addTutorialMessageType(type: TutorialId) {
        when (type) {
            TutorialId.FACE -> addTips(
                listOf(
                    Tip.buildCenterYourFace(),
                    Tip.buildKeepEyesOnCamera(),
                    Tip.buildAloneInFrontOfCamera()
                )
            )
            TutorialId.ERROR_TOO_MANY_FACES -> addTips(listOf(Tip.buildErrorTooManyFaces()))
            TutorialId.MOTION -> addTips(
                listOf(
                    Tip.buildTurnHeadSlowlyAsExplained(),
                    Tip.buildTakeOffMask()
                )
            )
            // The error ids reuse a plain tip and copy it with isError set to true. addTips then
            // replaces the plain tip of the same type with the error copy.
            TutorialId.MOTION_ERROR_NO_FACE,
            TutorialId.MOTION_ERROR_GENERIC ->
                addTips(listOf(Tip.buildCenterYourFace().copy(isError = true)))
            TutorialId.MOTION_ERROR_TOO_SLOW,
            TutorialId.MOTION_ERROR_TOO_FAST ->
                addTips(listOf(Tip.buildTurnHeadSlowlyAsExplained().copy(isError = true)))
            TutorialId.MOTION_ERROR_FACE_MASK ->
                addTips(listOf(Tip.buildTakeOffMask().copy(isError = true)))
            // DOC and the two FATAL ids add no tips and set no flag.
            TutorialId.DOC -> Unit
            TutorialId.VIDEOIDSCAN -> addTips(
                listOf(
                    Tip.buildDontHideWithFingers(),
                    Tip.buildAvoidTooDarkOrLightPlaces(),
                    Tip.buildStabilizeDocumentAndCamera(),
                    Tip.buildKeepDocumentInCenter()
                )
            )
            TutorialId.VIDEOIDSCAN_ERROR_GENERIC -> forceError()
            TutorialId.EMRTD_CUSTOM_TIPS -> addTips(
                listOf(
                    Tip.buildClosedPassport(),
                    Tip.buildTopDeviceOfToMiddleOfDocument(),
                    Tip.buildDontMoveDuringReading(),
                    Tip.buildGoodNetwork()
                )
            )
            TutorialId.ERROR_EMRTD_MOVE_SLOWLY ->
                addTips(listOf(Tip.buildDontMoveDuringReading().copy(isError = true)))
            TutorialId.ERROR_EMRTD_KEEP_PHONE_ON_DOC ->
                addTips(listOf(Tip.buildTopDeviceOfToMiddleOfDocument().copy(isError = true)))
            TutorialId.SPEECH -> addTips(
                listOf(
                    Tip.buildCenterYourFace(),
                    Tip.buildKeepEyesOnCamera(),
                    Tip.buildAloneInFrontOfCamera()
                )
            )
            TutorialId.FATAL_NETWORK_TOO_SLOW,
            TutorialId.FATAL_VIDEO_RESOLUTION_TOO_LOW -> Unit
        }.exhaustive
    }

    private fun forceError() {
        forcedError = true
    }

    private fun addTips(tips: List<Tip>) {
        tips.forEach {
            when {
                // Example: FACE gives [CENTER, EYES, ALONE]. MOTION_ERROR_NO_FACE then drops
                // CENTER and puts its error copy first, giving [CENTER(error), EYES, ALONE].
                it.isError     -> {
                    // Remove any stored tip of the same type
                    storedTips.removeAll { tip -> tip.type == it.type }
                    // Insert error tip at top of list
                    storedTips.add(0, it)
                }
                // A plain tip is skipped if its type is already present, even as an error. Because
                // of this, a later plain tip never replaces an error.
                !storedTips.any { tip -> tip.type == it.type } -> storedTips.add(it)
            }
        }
    }
}

const val TUTORIAL_ID_DELIMITER = "+"
