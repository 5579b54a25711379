/*
 * Interactor for a one-page tutorial: starting the process just reports success to the given
 * callback, with no page change.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import androidx.viewpager2.widget.ViewPager2
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure

class OnePageTutorialManager(
    private val viewPager: ViewPager2,
    private val successOrFailure: SuccessOrFailure
) : OnePageTutorialInteractor {

    override fun startProcess() {
        successOrFailure.onSuccess()
    }
}
