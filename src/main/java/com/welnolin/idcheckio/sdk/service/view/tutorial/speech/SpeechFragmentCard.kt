/*
 * Shows the first page of a two-page speech tutorial as a generic card with an illustration, a
 * record button and a link to more tips. The interactor is assigned by createFragment and
 * reassigned by SpeechTutorialAdapter after rebinding, since only the theme goes into the
 * arguments.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.speech

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.setGenericCardSvgColor
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

/**
 * Fragment displaying the speech tutorial
 */
internal class SpeechFragmentCard : ThemedFragment() {

    /**
     * While this is null, both card actions are ignored, because each is called through ?..
     */
    var tutorialInteraction: TwoPagesTutorialInteractor? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.idcheckio_sdk_card_generic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The main button starts the process, and the secondary "tips" action moves the pager to
        // the second page.
        view.setGenericCardItems(
            R.drawable.idcheckio_sdk_svg_speech,
            R.string.axt_speech_title,
            R.string.axt_speech_content,
            R.string.axt_start_record,
            R.drawable.idcheckio_sdk_icon_right_arrow,
            R.string.axt_tips_more,
            { tutorialInteraction?.startProcess() },
            { tutorialInteraction?.gotoPage2() }
        )
        // The same speech drawable passed to the card is recoloured with the theme's primary
        // colour.
        view.setGenericCardSvgColor(
            R.drawable.idcheckio_sdk_svg_speech,
            theme.primaryColor
        )
    }

    /**
     * Create SpeechFragmentCard
     */
    fun createFragment(
        theme: CardTheme,
        tutorialInteractor: TwoPagesTutorialInteractor
    ) = SpeechFragmentCard().apply {
        arguments = Bundle().apply {
            putSerializable("theme", theme)
        }
        // Only the theme is kept in the arguments; this reference is lost if the fragment is
        // recreated.
        tutorialInteraction = tutorialInteractor
    }
}
