/*
 * Sends an accepted confirm response to the message handler, under the module name given at
 * construction; each execute() sends one message.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

class AcceptResults(private var msgHandler: IMsgHandler, private val module: String) : Command {

    override fun execute() {
        msgHandler.sendMessage(
            module,
            ZmqProtobuf.ConfirmResponse.newBuilder().setVerdict(ZmqProtobuf.ConfirmResponse.Verdict.ACCEPTED).build()
        )
    }
}
