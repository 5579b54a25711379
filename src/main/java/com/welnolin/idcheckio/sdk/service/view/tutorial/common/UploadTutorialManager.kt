/*
 * Uses the same start-page logic as the two-page manager, but the pager may be null. It also
 * dispatches GetImageDone to SdkViewModel, with false when the process starts and true when the
 * fallback is used.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import androidx.annotation.IntRange
import androidx.viewpager2.widget.ViewPager2

import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailureOrFallback
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkAction
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkViewModel

class UploadTutorialManager(
    private val viewPager: ViewPager2?,
    private val successOrFailure: SuccessOrFailure,
    private val viewModel: SdkViewModel
) : TwoPagesTutorialInteractor {

    @IntRange(from = 0, to = 1)
    fun getStartPage(tutorialMessage: TutorialMessage): Int {
        return if (tutorialMessage.containErrors()) {
            Base2PagesAdapter.Page.SECOND
        } else {
            Base2PagesAdapter.Page.FIRST
        }.index
    }

    /**
     * With a null pager the page calls do nothing.
     */
    override fun gotoPage2() {
        viewPager?.setCurrentItem(Base2PagesAdapter.Page.SECOND.index, true)
    }

    override fun gotoPage1() {
        viewPager?.setCurrentItem(Base2PagesAdapter.Page.FIRST.index, true)
    }

    override fun startProcess() {
        // Success is reported before the view model receives GetImageDone(false).
        successOrFailure.onSuccess()
        viewModel.dispatch(SdkAction.GetImageDone(false))
    }

    override fun cancelProcess() { }

    /**
     * The action is dispatched with true first; onFallback follows only when successOrFailure is a
     * SuccessOrFailureOrFallback, otherwise the dispatch is the only effect.
     */
    fun useFallbackIfAvailable() {
        viewModel.dispatch(SdkAction.GetImageDone(true))
        (successOrFailure as? SuccessOrFailureOrFallback)?.onFallback()
    }

}
