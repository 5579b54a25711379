/*
 * Draws a full-view mask with a quadrilateral shape over it, outlines that quadrilateral and, when
 * manualCropping is on, lets the user drag its four corners. Two coordinate sets are kept: quad
 * holds unscaled corners, scaledQuad holds view corners equal to quad times viewScale, and
 * rescaledQuad converts view corners back by dividing. onDraw rebuilds both paths from scaledQuad
 * on every frame and delegates the quad shape and paint tweaks to the current QuadDisplay. Touch
 * moves edit scaledQuad and then write quad back from it, while updateMask animates scaledQuad
 * toward new corners. A QuadDisplay is initialized with this view before use, both in init and
 * whenever updateQuadToDisplay swaps it.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.service.view.maskview.quad.QuadDisplay
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkAction
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkViewModel
import com.welnolin.idcheckio.sdk.utils.getCompatColor

class MaskView(
    context: Context,
    var quad: Quad,
    borderColor: Int,
    backgroundColor: Int,
    quadDisplay: QuadDisplay,
    var useDashEffect: Boolean = false,
    viewModel: SdkViewModel? = null
) : View(context) {

    companion object {
        /**
         * Radius in pixels of the filled corner handle drawn during manual cropping.
         */
        private const val CIRCLE_RADIUS = 20
    }

    var manualCropping = false
    /**
     * Corner currently being dragged; set on ACTION_DOWN, cleared on ACTION_UP, and null means
     * ACTION_MOVE is ignored.
     */
    private var selected: QuadEnum? = null

    private var lineColor: Int = 0
    private var backgroundMaskColor: Int = 0
    var quadDisplay: QuadDisplay

    var viewModel: SdkViewModel? = null

    val strokeWidth: Float = resources.getDimension(R.dimen.idcheckio_mask_border)

    /**
     * Dash pattern of 30 px drawn and 20 px skipped, starting at phase 0.
     */
    private val dashEffect = DashPathEffect(floatArrayOf(30f, 20f), 0f)
    /**
     * Initial view-space corners are built from quad's points as given, so they are only correct
     * until viewScale is set.
     */
    private var scaledQuad = quad.run { Quad(leftTop, leftBottom, rightTop, rightBottom) }
    private var backgroundQuadPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var quadStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var backgroundQuadPath = Path()
    private var quadPath = Path()

    var primaryColor: Int

    /**
     * Setting this rebuilds every scaledQuad corner from quad and truncates toward zero, e.g.
     * quad.leftTop (100, 50) with scale 1.5 gives (150, 75).
     */
    var viewScale: Float = 1f
        set(value) {
            scaledQuad.leftTop = Point((quad.leftTop.x * value).toInt(), (quad.leftTop.y * value).toInt())
            scaledQuad.leftBottom = Point((quad.leftBottom.x * value).toInt(), (quad.leftBottom.y * value).toInt())
            scaledQuad.rightTop = Point((quad.rightTop.x * value).toInt(), (quad.rightTop.y * value).toInt())
            scaledQuad.rightBottom = Point((quad.rightBottom.x * value).toInt(), (quad.rightBottom.y * value).toInt())
            field = value
            invalidate()
        }

    init {
        primaryColor = context.getCompatColor(R.color.idcheckio_sdk_primary_color)
        this.lineColor = borderColor
        this.backgroundMaskColor = backgroundColor
        this.quadDisplay = quadDisplay
        this.viewModel = viewModel
        setWillNotDraw(false) //needed to call onDraw in view
        initializeQuadDisplay()
    }

    /**
     * Draws the background mask, the quad outline and, in manual cropping, the corner handles
     */
    override fun onDraw(canvas: Canvas) {
        // Paints are reconfigured on every draw because updateMask can replace them with fresh
        // default Paint objects.
        backgroundQuadPaint.color = backgroundMaskColor
        backgroundQuadPaint.strokeCap = Paint.Cap.ROUND
        backgroundQuadPaint.style = Paint.Style.FILL
        backgroundQuadPaint.strokeJoin = Paint.Join.ROUND
        backgroundQuadPath.reset()
        // Starts the mask as a rectangle covering the whole view; quadDisplay then adds the
        // scaledQuad shape to that same path, with true as its third argument.
        backgroundQuadPath.moveTo(0f, 0f)
        backgroundQuadPath.lineTo(0f, height.toFloat())
        backgroundQuadPath.lineTo(width.toFloat(), height.toFloat())
        backgroundQuadPath.lineTo(width.toFloat(), 0f)
        backgroundQuadPath.lineTo(0f, 0f)
        quadDisplay.getPathToDraw(backgroundQuadPath, scaledQuad, true)

        quadStrokePaint.strokeWidth = strokeWidth
        quadStrokePaint.color = lineColor
        quadStrokePaint.style = Paint.Style.STROKE
        quadStrokePaint.strokeJoin = Paint.Join.ROUND
        // The dash effect is only ever set here, never cleared, so it stays on this paint until
        // updateMask replaces the paint.
        if (useDashEffect) {
            quadStrokePaint.pathEffect = dashEffect
        }
        quadPath.reset()
        // Called after the base colour and style are set, so the QuadDisplay can override them
        // before the outline is drawn.
        quadDisplay.modifyQuadPaint(quadStrokePaint)
        quadDisplay.getPathToDraw(quadPath, scaledQuad)
        // The background mask is drawn first so that the outline sits on top of it.
        canvas.drawPath(backgroundQuadPath, backgroundQuadPaint)
        canvas.drawPath(quadPath, quadStrokePaint)

        // Handles are drawn last, above the outline, and only while the user can drag corners.
        if (manualCropping) {
            //draw the filled corner circles
            circlePaint.strokeWidth = strokeWidth
            circlePaint.style = Paint.Style.FILL
            circlePaint.color = primaryColor
            canvas.drawCircle(
                scaledQuad.leftTop.x.toFloat(),
                scaledQuad.leftTop.y.toFloat(),
                CIRCLE_RADIUS.toFloat(),
                circlePaint
            )
            canvas.drawCircle(
                scaledQuad.leftBottom.x.toFloat(),
                scaledQuad.leftBottom.y.toFloat(), CIRCLE_RADIUS.toFloat(), circlePaint
            )
            canvas.drawCircle(
                scaledQuad.rightTop.x.toFloat(),
                scaledQuad.rightTop.y.toFloat(), CIRCLE_RADIUS.toFloat(), circlePaint
            )
            canvas.drawCircle(
                scaledQuad.rightBottom.x.toFloat(),
                scaledQuad.rightBottom.y.toFloat(), CIRCLE_RADIUS.toFloat(), circlePaint
            )


            //draw the circle border
            circlePaint.style = Paint.Style.STROKE
            // The white ring is centred at radius 20 plus 1.25 times strokeWidth; with strokeWidth
            // 4 it is centred at 25 and spans 23 to 27, leaving a 3 px gap around the 20 px fill.
            circlePaint.color = Color.WHITE
            canvas.drawCircle(
                scaledQuad.leftTop.x.toFloat(),
                scaledQuad.leftTop.y.toFloat(),
                CIRCLE_RADIUS.toFloat() + (1.25f * strokeWidth),
                circlePaint
            )
            canvas.drawCircle(
                scaledQuad.leftBottom.x.toFloat(),
                scaledQuad.leftBottom.y.toFloat(),
                CIRCLE_RADIUS.toFloat() + (1.25f * strokeWidth),
                circlePaint
            )
            canvas.drawCircle(
                scaledQuad.rightTop.x.toFloat(),
                scaledQuad.rightTop.y.toFloat(), CIRCLE_RADIUS.toFloat() + (1.25f *
                        strokeWidth), circlePaint
            )
            canvas.drawCircle(
                scaledQuad.rightBottom.x.toFloat(),
                scaledQuad.rightBottom.y.toFloat(), CIRCLE_RADIUS.toFloat() + (1.25f *
                        strokeWidth), circlePaint
            )
        }
    }

    /**
     * Catch touch event if manual cropping is enabled, called when user touch a mask corner,
     * draw the mask corner corresponding to show user what the mask is going to crop
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false when cropping is off lets touches pass to views underneath; otherwise
        // every event is consumed by the true returned at the end.
        if (!manualCropping) {
            return false
        }

        // Only the first pointer is read, rounded to whole pixels to match the integer Point
        // corners.
        val x = Math.round(event.getX(0))
        val y = Math.round(event.getY(0))

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each corner has an open 50 px box on every side, so with leftTop at (100, 200) a
                // touch at (149, 200) selects it but (150, 200) does not; when boxes overlap, the
                // first match in this order wins.
                if (scaledQuad.leftTop.x - 50 < x && x < scaledQuad.leftTop.x + 50
                    && scaledQuad.leftTop.y - 50 < y && y < scaledQuad.leftTop.y + 50
                ) {
                    selected = QuadEnum.LEFT_TOP
                } else if (scaledQuad.leftBottom.x - 50 < x && x < scaledQuad.leftBottom.x + 50
                    && scaledQuad.leftBottom.y - 50 < y && y < scaledQuad.leftBottom.y + 50
                ) {
                    selected = QuadEnum.LEFT_BOTTOM
                } else if (scaledQuad.rightTop.x - 50 < x && x < scaledQuad.rightTop.x + 50
                    && scaledQuad.rightTop.y - 50 < y && y < scaledQuad.rightTop.y + 50
                ) {
                    selected = QuadEnum.RIGHT_TOP
                } else if (scaledQuad.rightBottom.x - 50 < x && x < scaledQuad.rightBottom.x + 50
                    && scaledQuad.rightBottom.y - 50 < y && y < scaledQuad.rightBottom.y + 50
                ) {
                    selected = QuadEnum.RIGHT_BOTTOM
                }
                // Dispatched on every press, even one that hits no corner.
                viewModel?.dispatch(SdkAction.HideMessageViewAndCancelTimer)
            }

            MotionEvent.ACTION_UP -> {
                selected = null
                // The message timer restarts whenever a touch ends, whether or not a corner was
                // dragged.
                viewModel?.dispatch(SdkAction.StartMessageViewTimer)
            }

            MotionEvent.ACTION_MOVE ->
                // Ignore moves if there's no selected corner
                if (selected != null) {

                    // A new Quad is filled so that only the dragged corner gets a new Point, while
                    // the other three keep their current Point objects.
                    val tempQuad = Quad()

                    //copy the current corners of the scaled mask
                    tempQuad.leftBottom = scaledQuad.leftBottom
                    tempQuad.leftTop = scaledQuad.leftTop
                    tempQuad.rightTop = scaledQuad.rightTop
                    tempQuad.rightBottom = scaledQuad.rightBottom

                    //Set the fingered one, the one the user is moving
                    when (selected) {
                        QuadEnum.LEFT_TOP -> tempQuad.leftTop = Point(x, y)
                        QuadEnum.LEFT_BOTTOM -> tempQuad.leftBottom = Point(x, y)
                        QuadEnum.RIGHT_BOTTOM -> tempQuad.rightBottom = Point(x, y)
                        QuadEnum.RIGHT_TOP -> tempQuad.rightTop = Point(x, y)

                        else -> {
                            // ignore
                        }
                    }
                    //Cleared the paths so we re-draw the new mask
                    backgroundQuadPath = Path()
                    quadPath = Path()

                    // The dragged view corner is converted back to unscaled space, e.g. with
                    // viewScale 2 a finger at (300, 400) stores (150, 200) in quad.
                    scaledQuad = tempQuad
                    quad = rescaledQuad
                    invalidate()
                }
        }

        return true
    }

    /**
     * Animates each corner of scaledQuad linearly from its current position to mask's corner over
     * 200 ms; targets are written as given, without multiplying by viewScale, and quad is not
     * updated.
     */
    fun updateMask(mask: Quad, maskColor: Int, backgroundColor: Int) {
        this.lineColor = maskColor
        this.backgroundMaskColor = backgroundColor
        val leftTopXAnimator = ValueAnimator.ofInt(scaledQuad.leftTop.x, mask.leftTop.x)
        leftTopXAnimator.addUpdateListener {
            // These listeners mutate the existing Point objects in place rather than replacing
            // them.
            scaledQuad.leftTop.x = it.animatedValue as Int
        }
        val leftTopYAnimator = ValueAnimator.ofInt(scaledQuad.leftTop.y, mask.leftTop.y)
        leftTopYAnimator.addUpdateListener {
            scaledQuad.leftTop.y = it.animatedValue as Int
        }
        val rightTopXAnimator = ValueAnimator.ofInt(scaledQuad.rightTop.x, mask.rightTop.x)
        rightTopXAnimator.addUpdateListener {
            scaledQuad.rightTop.x = it.animatedValue as Int
        }
        val rightTopYAnimator = ValueAnimator.ofInt(scaledQuad.rightTop.y, mask.rightTop.y)
        rightTopYAnimator.addUpdateListener {
            scaledQuad.rightTop.y = it.animatedValue as Int
        }
        val rightBottomXAnimator = ValueAnimator.ofInt(scaledQuad.rightBottom.x, mask.rightBottom.x)
        rightBottomXAnimator.addUpdateListener {
            scaledQuad.rightBottom.x = it.animatedValue as Int
        }
        val rightBottomYAnimator = ValueAnimator.ofInt(scaledQuad.rightBottom.y, mask.rightBottom.y)
        rightBottomYAnimator.addUpdateListener {
            scaledQuad.rightBottom.y = it.animatedValue as Int
        }
        val leftBottomXAnimator = ValueAnimator.ofInt(scaledQuad.leftBottom.x, mask.leftBottom.x)
        leftBottomXAnimator.addUpdateListener {
            scaledQuad.leftBottom.x = it.animatedValue as Int
        }
        // Only this last animator fresh-starts the paints and paths and calls invalidate; since
        // all eight run together with the same duration, each of its frames redraws the corners
        // the other seven have moved.
        val leftBottomYAnimator = ValueAnimator.ofInt(scaledQuad.leftBottom.y, mask.leftBottom.y)
        leftBottomYAnimator.addUpdateListener {
            scaledQuad.leftBottom.y = it.animatedValue as Int
            backgroundQuadPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            backgroundQuadPath = Path()
            quadStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            quadPath = Path()

            invalidate()
        }
        // Running all eight axis animators together under one linear interpolator keeps the
        // corners moving in step.
        AnimatorSet().apply {
            playTogether(
                leftTopXAnimator,
                leftTopYAnimator,
                leftBottomXAnimator,
                leftBottomYAnimator,
                rightBottomXAnimator,
                rightBottomYAnimator,
                rightTopXAnimator,
                rightTopYAnimator
            )
            interpolator = LinearInterpolator()
            setDuration(200).start()
        }
    }

    /**
     * The new display is initialized with this view before the redraw so that its first
     * getPathToDraw call sees a set-up display.
     */
    fun updateQuadToDisplay(quadDisplayToUse: QuadDisplay) {
        this.quadDisplay = quadDisplayToUse
        initializeQuadDisplay()
        invalidate()
    }

    private fun initializeQuadDisplay() {
        quadDisplay.initialize(this)
    }

    /**
     * Divides view corners by viewScale and truncates, e.g. scaledQuad.leftTop (151, 75) at scale
     * 1.5 gives (100, 50).
     */
    val rescaledQuad: Quad
        get() = Quad(
            Point((scaledQuad.leftTop.x * 1 / viewScale).toInt(), (scaledQuad.leftTop.y * 1 / viewScale).toInt()),
            Point(
                (scaledQuad.leftBottom.x * 1 / viewScale).toInt(),
                (scaledQuad.leftBottom.y * 1 / viewScale).toInt()
            ),
            Point((scaledQuad.rightTop.x * 1 / viewScale).toInt(), (scaledQuad.rightTop.y * 1 / viewScale).toInt()),
            Point((scaledQuad.rightBottom.x * 1 / viewScale).toInt(), (scaledQuad.rightBottom.y * 1 / viewScale).toInt())
        )

    /**
     * Identifies which of the four corners a drag is moving.
     */
    private enum class QuadEnum {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }
}
