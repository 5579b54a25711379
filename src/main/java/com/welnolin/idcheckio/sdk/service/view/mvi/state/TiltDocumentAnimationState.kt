/*
 * Immutable view state of a tilting-document animation; as a data class, two instances are equal
 * only when all eight fields match.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import android.graphics.Bitmap
import com.welnolin.idcheckio.sdk.service.view.TiltingDocumentAnimator
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * Defaults describe a hidden, non-fading Y-axis animation with no bitmap, full alpha, zero
 * duration and animationPossible false.
 */
data class TiltDocumentAnimationState(
    val isDisplayed: Boolean = false,
    val isFadeout: Boolean = false,
    val animationType: TiltingDocumentAnimator.AnimationType = TiltingDocumentAnimator.AnimationType.AXIS_Y,
    val bitmap: Bitmap? = null,
    val mustRotate: Boolean = true,
    val animationPossible: Boolean = false,
    val alpha: Float = 1f,
    val duration: Int = 0
) : State
