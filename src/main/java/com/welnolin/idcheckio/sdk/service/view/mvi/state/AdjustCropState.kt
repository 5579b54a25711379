/*
 * Immutable state for the crop-adjustment view: whether it is displayed, the source bitmap, the
 * mask taken from the protobuf response, and the colours used for its border, foreground,
 * background, cross and cancel button.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import android.graphics.Bitmap
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultBackgroundColor
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultBorderColor
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultForegroundColor
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

/**
 * By default the view is hidden and has no mask or bitmap; since every property is a val, changes
 * are made through copy.
 */
data class AdjustCropState(
        val isAdjustCropDisplayed: Boolean = false,
        val mask: ZmqProtobufResponse.Mask? = null,
        val primaryColor: Int = 183,
        val borderColor: Int = defaultBorderColor,
        val foregroundColor: Int = defaultForegroundColor,
        val backgroundColor: Int = defaultBackgroundColor,
        val source: Bitmap? = null,
        val crossColor: Int = 183,
        val cancelTextColor: Int = -855638017,
        val cancelButtonColor: Int = 2302763
) : State
