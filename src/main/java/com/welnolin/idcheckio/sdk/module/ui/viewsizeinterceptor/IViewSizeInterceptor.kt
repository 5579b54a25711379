package com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor

import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/**
 * Hook for adjusting the view size sent out; whatever builder is returned is used in place of the
 * default one.
 */
interface IViewSizeInterceptor {
    /**
     * This indicate what should be done with the [ZmqProtobuf.ViewSize]
     * The a default resized is already building using your global camera size value
     * Edit or not this the [ZmqProtobuf.ViewSize]
     * @param builder the default [ZmqProtobuf.ViewSize] builder
     * @return the [ZmqProtobuf.ViewSize] builder you want to set
     */
    fun onViewSizeBuilderReceived(builder: ZmqProtobuf.ViewSize.Builder): ZmqProtobuf.ViewSize.Builder
}
