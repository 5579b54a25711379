/*
 * Clips a SurfaceView to an oval outline: the outline provider is installed once at construction,
 * and setting cropType turns clipping on or off and asks for a new outline.
 */
package com.welnolin.idcheckio.sdk.service.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.view.ViewOutlineProvider

/**
 * A video surface shown through a crop shape (CIRCLE: the largest centred circle of the view).
 */
class CroppedVideoSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SurfaceView(context, attrs, defStyleAttr) {

    enum class CropType { CIRCLE }

    var cropType: CropType? = null
        set(value) {
            field = value
            // Any non-null type clips, and CIRCLE is the only value, so the provider never checks
            // which type is set.
            clipToOutline = value != null
            invalidateOutline()
        }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Example: a 400x300 view gives size 300, left 50 and top 0, so the oval runs from
                // (50,0) to (350,300), which is a circle.
                val size = minOf(view.width, view.height)
                val left = (view.width - size) / 2
                val top = (view.height - size) / 2
                outline.setOval(left, top, left + size, top + size)
            }
        }
    }
}
