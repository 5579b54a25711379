package com.welnolin.idcheckio.sdk.service.view.mvi

/**
 * A screen state, or one slice of it (the sub-states of SdkState), held by a view model.
 */
interface State
