/*
 * Callback a one-page tutorial uses to go on with the process.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

interface OnePageTutorialInteractor {

    fun startProcess()
}
