/*
 * Base for ViewPager2 adapters with two pages; the enum maps page names to positions, and its
 * COUNT entry, which is not a page itself, gives the item count of 2.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

abstract class Base2PagesAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    protected val fragmentManager: FragmentManager = fragment.childFragmentManager

    enum class Page(val index: Int) {
        FIRST(0),
        SECOND(1),

        COUNT(2)
    }

    override fun getItemCount(): Int {
        return Page.COUNT.index
    }
}
