package com.welnolin.idcheckio.sdk.service.view.tutorial.secondside

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base1PageAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.UploadTutorialManager
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

/**
 * Tuto adapter manager for the second side tutorial ( changing doc side card )
 * @param fragment parent fragment
 * @param tutorialInteraction tutorial interactor
 * @param isSkippable skipping document allowed or not
 * @param isVersoWithSignature passport
 * @param cardTheme theme for cards
 * @param isUploadEnabled file upload allowed or not
 */
internal class SecondSideTutorialAdapter(
    fragment: Fragment,
    private val tutorialInteraction: UploadTutorialManager,
    private val isSkippable: Boolean,
    private val isVersoWithSignature: Boolean,
    private val cardTheme: CardTheme,
    private val isUploadEnabled : Boolean
) : Base1PageAdapter(fragment) {

    /**
     * Create card by its position
     */
    override fun createFragment(position: Int): SecondSideFragmentCard {
        // Base1PageAdapter has a single page, so any other index is a caller error and throws.
        if (position != Base1PageAdapter.Page.FIRST.index) {
            throw IllegalArgumentException("Position $position not managed.")
        }

        // Builds through an instance method on a throwaway SecondSideFragmentCard; only the
        // returned instance is used.
        return SecondSideFragmentCard().createFragment(
            cardTheme,
            isSkippable,
            isVersoWithSignature,
            isUploadEnabled,
            tutorialInteraction
        )
    }

    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // After recreation, ViewPager2 restores the fragments from the fragment manager without
        // calling createFragment. Reattaching the interactor here by item id keeps the card
        // buttons working.
        FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)?.apply {
            if (this is SecondSideFragmentCard) {
                tutorialInteraction = this@SecondSideTutorialAdapter.tutorialInteraction
            }
        }
    }
}
