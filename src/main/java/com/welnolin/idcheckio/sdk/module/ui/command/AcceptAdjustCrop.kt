/*
 * Reports to the message handler, under the given module, that a crop adjustment was accepted, and
 * can also send the four corners of a crop quad as a mask. Callers either set cropQuad and call
 * execute(), or call execute(quad), which stores the quad and then sends.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.service.view.ViewService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

class AcceptAdjustCrop(private var msgHandler: IMsgHandler, private val module: String, var viewService: ViewService) :
    Command {

    /**
     * Stays set between calls, so a later execute() sends the same corners again; while it is
     * null, the response carries only the verdict.
     */
    var cropQuad: Quad? = null

    override fun execute() {
        msgHandler.sendMessage(
            module, ZmqProtobuf.AdjustCropResponse.newBuilder().apply {
                verdict = ZmqProtobuf.AdjustCropResponse.Verdict.ACCEPTED
                cropQuad?.let {
                    cropMask = ZmqProtobufResponse.Mask.newBuilder().apply {
                        leftBottom = ZmqProtobufResponse.Point.newBuilder().apply {
                            // Each corner must be non-null: a null corner throws
                            // NullPointerException here, and then no message is sent.
                            x = it.leftBottom!!.x
                            y = it.leftBottom!!.y
                        }.build()
                        leftTop = ZmqProtobufResponse.Point.newBuilder().apply {
                            x = it.leftTop!!.x
                            y = it.leftTop!!.y
                        }.build()
                        rightBottom = ZmqProtobufResponse.Point.newBuilder().apply {
                            x = it.rightBottom!!.x
                            y = it.rightBottom!!.y
                        }.build()
                        rightTop = ZmqProtobufResponse.Point.newBuilder().apply {
                            x = it.rightTop!!.x
                            y = it.rightTop!!.y
                        }.build()
                    }.build()
                }

            }.build()
        )
    }

    fun execute(quad: Quad) {
        cropQuad = quad
        execute()
    }
}
