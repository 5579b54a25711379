/*
 * Names the SDK's overlay views, such as masks, messages, torch, tutorial and challenge elements.
 * The constants carry nothing beyond name and ordinal.
 */
package com.welnolin.idcheckio.sdk.service.view

/**
 * EnumTag to identify view
 */
enum class EnumTag {
    MESSAGE_VIEW,
    BANNER_VIEW,
    MASK,
    DATA_VIEW,
    TORCH,
    MANUAL_BUTTON,
    LOADING_VIEW,
    LOADING_CARD,
    MAIN_VIEW,
    LOGO,
    CUSTOM_UI_MESSAGE,
    CUSTOM_UI_MESSAGE_MASK,
    DEBUG_VIEW,
    TUTORIAL,
    ADJUST_CROP,
    DEBUG_MASK,
    DEBUG_TEXT,
    TILT_DOCUMENT_ANIMATION,
    GLARE_ACQUISITION,
    CONSENT,
    OVER_MASK,
    CHALLENGE_MASK,
    CHALLENGE_FACE,
    RED_POINT,
    BUBBLE_ARROW,
    BUBBLE_VIEW
}
