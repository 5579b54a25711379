/*
 * Returns the given ViewSize builder unchanged, so the default resized view size is used.
 */
package com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor

import com.welnolin.protobuf.zmqpb.ZmqProtobuf

class ViewSizeInterceptor : IViewSizeInterceptor {
    override fun onViewSizeBuilderReceived(builder: ZmqProtobuf.ViewSize.Builder): ZmqProtobuf.ViewSize.Builder {
        return builder
    }
}
