/*
 * Keeps registered listeners in registration order, adding each one only once. getListeners lets a
 * priority listener hide all the others.
 */
package com.welnolin.idcheckio.sdk.handler

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

class MsgListeners {
    companion object {
        private const val TAG = "MsgListeners"
    }

    val msgList = arrayListOf<Listener>()

    /**
     * A duplicate is matched on the listener alone, so a repeat call with another priority flag is
     * logged and ignored.
     */
    fun registerListener(listener: IAbstractMsgSender, hasPriority: Boolean) {
        if (msgList.find { it.listener == listener } != null) {
            LoggingService.writeLog(TAG,"Trying to register a listener who already exists",
                EnumLogLevel.DEBUG)
        } else {
            msgList.add(Listener(listener, hasPriority))
        }
    }

    fun removeListener(listener: IAbstractMsgSender) {
        val l = msgList.find { it.listener == listener }
        l?.let {
            msgList.remove(it)
        }
    }

    fun getListeners(): List<IAbstractMsgSender> {
        val hasPriorityListener = msgList.find { it.hasPriority }
        // For example, [A, B(priority), C(priority)] returns [B], the first priority entry. With
        // no priority entry, every listener is returned.
        return hasPriorityListener?.run { listOf(this.listener) } ?: msgList.map { it.listener }
    }
}
