/*
 * Answers a shown dialog by sending a response with an OK or KO status, error text and timestamp,
 * built from the three mutable fields; execute(status, ts, error) sets them and then sends.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

class ConfirmDialogClick(private var msgHandler: IMsgHandler, private val module: String) : Command {

    var isStatusOK: Boolean = false
    var timestamp: Long = 0
    var errorMessage: String = ""

    override fun execute() {
        msgHandler.sendMessage(
            module, ZmqProtobuf
                .ShowDialogResponse
                .newBuilder()
                .apply {
                    status = if (isStatusOK)
                        ZmqProtobuf.ShowDialogResponse.Status.OK
                    else ZmqProtobuf.ShowDialogResponse.Status.KO
                    error = errorMessage
                    ts = timestamp
                } .build()
        )
    }

    fun execute(isStatusOK: Boolean, timestamp: Long, errorMessage: String? = null) {
        this.isStatusOK = isStatusOK
        this.timestamp = timestamp
        // A null error leaves the earlier text in place, so an error from a previous call is sent
        // again; the text starts empty.
        if (errorMessage != null) {
            this.errorMessage = errorMessage
        }
        execute()
    }
}
