/*
 * Sets a message view's vertical bias in a ConstraintLayout: the TOP type sits 5% down the free
 * space, and every other type is centred.
 */
package com.welnolin.idcheckio.sdk.service.view

import androidx.constraintlayout.widget.ConstraintLayout

internal class MessageViewLayoutParamsSetter(
    private val displayType: MessageViewType
) : (ConstraintLayout.LayoutParams) -> Unit {
    override fun invoke(params: ConstraintLayout.LayoutParams) {
        if (displayType == MessageViewType.TOP) {
            params.verticalBias = 0.05F
        } else {
            params.verticalBias = 0.5F
        }
    }
}
