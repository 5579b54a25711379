/*
 * Callbacks the activation tutorial pages use to move forward.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.activatenfc

interface ActivateNfcTutorialInteractor {

    fun gotoNfcActivatePage2()

    fun accessSystemNfcParameters()

}
