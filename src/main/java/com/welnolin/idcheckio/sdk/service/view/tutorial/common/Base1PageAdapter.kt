/*
 * Base for ViewPager2 adapters with exactly one page; subclasses build that page's fragment and
 * can look it up through the host's child fragment manager.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

abstract class Base1PageAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    protected val fragmentManager: FragmentManager = fragment.childFragmentManager

    enum class Page(val index: Int) {
        FIRST(0),

        COUNT(1)
    }

    override fun getItemCount(): Int {
        return Page.COUNT.index
    }
}
