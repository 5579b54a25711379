/*
 * Turns a "+"-joined string of tutorial codes into a Result holding a tutorial type and a
 * TutorialMessage. process splits the string and lets determineTutorialType pick the type from the
 * first code that belongs to a known group. For START_NFC it also appends the eMRTD custom-tips
 * code. Every resulting code is then resolved through TutorialId.fromCode. Codes that cannot be
 * resolved are logged and skipped, and a type that cannot be determined is logged but still
 * returned as null.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.specific

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.TutorialId
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType

private const val LOG_TAG = "ShowTutorial"

class ShowTutorial {

    data class Result(val tutorialType: TutorialType?, val tutorialMessage: TutorialMessage)

    fun process(tutorialIds: String): Result {
        LoggingService.writeLog(LOG_TAG, "showTutorial($tutorialIds)", EnumLogLevel.DEBUG)
        var ids = tutorialIds.split("+")
        val type = determineTutorialType(ids)

        when (type) {
            null -> { LoggingService.writeLog(LOG_TAG, "showTutorial: the tutorial type couldn't be determined from ids: $ids'", EnumLogLevel.ERROR) }
            // The custom-tips code is appended after the split codes so that the loop below
            // resolves it like the others; it is added even if the input already contained it.
            TutorialType.START_NFC -> {
                // In the NFC case, ensure that the custom tips are passed
                ids = ids.toMutableList().apply {
                    add(TutorialId.EMRTD_CUSTOM_TIPS.code)
                }
            }
            else -> {}
        }

        // Rebuild the TutorialMessage from the split values
        val tutorialMessage = TutorialMessage().apply {
            ids.forEach {
                val tutorialMessageId = TutorialId.fromCode(it)

                if (tutorialMessageId != null) {
                    addTutorialMessageType(tutorialMessageId)
                } else {
                    LoggingService.writeLog(LOG_TAG, "showTutorial: No Step enum found for value '$it'", EnumLogLevel.ERROR)
                }
            }
        }

        return Result(type, tutorialMessage)
    }

    private fun determineTutorialType(splits: List<String>): TutorialType? {
        // The first code that matches a group decides the type: for codes [MOTION, SPEECH] the
        // result is BIO_LIVENESS and SPEECH is never examined, while codes that match no group are
        // simply passed over.
        splits.forEach {
            when {
                it == TutorialId.MOTION.code ||
                        it == TutorialId.MOTION_ERROR_FACE_MASK.code ||
                        it == TutorialId.MOTION_ERROR_GENERIC.code ||
                        it == TutorialId.MOTION_ERROR_NO_FACE.code ||
                        it == TutorialId.MOTION_ERROR_TOO_FAST.code ||
                        it == TutorialId.MOTION_ERROR_TOO_SLOW.code -> {
                    return TutorialType.BIO_LIVENESS
                }
                it == TutorialId.VIDEOIDSCAN.code -> return TutorialType.DOC_LIVENESS
                it == TutorialId.VIDEOIDSCAN_ERROR_GENERIC.code -> return TutorialType.DOC_LIVENESS_RETRY
                it == TutorialId.SPEECH.code -> return TutorialType.SPEECH
                it == TutorialId.ERROR_EMRTD_MOVE_SLOWLY.code ||
                        it == TutorialId.ERROR_EMRTD_KEEP_PHONE_ON_DOC.code -> return TutorialType.START_NFC
            }
        }
        return null
    }
}
