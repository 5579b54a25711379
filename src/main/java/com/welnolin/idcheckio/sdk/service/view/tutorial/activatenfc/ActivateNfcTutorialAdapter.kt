/*
 * Feeds the two-page NFC activation tutorial to a ViewPager2 owned by the given fragment. Each
 * page is built with the shared card theme and interactor. On every bind, the page fragment
 * already held by the child fragment manager gets the interactor assigned again, since that
 * reference is not part of the fragment's arguments.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.activatenfc

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

internal class ActivateNfcTutorialAdapter(
    fragment: Fragment,
    private val tutorialInteraction: ActivateNfcTutorialInteractor,
    private val cardTheme: CardTheme
) : FragmentStateAdapter(fragment) {

    /**
     * COUNT is not a page but the number of pages, so getItemCount returns 2.
     */
    enum class Page(val index: Int) {
        FIRST(0),
        SECOND(1),
        COUNT(2)
    }

    private val fragmentManager = fragment.childFragmentManager

    override fun getItemCount(): Int = Page.COUNT.index

    /**
     * Positions 0 and 1 map to the two page cards; any other position throws
     * IllegalArgumentException.
     */
    override fun createFragment(position: Int): ThemedFragment {
        return when (position) {
            Page.FIRST.index -> TutorialActivateNfcPage1FragmentCard().createFragment(cardTheme, tutorialInteraction)
            Page.SECOND.index -> TutorialActivateNfcPage2FragmentCard().createFragment(cardTheme, tutorialInteraction)
            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Fragments restored by the FragmentManager have no interactor, so set it again.
        FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)?.let {
            when (it) {
                is TutorialActivateNfcPage1FragmentCard -> it.tutorialInteraction = tutorialInteraction
                is TutorialActivateNfcPage2FragmentCard -> it.tutorialInteraction = tutorialInteraction
            }
        }
    }

}
