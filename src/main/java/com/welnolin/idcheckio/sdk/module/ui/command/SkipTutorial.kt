/*
 * Sends an OK status in a liveness tutorial response to the message handler under the module name,
 * one message per execute().
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

class SkipTutorial(private var msgHandler: IMsgHandler, private val module: String) : Command {

    override fun execute() {
        msgHandler.sendMessage(
            module, ZmqProtobuf.ShowLivenessTutorialResponse.newBuilder().setStatus(ZmqProtobuf.ShowLivenessTutorialResponse.Status.OK).build()
        )
    }
}
