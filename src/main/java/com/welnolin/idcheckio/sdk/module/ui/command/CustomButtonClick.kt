package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

class CustomButtonClick(
    private var msgHandler: IMsgHandler,
    private val module: String
) : Command {

    /**
     * Defaults of -1 and 0 are sent as-is if execute() runs before the two-argument overload.
     */
    var id: Int = -1
    var ts: Long = 0

    override fun execute() {
        msgHandler.sendMessage(
            module, ZmqProtobuf.CustomButtonResponse.newBuilder()
                .setId(id)
                .setTs(ts)
                .build()
        )
    }

    /**
     * Define [id] and [ts] for the message then execute the command.
     *
     * @param id id of the button that was clicked
     * @param ts timestamp of the response
     */
    fun execute(id: Int, ts: Long) {
        this.id = id
        this.ts = ts
        execute()
    }
}
