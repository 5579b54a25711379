/*
 * Supplies the two fragments of the document-liveness tutorial pager, mapping page indexes to the
 * side-specific card and the tips card. Both pages share the interactor, theme, side and message
 * given at construction. The interactor lives only in a field of each fragment, so
 * onBindViewHolder reattaches it to whichever fragment the fragment manager already holds, such as
 * one restored after recreation.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.docliveness

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base2PagesAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

class DocLivenessTutorialAdapter(
        fragment: Fragment,
        private val tutorialInteraction: TwoPagesTutorialInteractor,
        private val tutorialMessage: TutorialMessage,
        private val actualSide: ImagePart,
        private val cardTheme: CardTheme
) : Base2PagesAdapter(fragment) {
    /**
     * Any position other than the two Page indexes throws, so the pager must never ask for a third
     * page.
     */
    override fun createFragment(position: Int): ThemedFragment {
        val fragment = when (position) {
            Page.FIRST.index -> DocLivenessPage1FragmentCard().createFragment(
                    theme = cardTheme,
                    actualSide = actualSide,
                    tutorialInteractor = tutorialInteraction
            )
            Page.SECOND.index -> DocLivenessPage2FragmentCard().createFragment(
                    theme = cardTheme,
                    tutorialMessage = tutorialMessage,
                    tutorialInteractor = tutorialInteraction
            )
            else -> throw IllegalArgumentException("Position $position not managed.")
        }
        return fragment
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Runs after the base bind. A lookup that finds nothing, or a fragment of another type,
        // matches no branch and is ignored.
        when (val fragment = FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)) {
            is DocLivenessPage1FragmentCard -> fragment.tutorialInteraction = tutorialInteraction
            is DocLivenessPage2FragmentCard -> fragment.tutorialInteraction = tutorialInteraction
        }
    }
}
