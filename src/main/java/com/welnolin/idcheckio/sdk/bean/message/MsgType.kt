package com.welnolin.idcheckio.sdk.bean.message

/**
 * Indicate the type of the message. See [EnumMsg]
 */
enum class MsgType {
    /**
     * Every constant must be used by at least one EnumMsg entry for EnumMsg.groupBy to return a
     * non-empty list for it.
     */
    RESULT,
    UI,
    SENSOR,
    CAMERA,
    NETWORK,
    BROADCAST,
    NFC,
    IPS;
}
