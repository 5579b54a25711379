/*
 * Pairs one registered IAbstractMsgSender with its mutable priority flag.
 */
package com.welnolin.idcheckio.sdk.handler

data class Listener(var listener: IAbstractMsgSender, var hasPriority: Boolean)
