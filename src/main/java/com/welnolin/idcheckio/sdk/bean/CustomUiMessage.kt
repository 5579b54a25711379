/*
 * Holds one custom UI message: its text, an optional id, and protobuf alignment and size enums
 * that default to centered, middle and normal.
 */
package com.welnolin.idcheckio.sdk.bean

import com.welnolin.protobuf.zmqpb.ZmqProtobuf

data class CustomUiMessage(val hAlign: ZmqProtobuf.UICustomMessage.HorizontalAlign = ZmqProtobuf.UICustomMessage.HorizontalAlign.CENTER, val vAlign: ZmqProtobuf.UICustomMessage.VerticalAlign = ZmqProtobuf.UICustomMessage.VerticalAlign.MIDDLE,
                      val id: Int? = null, val text: String = "", val size: ZmqProtobuf.UICustomMessage.Size = ZmqProtobuf.UICustomMessage.Size.NORMAL)
