/*
 * Receives network output as protobuf objects: connection events, and messages that arrive from
 * the server.
 */
package com.welnolin.idcheckio.sdk.module.network

import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkEvent
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.NetworkMessage

interface INetworkCallback {
    fun onNetworkEvent(networkEvent: NetworkEvent)

    fun onServerMessage(networkMessage: NetworkMessage)
}
