/*
 * Backs a one-page pager holding only the extracted-data card. Position Page.FIRST.index builds
 * the card from the constructor's theme, data and callback, and any other position throws. The
 * callback is not part of the fragment's arguments, so onBindViewHolder sets it again on an
 * existing ExtractedDataFragmentCard found for the holder, letting a restored fragment still
 * report accept and decline.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.extractedData

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.sdk.bean.DataCardView
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base1PageAdapter
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

class ExtractedDataTutorialAdapter(
        fragment: Fragment,
        private val successOrFailure: SuccessOrFailure,
        private val dataCardView: DataCardView,
        private val cardTheme: CardTheme
) : Base1PageAdapter(fragment) {
    override fun createFragment(position: Int): ExtractedDataFragmentCard {
        return when (position) {
            Page.FIRST.index -> {
                ExtractedDataFragmentCard().createFragment(
                    theme = cardTheme,
                    dataCardView = dataCardView,
                    successOrFailure = successOrFailure,
                )
            }
            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // A lookup that finds nothing, or a fragment of another type, is ignored.
        when (val fragment = FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager)) {
            is ExtractedDataFragmentCard -> fragment.successOrFailure = successOrFailure
        }
    }
}
