/*
 * Feeds a one-page ViewPager2 with the cropped picture card, passing it the document bitmap, theme
 * and callback that the adapter holds.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.croppedPicture

import android.graphics.Bitmap

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentViewHolder

import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.Base1PageAdapter
import com.welnolin.idcheckio.sdk.utils.FragmentUtils

internal class CroppedPictureTutorialAdapter(
    fragment: Fragment,
    private val successOrFailure: SuccessOrFailure,
    private val documentBitmap: Bitmap,
    private val cardTheme: CardTheme,
) : Base1PageAdapter(fragment) {
    override fun createFragment(position: Int): CroppedPictureFragmentCard {
        // Any position other than the first page fails with IllegalArgumentException.
        require(position == Page.FIRST.index) { "Position $position not managed." }
        return CroppedPictureFragmentCard().createFragment(
            theme = cardTheme,
            bitmap = documentBitmap,
            successOrFailure = successOrFailure,
        )
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Re-attach the current SuccessOrFailure to the fragment already existing for this holder.
        val fragment = FragmentUtils.getFragmentByTag(holder.getItemId(), fragmentManager)
        (fragment as? CroppedPictureFragmentCard)?.let {
            // The callback is not part of the fragment's arguments, so a card restored by the
            // fragment manager would otherwise keep a null callback and ignore its buttons; a
            // missing fragment or one of another type is skipped.
            it.successOrFailure = successOrFailure
        }
    }
}
