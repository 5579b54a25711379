package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/**
 * Notified when the view has been updated.
 */
interface IViewSizeChanged {

    /**
     * Called whenever the view has been updated.
     * @param rotation the reference position of the view
     */
    fun onViewUpdated(rotation: ZmqProtobuf.eRotation.Rotation)
}
