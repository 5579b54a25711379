/*
 * Replaces the list in the debug-mask sub-state with the ArrayList given at construction, whatever
 * the list held before; an empty list is stored as given.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.bean.DebugMask
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

import java.util.ArrayList

private class DebugMaskUpdateReducer(private val quadList: ArrayList<DebugMask>) : Reducer {
    override fun invoke(state: SdkState) = state.debugMaskState.copy(debugMaskList = quadList)
}
