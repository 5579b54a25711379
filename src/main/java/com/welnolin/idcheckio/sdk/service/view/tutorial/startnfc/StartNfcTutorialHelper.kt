/*
 * Adds the EMRTD_CUSTOM_TIPS type to a new TutorialMessage and returns it.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc

import com.welnolin.idcheckio.sdk.service.view.TutorialId
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage

internal fun buildTutorialMessageForEmrtd() = TutorialMessage().apply {
    addTutorialMessageType(TutorialId.EMRTD_CUSTOM_TIPS)
}
