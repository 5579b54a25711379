/*
 * Tests whether a DebugMask has the id carried by the ClearDebugMask action; any other action type
 * makes each call throw ClassCastException.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.bean.DebugMask

private class DebugMaskClearPredicate(private val action: SdkAction) : (DebugMask) -> Boolean {
    override fun invoke(quad: DebugMask) = quad.id == (action as SdkAction.ClearDebugMask).id
}
