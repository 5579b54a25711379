package com.welnolin.idcheckio.sdk.service.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Debug overlay: draws the quadrilateral the engine found (four corners, in view pixels) and the time
 * start time of the video recording in progress.
 */
class DebugQuadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.MAGENTA
        textSize = 32f
    }
    private val path = Path()
    private var corners: FloatArray? = null

    /** Sets the corners as x0,y0 … x3,y3 (clockwise), or null to draw nothing. */
    fun setCorners(corners: FloatArray?) {
        this.corners = corners
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fewer than 8 values draws no quad; values past the eighth are ignored.
        corners?.takeIf { it.size >= 8 }?.let { c ->
            path.reset()
            path.moveTo(c[0], c[1])
            // Lines to corners 1 to 3 (indices 2 to 7); close() draws back to corner 0.
            for (i in 2 until 8 step 2) path.lineTo(c[i], c[i + 1])
            path.close()
            canvas.drawPath(path, paint)
        }
        // Kept in the companion, so every instance shows the same time; 0 hides the label.
        if (videoStartTs > 0) {
            canvas.drawText("REC $videoStartTs", 16f, 48f, paint)
        }
    }

    companion object {
        /** Start time of the recording in progress, 0 when none runs. */
        @Volatile
        private var videoStartTs: Long = 0L

        fun setVideoStartTs(ts: Long) {
            videoStartTs = ts
        }
    }
}
