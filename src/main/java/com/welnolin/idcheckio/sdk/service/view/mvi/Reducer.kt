package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Reduces the current SdkState to the one slice it replaces; usable as StateUpdater.updateState's handler.
 */
interface Reducer : (SdkState) -> State
