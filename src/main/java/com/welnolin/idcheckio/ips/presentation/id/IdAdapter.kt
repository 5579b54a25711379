/*
 * Supplies the two pages of the ID capture card to a pager and wires their buttons to one
 * IdAdapterCallback. Page 1 gets the callback directly, while page 2 gets tipsCallback, which maps
 * its tutorial actions onto the same callback. Each bind finds the page's fragment again and
 * restores its callback field, then resumes the host fragment's postponed enter transition.
 */
package com.welnolin.idcheckio.ips.presentation.id

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.sdk.service.view.TutorialId
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base2PagesAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

internal class IdAdapter(
    val callback: IdAdapterCallback,
    val fragment: Fragment,
    private val cardTheme: CardTheme
) : Base2PagesAdapter(fragment) {

    /**
     * startProcess sends a button click, gotoPage1 sends index 1, gotoPage2 sends index 0, and
     * cancel does nothing.
     */
    private val tipsCallback = object : TwoPagesTutorialInteractor {
        override fun startProcess() {
            callback.onButtonClicked()
        }

        override fun gotoPage1() {
            callback.onChangePageTriggered(1)
        }

        override fun gotoPage2() {
            callback.onChangePageTriggered(0)
        }

        override fun cancelProcess() {
            // no-op
        }
    }

    /**
     * A single message object with the VIDEOIDSCAN tutorial type is shared by every page 2
     * instance this adapter creates.
     */
    val tutorialMessage = TutorialMessage()

    init {
        tutorialMessage.addTutorialMessageType(TutorialId.VIDEOIDSCAN)
    }

    /**
     * Positions are matched against Page enum indexes; any other position throws
     * IllegalArgumentException.
     */
    override fun createFragment(position: Int): ThemedFragment {
        return when (position) {
            Page.FIRST.index -> {
                // A throwaway instance is used only as a factory for the real fragment.
                IdPage1FragmentCard().createFragment(cardTheme, callback)
            }
            Page.SECOND.index -> {
                IdPage2FragmentCard()
                    .createFragment(cardTheme, tutorialMessage, tipsCallback)
            }
            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        // Fragments recreated by the fragment manager keep only their arguments, so the callbacks
        // set in createFragment are lost; they are set again here on the fragment tagged with this
        // holder's item id.
        when (val fragment = FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)) {
            is IdPage1FragmentCard -> {
                fragment.mCallback = callback
            }
            is IdPage2FragmentCard -> {
                fragment.tutorialInteraction = tipsCallback
            }
        }

        // Runs after every bind, so the transition starts once a page is in place.
        this.fragment.startPostponedEnterTransition()
    }
}
