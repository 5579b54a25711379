/*
 * Wraps a protobuf ConfirmRequest in a holder whose reference can be reassigned.
 */
package com.welnolin.idcheckio.sdk.bean

import com.welnolin.protobuf.zmqpb.ZmqProtobuf

class Data(var confirmRequest: ZmqProtobuf.ConfirmRequest)
