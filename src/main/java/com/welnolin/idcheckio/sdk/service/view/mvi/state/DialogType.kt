/*
 * Maps each dialog type to its icon drawable; all three share one resource.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.R

enum class DialogType(val iconResId: Int) {
    INFO(R.drawable.idcheckio_sdk_icon_cross),
    WARNING(R.drawable.idcheckio_sdk_icon_cross),
    ERROR(R.drawable.idcheckio_sdk_icon_cross)
}
