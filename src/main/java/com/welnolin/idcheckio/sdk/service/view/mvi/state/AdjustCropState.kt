package com.welnolin.idcheckio.sdk.service.view.mvi.state

import android.graphics.Bitmap
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

/**
 * Crop adjustment stays hidden until a mask and source bitmap are set; both default to null.
 */
data class AdjustCropState(
        val isAdjustCropDisplayed: Boolean = false,
        val mask: ZmqProtobufResponse.Mask? = null,
        val primaryColor: Int = 183,
        val borderColor: Int = 16777215,
        val foregroundColor: Int = -855638017,
        val backgroundColor: Int = 2302763,
        val source: Bitmap? = null,
        val crossColor: Int = 183,
        val cancelTextColor: Int = -855638017,
        val cancelButtonColor: Int = 2302763
) : State
