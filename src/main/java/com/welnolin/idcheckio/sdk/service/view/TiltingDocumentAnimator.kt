package com.welnolin.idcheckio.sdk.service.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/**
 * Shows the user how to tilt the document for the video scan: rocks the given view back and forth around
 * the horizontal (AXIS_X) or vertical (AXIS_Y) axis until stopped.
 */
class TiltingDocumentAnimator(private val view: View) {

    enum class AnimationType { AXIS_X, AXIS_Y }

    private var animator: ObjectAnimator? = null

    fun start(animationType: AnimationType) {
        // Cancels any running animation so one animator drives the view, even when the axis
        // changes.
        stop()
        val property = if (animationType == AnimationType.AXIS_X) View.ROTATION_X else View.ROTATION_Y
        // Swings from -25° to 25° in 1.2 s and back in 1.2 s, repeating until stopped.
        animator = ObjectAnimator.ofFloat(view, property, -MAX_ANGLE, MAX_ANGLE).apply {
            duration = DURATION_MS
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
        // Both axes reset, since the last run may have used either.
        view.rotationX = 0f
        view.rotationY = 0f
    }

    private companion object {
        const val MAX_ANGLE = 25f
        const val DURATION_MS = 1200L
    }
}
