/*
 * Sends a rejected crop adjustment response to the message handler for the module; unlike the
 * accept path, it never carries a crop mask.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

class DeclineAdjustCrop(private var msgHandler: IMsgHandler, private val module: String): Command {

    override fun execute() {
        msgHandler.sendMessage(module, ZmqProtobuf.AdjustCropResponse.newBuilder()
            .setVerdict(ZmqProtobuf.AdjustCropResponse.Verdict.REJECTED)
            .build()
        )
    }

}
