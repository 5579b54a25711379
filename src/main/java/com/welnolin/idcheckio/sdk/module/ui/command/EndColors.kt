/*
 * Sends a control response with OK status for the end-colors message through the handler, for the
 * module given at construction.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

class EndColors(private var msgHandler: IMsgHandler, private val module: String): Command {

    override fun execute() {
        msgHandler.sendCtrlMsgResponse(module, EnumMsg.END_COLORS, ZmqProtobuf.Response.Status.OK)
    }
}
