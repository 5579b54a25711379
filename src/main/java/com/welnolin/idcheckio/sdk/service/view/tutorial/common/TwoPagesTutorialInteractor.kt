package com.welnolin.idcheckio.sdk.service.view.tutorial.common

/**
 * Normalizes the calls made from the tutorial cards to the ViewPager holding them.
 */
interface TwoPagesTutorialInteractor {
    /**
     * Page numbers follow Base2PagesAdapter.Page, FIRST then SECOND.
     */
    fun gotoPage2()
    fun gotoPage1()
    fun startProcess()
    fun cancelProcess()
}
