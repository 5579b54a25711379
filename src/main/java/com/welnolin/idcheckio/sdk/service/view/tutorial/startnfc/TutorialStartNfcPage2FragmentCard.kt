/*
 * Second page of the NFC start tutorial, built on TipsFragmentCard. It sets the title, the button
 * text and the button end icon. The title switches to the error variant when the inherited
 * tutorialMessage reports errors. createFragment stores the theme and the message in the arguments
 * and sets the interactor directly.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TipsFragmentCard
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

internal class TutorialStartNfcPage2FragmentCard : TipsFragmentCard() {
    /**
     * Picks the error title only when the inherited tutorialMessage's containErrors returns true,
     * and the plain NFC tips title otherwise.
     */
    @StringRes
    override fun getTitleStringId() = if (tutorialMessage.containErrors()) R.string.axt_tips_nfc_error_title
            else R.string.axt_tips_nfc_title

    @StringRes
    override fun getButtonStringId(): Int = R.string.axt_continue_capture

    @DrawableRes
    override fun getButtonDrawableEndId(): Int = R.drawable.idcheckio_sdk_icon_nfc

    /**
     * Uses nothing from the receiver. The keys "theme" and "tutorial_message" must match whatever
     * reads these arguments back, and the interactor is not stored in the arguments.
     */
    fun createFragment(theme: CardTheme,
                       tutorialMessage: TutorialMessage,
                       tutorialInteractor: TwoPagesTutorialInteractor): TutorialStartNfcPage2FragmentCard {
        return TutorialStartNfcPage2FragmentCard().apply {
            arguments = Bundle().apply {
                putSerializable("theme", theme)
                putSerializable("tutorial_message", tutorialMessage)
            }
            this.tutorialInteraction = tutorialInteractor
        }
    }
}
