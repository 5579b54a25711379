/*
 * Feeds the two bio-liveness tutorial pages to a ViewPager2 through Base2PagesAdapter.
 * createFragment maps each page position to a new card built with the shared theme, message and
 * interactor. onBindViewHolder then re-injects the interactor into whichever existing card is
 * bound, because the interactor is kept in a plain field rather than in the fragment arguments.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.bioliveness

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base2PagesAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

class BioLivenessTutorialAdapter(
    fragment: Fragment,
    private val tutorialInteraction: TwoPagesTutorialInteractor,
    private val tutorialMessage: TutorialMessage,
    private val cardTheme: CardTheme
) : Base2PagesAdapter(fragment) {

    override fun createFragment(position: Int): ThemedFragment {
        return when (position) {
            Page.FIRST.index -> createPage1FragmentCard()
            // Any position other than the two page indexes throws, so the item count must stay at
            // two.
            Page.SECOND.index -> createPage2FragmentCard()
            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }


    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)

        // Runs after super has bound the holder and looks up the fragment registered under the
        // holder's item id. Cards restored from saved state are not built by createFragment, so
        // this is where their null interactor gets set again. The lookup may find nothing, in
        // which case the call does nothing.
        FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)?.apply {
            when (this) {
                is BioLivenessPage1FragmentCard -> {
                    this.tutorialInteraction = this@BioLivenessTutorialAdapter.tutorialInteraction
                }
                is BioLivenessPage2FragmentCard -> {
                    this.tutorialInteraction = this@BioLivenessTutorialAdapter.tutorialInteraction
                }
            }
        }
    }

    private fun createPage1FragmentCard() = BioLivenessPage1FragmentCard().createFragment(
        cardTheme, tutorialInteraction
    )

    private fun createPage2FragmentCard() = BioLivenessPage2FragmentCard().createFragment(
        cardTheme, tutorialMessage, tutorialInteraction
    )
}
