package com.welnolin.idcheckio.sdk.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Finds the fragment that a FragmentStateAdapter shows for an item: the adapter tags it "f" + item id.
 */
object FragmentUtils {
    /**
     * Pass the adapter's item id, which equals the position unless getItemId is overridden. The
     * result is null until the adapter has created that fragment.
     */
    fun getFragmentByTag(itemId: Long, fragmentManager: FragmentManager): Fragment? =
        fragmentManager.findFragmentByTag("f$itemId")
}
