/*
 * Restarts the animated vector drawable each time it ends so it loops; the restart is posted to
 * the image view's queue to run after this callback returns.
 */
package com.welnolin.idcheckio.sdk.service.view

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

class DotAnimationEndCallback(
    private val view: ImageView,
    private val animation: AnimatedVectorDrawableCompat
) : Animatable2Compat.AnimationCallback() {

    override fun onAnimationEnd(drawable: Drawable?) {
        view.post { animation.start() }
    }
}
