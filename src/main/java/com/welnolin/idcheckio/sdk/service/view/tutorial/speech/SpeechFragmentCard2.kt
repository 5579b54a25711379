/*
 * Shows the second, tips page of the speech tutorial, reusing TipsFragmentCard and supplying only
 * the title, button text and button icon. Besides the theme, createFragment passes the tutorial
 * message through the arguments and sets the interactor directly.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.speech

import android.os.Bundle
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TipsFragmentCard
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

/**
 * Second fragment displaying the speech tutorial
 */
internal class SpeechFragmentCard2 : TipsFragmentCard() {
    override fun getTitleStringId() = R.string.axt_tips_biometric_title
    /**
     * The button label depends on Idcheckio.isIps(): a "continue capture" text when true, the
     * document-capture start text otherwise.
     */
    override fun getButtonStringId(): Int {
        return if (Idcheckio.isIps()) {
            R.string.axt_continue_capture
        } else {
            R.string.axt_document_capture_button_start
        }
    }
    override fun getButtonDrawableEndId() = R.drawable.idcheckio_sdk_icon_camera

    /**
     * Create SpeechFragmentCard2
     */
    fun createFragment(
        theme: CardTheme,
        tutorialMessage: TutorialMessage,
        tutorialInteractor: TwoPagesTutorialInteractor
    ) = SpeechFragmentCard2().apply {
        arguments = Bundle().apply {
            putSerializable("theme", theme)
            // The message is stored as a Serializable under "tutorial_message", beside the theme.
            putSerializable("tutorial_message", tutorialMessage)
        }
        tutorialInteraction = tutorialInteractor
    }
}
