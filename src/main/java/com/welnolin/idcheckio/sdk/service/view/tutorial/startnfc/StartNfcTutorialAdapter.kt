/*
 * Supplies the two pages of the NFC start tutorial to a ViewPager2. Position 0 is the start card
 * and position 1 is the tips card. createFragment builds each page with the card theme and the
 * interactor. onBindViewHolder then finds the fragment attached under the holder's item id and
 * gives it the interactor again. It does this because the interactor lives in a plain field rather
 * than in the fragment arguments, so a fragment recreated by the fragment manager would otherwise
 * have none.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder

import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

internal class StartNfcTutorialAdapter(fragment: Fragment,
                                       private val tutorialInteraction: TwoPagesTutorialInteractor,
                                       private val tutorialMessage: TutorialMessage,
                                       private val cardTheme: CardTheme) :
        FragmentStateAdapter(fragment) {

    /**
     * FragmentStateAdapter(fragment) adds its pages to this same child fragment manager, so the
     * lookup in onBindViewHolder searches where the pages actually live.
     */
    private val fragmentManager: FragmentManager = fragment.childFragmentManager

    override fun getItemCount(): Int {
        // COUNT is not a page but one past the last index, so this returns 2.
        return Page.COUNT.index
    }

    override fun createFragment(position: Int): ThemedFragment {
        // Each branch calls createFragment on a throwaway instance, which returns a separate new
        // fragment. Any position other than 0 or 1 throws.
        return when (position) {
            Page.FIRST.index -> TutorialStartNfcPage1FragmentCard().createFragment(cardTheme, tutorialInteraction)
            Page.SECOND.index -> TutorialStartNfcPage2FragmentCard().createFragment(cardTheme,
                    tutorialMessage, tutorialInteraction)
            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // If the tag lookup gives neither page type, neither branch matches and the bound page
        // keeps whatever interactor it had.
        when (val fragment = FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)) {
            is TutorialStartNfcPage1FragmentCard -> fragment.tutorialInteraction = tutorialInteraction
            is TutorialStartNfcPage2FragmentCard -> fragment.tutorialInteraction = tutorialInteraction
        }
    }

    internal enum class Page(val index: Int) {
        FIRST(0),
        SECOND(1),
        COUNT(2)
    }
}
