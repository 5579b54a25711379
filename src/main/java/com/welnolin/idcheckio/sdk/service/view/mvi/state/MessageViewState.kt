/*
 * Immutable state of the message view: whether it is shown, which message it shows, where it sits
 * (MIDDLE by default) and an optional tutorial message, with forceHideBanner off by default.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.MessageViewType
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.mvi.State

data class MessageViewState (
    val isMessageViewDisplayed : Boolean = false,
    val messageView: EnumMessageView? = null,
    val displayType: MessageViewType = MessageViewType.MIDDLE,
    val tutorialMessage: TutorialMessage? = null,
    val forceHideBanner: Boolean = false
) : State
