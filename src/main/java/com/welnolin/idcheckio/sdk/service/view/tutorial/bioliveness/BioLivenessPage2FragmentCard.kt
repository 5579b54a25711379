/*
 * Supplies the second bio-liveness tutorial page by filling in TipsFragmentCard with the biometric
 * tips title, a camera icon and a button label. The label follows the same Idcheckio.isIps()
 * choice as page 1. createFragment stores the theme and the tutorial message in the arguments
 * under "theme" and "tutorial_message", and sets the interactor directly on the inherited field.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.bioliveness

import android.os.Bundle
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TipsFragmentCard
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

class BioLivenessPage2FragmentCard : TipsFragmentCard() {

    override fun getTitleStringId(): Int {
        return R.string.axt_tips_biometric_title
    }

    override fun getButtonStringId(): Int {
        // Uses the same label choice as the page 1 button, so both pages offer the same action
        // text.
        return if (Idcheckio.isIps()) R.string.axt_continue_capture else R.string.axt_document_capture_button_start
    }

    override fun getButtonDrawableEndId(): Int {
        return R.drawable.idcheckio_sdk_icon_camera
    }

    fun createFragment(
        theme: CardTheme,
        tutorialMessage: TutorialMessage,
        tutorialInteractor: TwoPagesTutorialInteractor
    ): BioLivenessPage2FragmentCard {

        val fragment = BioLivenessPage2FragmentCard()
        val args = Bundle()
        args.putSerializable("theme", theme)
        args.putSerializable("tutorial_message", tutorialMessage)
        fragment.arguments = args
        // The interactor is not in the Bundle. The adapter's onBindViewHolder sets it again on
        // fragments the pager reuses.
        fragment.tutorialInteraction = tutorialInteractor

        return fragment
    }
}
