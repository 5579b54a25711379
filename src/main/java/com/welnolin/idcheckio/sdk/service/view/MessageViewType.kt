/*
 * Two placement choices for a message view: middle or top.
 */
package com.welnolin.idcheckio.sdk.service.view

enum class MessageViewType {
    MIDDLE,
    TOP
}
