/*
 * Single-page adapter that shows one ErrorFragment, passing it the callback, texts and theme given
 * to the adapter.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

class ErrorAdapter(
    fragment: Fragment,
    private val successOrFailure: SuccessOrFailure,
    private val dataToDisplay: ErrorFragment.DataToDisplay,
    private val cardTheme: CardTheme
) : Base1PageAdapter(fragment) {

    override fun createFragment(position: Int): ErrorFragment {
        return when (position) {
            Page.FIRST.index -> ErrorFragment().createFragment(successOrFailure, dataToDisplay, cardTheme)
            else -> throw IllegalArgumentException("Position $position not managed.")
        }
    }

    /**
     * successOrFailure is not stored in the arguments, so a fragment restored from saved state has
     * none; each bind looks up the holder's fragment by item id and sets it again, and does
     * nothing when no ErrorFragment is found.
     */
    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        (FragmentUtils.getFragmentByTag(holder.itemId, fragmentManager) as? ErrorFragment)?.successOrFailure = successOrFailure
    }
}
