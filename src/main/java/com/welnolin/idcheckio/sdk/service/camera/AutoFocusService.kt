/*
 * Declares the autofocus contract: start and stop focusing, focus on a zone given by a response
 * mask, and report the current status.
 */
package com.welnolin.idcheckio.sdk.service.camera

import com.welnolin.idcheckio.sdk.bean.AutoFocusStatus
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

interface AutoFocusService {

    fun startAutofocus()

    fun stopAutoFocus()

    fun autofocusZone(mask: ZmqProtobufResponse.Mask)

    fun getAutoFocusStatus(): AutoFocusStatus
}
