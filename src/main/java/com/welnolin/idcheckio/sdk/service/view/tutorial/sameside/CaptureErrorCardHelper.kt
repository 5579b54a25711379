package com.welnolin.idcheckio.sdk.service.view.tutorial.sameside

import com.welnolin.idcheckio.sdk.service.view.TutorialId
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage

/**
 * Tuto errors messages helpers
 */
internal fun buildCardForDocError(): TutorialMessage =
    TutorialMessage().apply { addTutorialMessageType(TutorialId.VIDEOIDSCAN) }
