/*
 * Second page of the document-liveness tutorial: a tips card that only picks its title, button
 * text and end icon, with everything else inherited. The title switches to an error-specific
 * string when the tutorial message reports errors.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.docliveness

import android.os.Bundle
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TipsFragmentCard
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

class DocLivenessPage2FragmentCard : TipsFragmentCard() {

    override fun getTitleStringId(): Int = if (tutorialMessage.containErrors()) {
        R.string.axt_tips_doc_liveness_error_title
    } else R.string.axt_tips_document_title

    override fun getButtonStringId(): Int = R.string.axt_continue_capture
    override fun getButtonDrawableEndId(): Int = R.drawable.idcheckio_sdk_icon_camera

    /**
     * Returns a new instance, not the receiver. The theme and message go into its Bundle, but the
     * interactor is only set as a field and does not survive recreation.
     */
    fun createFragment(
            theme: CardTheme,
            tutorialMessage: TutorialMessage,
            tutorialInteractor: TwoPagesTutorialInteractor
    ): DocLivenessPage2FragmentCard {
        val docLivenessPage1FragmentCard = DocLivenessPage2FragmentCard()
        val args = Bundle().apply {
            putSerializable("theme", theme)
            putSerializable("tutorial_message", tutorialMessage)
        }
        docLivenessPage1FragmentCard.arguments = args
        docLivenessPage1FragmentCard.tutorialInteraction = tutorialInteractor
        return docLivenessPage1FragmentCard
    }
}
