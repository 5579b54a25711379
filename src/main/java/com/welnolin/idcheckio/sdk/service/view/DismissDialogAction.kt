package com.welnolin.idcheckio.sdk.service.view

/**
 * Dismisses the dialog of the given view service.
 */
internal class DismissDialogAction(
    private val service: ViewService
): () -> Unit {
    /**
     * Holds the service, so the action runs against whatever dialog it shows at call time.
     */
    override fun invoke() = service.dismissDialog()
}
