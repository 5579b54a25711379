/*
 * Supplies the two quality error tutorial pages to a ViewPager2 through Base2PagesAdapter.
 * createFragment turns a position into a new page built from the constructor values.
 * onBindViewHolder hands the shared UploadTutorialManager back to the bound page, because neither
 * page keeps the interactor in its arguments bundle.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.qualityerror

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder

import com.welnolin.idcheckio.sdk.bean.RetryType
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base2PagesAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.UploadTutorialManager
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

/**
 * QualityErrorTutorialAdapter is the class who defines a tutorial data source and provides a fragment page for each page of the tutorial.
 * @param fragment Fragment
 * @param tutorialInteraction UploadTutorialManager
 * @param tutorialMessage TutorialMessage
 * @param cardTheme CardTheme
 * @param isUploadEnabled Boolean
 * @param haveUploadBeenUsed Boolean
 * @param retryType RetryType
 */
internal class QualityErrorTutorialAdapter(
    fragment: Fragment,
    private val tutorialInteraction: UploadTutorialManager,
    private val tutorialMessage: TutorialMessage,
    private val cardTheme: CardTheme,
    private val isUploadEnabled: Boolean,
    private val haveUploadBeenUsed: Boolean,
    private val retryType: RetryType
) : Base2PagesAdapter(
    fragment
) {

    /**
     * Page.FIRST.index gives the upload choice page and Page.SECOND.index gives the tips page. Any
     * other position throws IllegalArgumentException, so the item count must not go beyond these
     * two.
     */
    override fun createFragment(position: Int): ThemedFragment {
        return when (position) {
            Page.FIRST.index -> QualityErrorPage1FragmentCard().createFragment(cardTheme, isUploadEnabled, haveUploadBeenUsed,
                retryType, tutorialInteraction)
            Page.SECOND.index -> QualityErrorPage2FragmentCard().createFragment(cardTheme, tutorialMessage, retryType,
                tutorialInteraction)
            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }

    /**
     * The fragment is looked up by holder.itemId after the base bind. A page restored by the
     * fragment manager, for example after rotation, lacks its interactor until this runs. If no
     * fragment is found, or it is neither page type, nothing is assigned.
     */
    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        val fragment = FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)

        if (fragment is QualityErrorPage1FragmentCard) {
            fragment.tutorialInteraction = tutorialInteraction
        } else if (fragment is QualityErrorPage2FragmentCard) {
            fragment.tutorialInteraction = tutorialInteraction
        }
    }
}
