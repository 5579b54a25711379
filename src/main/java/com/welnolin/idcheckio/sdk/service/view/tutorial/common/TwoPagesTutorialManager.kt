/*
 * Drives a two-page ViewPager2 for the tutorial and forwards start and cancel to a
 * SuccessOrFailure as success and failure.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import androidx.annotation.IntRange
import androidx.viewpager2.widget.ViewPager2

import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage

internal class TwoPagesTutorialManager(
    private val viewPager: ViewPager2,
    private val successOrFailure: SuccessOrFailure
) : TwoPagesTutorialInteractor {

    @IntRange(from = 0, to = 1)
    fun getStartPage(tutorialMessage: TutorialMessage): Int {
        // A message with errors opens the tutorial on the second page; any other message opens it
        // on the first.
        return if (tutorialMessage.containErrors()) {
            Base2PagesAdapter.Page.SECOND
        } else {
            Base2PagesAdapter.Page.FIRST
        }.index
    }

    override fun gotoPage2() {
        // Passing true makes the pager scroll to the page with animation rather than jump.
        viewPager.setCurrentItem(Base2PagesAdapter.Page.SECOND.index, true)
    }

    override fun gotoPage1() {
        viewPager.setCurrentItem(Base2PagesAdapter.Page.FIRST.index, true)
    }

    override fun startProcess() {
        successOrFailure.onSuccess()
    }

    override fun cancelProcess() {
        successOrFailure.onFailure()
    }
}
