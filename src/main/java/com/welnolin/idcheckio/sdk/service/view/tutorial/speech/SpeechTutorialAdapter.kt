/*
 * Feeds the two-page speech tutorial to a ViewPager2, building the speech card for the first page
 * and the tips card for the second. After each bind it looks up the existing fragment by the
 * holder's item id and hands it the adapter's interactor again, because the cards keep that
 * reference only in memory.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.speech

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base2PagesAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

/**
 * Adapter for the speech tutorial scenario
 * @param fragment parent fragment
 * @param tutorialInteraction tutorial interactor
 * @param tutorialMessage tutorial message
 * @param cardTheme theme for cards
 */
internal class SpeechTutorialAdapter(
    fragment: Fragment,
    private val tutorialInteraction: TwoPagesTutorialInteractor,
    private val tutorialMessage: TutorialMessage,
    private val cardTheme: CardTheme,
) : Base2PagesAdapter(fragment) {

    /**
     * Create card by its position
     */
    override fun createFragment(position: Int): ThemedFragment {
        // Page indices come from Base2PagesAdapter.Page; any other position throws
        // IllegalArgumentException.
        return when (position) {
            Base2PagesAdapter.Page.FIRST.index -> SpeechFragmentCard().createFragment(cardTheme, tutorialInteraction)
            Base2PagesAdapter.Page.SECOND.index -> SpeechFragmentCard2().createFragment(cardTheme, tutorialMessage, tutorialInteraction)
            else -> {
                throw IllegalArgumentException("Position $position not managed.")
            }
        }
    }

    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // getFragmentByTag may return null when no fragment with that tag is found; then nothing
        // is reassigned.
        FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)?.apply {
            // The two card types declare tutorialInteraction separately, so each needs its own
            // type check before assignment.
            if (this is SpeechFragmentCard) {
                tutorialInteraction = this@SpeechTutorialAdapter.tutorialInteraction
            } else if (this is SpeechFragmentCard2) {
                tutorialInteraction = this@SpeechTutorialAdapter.tutorialInteraction
            }
        }
    }
}
