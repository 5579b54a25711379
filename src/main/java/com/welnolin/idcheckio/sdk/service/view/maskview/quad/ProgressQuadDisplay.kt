/*
 * Draws a rounded rectangle around the quad as a stroke that grows from nothing to the whole
 * outline as progress rises to 100. setPercentToDisplay sets a target, and a runnable posted on
 * the view steps the shown percent toward it by 4 every 20 ms, invalidating the view so that
 * getPathToDraw cuts the matching share of the outline. initialize must come first, since no
 * refresh is posted before it. When the shown percent reaches the target, the runnable keeps
 * polling every 400 ms until a higher target arrives or 100 is shown.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview.quad

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.view.View
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.Quad
import java.lang.ref.WeakReference
import kotlin.math.min

class ProgressQuadDisplay(context: Context): QuadDisplay {

    override val quadDisplayType: QuadDisplayType = QuadDisplayType.PROGRESS_QUAD
    override val useCompleteLines: Boolean = false

    /**
     * Held weakly; once the view is gone the refresh loop stops at its next run.
     */
    private lateinit var viewRef: WeakReference<View>
    private var initialized = false
    /**
     * Set on the first post and never cleared, so later targets are picked up by the polling loop
     * instead of starting a new one.
     */
    private var programStarted = false

    private val roundedCornerRadius = context.resources.getDimension(R.dimen.idcheckio_cubic_corner_width)
    private var percent = 0f
    private val percentSpeed = 4f
    private var targetPercent = 0f
    private val refreshDelayMs = 20L
    private val slowRefreshDelayMs = 400L
    private val fullPath = Path()

    private val manageRefresh = object : Runnable {
        override fun run() {

            if(percent >= 100f)
                return

            var shouldCallSlowRefresh = false
            if(percent < targetPercent) {
                // Example: percent 8 with target 10 gives 10, not 12; the cap at 100 covers
                // targets above 100.
                percent = min(percent + percentSpeed, targetPercent)
                percent = min(percent, 100f)
            }
            else {
                //When we reach the last real progress, we keep refreshing with a slow timer
                // until a new progress is set
                shouldCallSlowRefresh = true
            }

            viewRef.get()?.let {
                it.invalidate()
                programIncreaseProcessIfNeededAndRefresh(slowTimer = shouldCallSlowRefresh)
            }
        }
    }

    fun setPercentToDisplay(newPercent: Float) {
        // Compared with the shown percent, not the target, so a value between the two lowers the
        // target.
        if(newPercent <= percent)
            return

        targetPercent = newPercent
        if(!programStarted) {
            //If refresh method is not currently running, we start it
            programIncreaseProcessIfNeededAndRefresh(slowTimer = false)
        }
    }

    override fun initialize(view: View) {
        viewRef = WeakReference(view)

        percent = 0f
        initialized = true
        programIncreaseProcessIfNeededAndRefresh(slowTimer = true)
    }

    override fun getPathToDraw(path: Path, quad: Quad, forceUseCompleteLines: Boolean?) {

        val leftTopPoint = quad.leftTop
        val rightBottomPoint = quad.rightBottom

        val leftTopX = leftTopPoint.x.toFloat()
        val leftTopY = leftTopPoint.y.toFloat()

        val rightBottomX = rightBottomPoint.x.toFloat()
        val rightBottomY = rightBottomPoint.y.toFloat()

        fullPath.reset()
        fullPath.fillType = Path.FillType.EVEN_ODD
        fullPath.addRoundRect(leftTopX, leftTopY, rightBottomX, rightBottomY, roundedCornerRadius, roundedCornerRadius, Path.Direction.CW)
        fullPath.close()

        val pathMeasure = PathMeasure()
        pathMeasure.setPath(fullPath, false)

        // Example: an outline 1000 units long at percent 25 copies its first 250 units, starting
        // with a move to the path's start point.
        val distanceToDraw = pathMeasure.length * percent / 100f
        pathMeasure.getSegment(0F, distanceToDraw, path, true)
    }

    override fun modifyQuadPaint(paint: Paint) {
        paint.color = Color.WHITE
    }

    private fun programIncreaseProcessIfNeededAndRefresh(slowTimer: Boolean) {
        if(!initialized)
            return

        viewRef.get()?.let { view ->
            programStarted = true
            view.postDelayed(manageRefresh, if(slowTimer) slowRefreshDelayMs else refreshDelayMs)
        }
    }
}
