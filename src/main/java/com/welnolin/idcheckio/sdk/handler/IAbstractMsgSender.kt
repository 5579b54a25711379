package com.welnolin.idcheckio.sdk.handler

import com.welnolin.idcheckio.sdk.bean.message.EnumMsg

/**
 * Interface to forward messages to listeners
 *
 */
interface IAbstractMsgSender {
    /**
     * Receive a message from a sender
     *
     * @param msg Message received
     * @param data Descriptor of the message (either itself or an object)
     */
    fun onMsg(msg : EnumMsg, data : Any?)
}
