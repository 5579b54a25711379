package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * What a screen asks its view model to do. The SDK screen's actions also reduce the current SdkState to
 * the one slice they replace, so they can be handed to StateUpdater.updateState as they are; an action
 * that reduces nothing (the IPS screens' intents) returns the state unchanged, which updates no slice.
 */
interface Action : (SdkState) -> State {
    /**
     * The default returns the whole SdkState, which counts as no change. Override it to return the
     * replaced slice.
     */
    override fun invoke(state: SdkState): State = state
}
