/*
 * Gives the tips card its own title and camera button icon and builds it with its theme, tutorial
 * message and interaction callback. The theme and message go into arguments under "theme" and
 * "tutorial_message". The callback is a plain field, so the adapter sets it again on bind.
 */
package com.welnolin.idcheckio.ips.presentation.id

import android.os.Bundle
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TipsFragmentCard
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

internal class IdPage2FragmentCard : TipsFragmentCard() {
    /**
     * These overrides are all this card changes in the shared tips layout.
     */
    override fun getTitleStringId(): Int = R.string.axt_tips_document_title
    override fun getButtonDrawableEndId(): Int = R.drawable.idcheckio_sdk_icon_camera

    fun createFragment(
        theme: CardTheme,
        tutorialMessage: TutorialMessage,
        callback: TwoPagesTutorialInteractor
    ): IdPage2FragmentCard {
        val fragment = IdPage2FragmentCard()
        fragment.arguments = Bundle().apply {
            putSerializable("theme", theme)
            putSerializable("tutorial_message", tutorialMessage)
        }
        fragment.tutorialInteraction = callback
        return fragment
    }
}
