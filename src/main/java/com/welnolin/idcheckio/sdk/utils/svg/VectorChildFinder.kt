/*
 * Parses the drawable's XML itself, reading the android: attributes of the vector root and of each
 * path, then draws the collected paths with its own Drawable, scaled from the viewport to the
 * bounds. VectorPath objects are shared between the finder and that drawable, so a colour change
 * invalidates the owner and the next draw uses the new value. Group tags and their transforms are
 * ignored, although paths inside groups are still read, and paths are drawn in document order.
 */
package com.welnolin.idcheckio.sdk.utils.svg

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.PathParser
import org.xmlpull.v1.XmlPullParser

/**
 * Loads a vector drawable resource (a `<vector>` of `<path>`s) into a drawable whose paths can be found by
 * their android:name and recoloured one by one, and shows it in [imageView] when one is given.
 */
class VectorChildFinder(context: Context, @DrawableRes drawable: Int, imageView: ImageView?) {

    /** One named path of the vector. */
    class VectorPath internal constructor(val name: String?, internal val path: Path) {
        /**
         * A colour of 0 means the fill or stroke is skipped when drawing.
         */
        @ColorInt internal var fillColor = 0
        @ColorInt internal var strokeColor = 0
        /**
         * In viewport units; it is scaled to pixels when drawn.
         */
        internal var strokeWidth = 0f
        /**
         * Set only after a successful parse; while it is null the colour setters just store the
         * value.
         */
        internal var owner: Drawable? = null

        fun setFillColor(@ColorInt color: Int) {
            fillColor = color
            owner?.invalidateSelf()
        }

        fun setStrokeColor(@ColorInt color: Int) {
            strokeColor = color
            owner?.invalidateSelf()
        }
    }

    private val paths = mutableListOf<VectorPath>()
    /**
     * Used when the vector omits viewportWidth or viewportHeight.
     */
    private var viewportWidth = 24f
    private var viewportHeight = 24f
    /**
     * -1 stays when width or height is absent or unreadable, and a Drawable reports that as having
     * no intrinsic size.
     */
    private var vectorWidth = -1
    private var vectorHeight = -1

    /** The loaded vector, or null when the resource is not a vector drawable. */
    var vectorDrawable: Drawable? = null
        private set

    init {
        // Any parse failure, such as a malformed number, leaves vectorDrawable null and the image
        // view untouched.
        val found = try { parse(context, drawable) } catch (e: Exception) { false }
        if (found) {
            // Owners are set only here, after every path has been collected.
            vectorDrawable = PathsDrawable().also { d -> paths.forEach { it.owner = d } }
            imageView?.setImageDrawable(vectorDrawable)
        }
    }

    /**
     * A path with a null name never matches; an empty prefix matches every named path.
     */
    fun findPathByNameThatStartWith(prefix: String): List<VectorPath> =
        paths.filter { it.name?.startsWith(prefix) == true }

    private fun parse(context: Context, @DrawableRes drawable: Int): Boolean {
        val parser = context.resources.getXml(drawable)
        var isVector = false
        parser.use {
            // Walks every event to the end of the document, so paths nested in groups are
            // collected too.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name) {
                    "vector" -> {
                        isVector = true
                        viewportWidth = attr(parser, "viewportWidth")?.toFloat() ?: viewportWidth
                        viewportHeight = attr(parser, "viewportHeight")?.toFloat() ?: viewportHeight
                        vectorWidth = dimension(context, attr(parser, "width"))
                        vectorHeight = dimension(context, attr(parser, "height"))
                    }
                    "path" -> {
                        // A path without pathData is skipped; continue moves on to the next event
                        // of the while loop.
                        val data = attr(parser, "pathData") ?: continue
                        paths += VectorPath(attr(parser, "name"), PathParser.createPathFromPathData(data)).apply {
                            fillColor = color(context, parser, "fillColor")
                            strokeColor = color(context, parser, "strokeColor")
                            strokeWidth = attr(parser, "strokeWidth")?.toFloat() ?: 0f
                        }
                    }
                }
            }
        }
        return isVector
    }

    private fun attr(parser: XmlPullParser, name: String): String? = parser.getAttributeValue(ANDROID_NS, name)

    private fun color(context: Context, parser: android.content.res.XmlResourceParser, name: String): Int {
        // A colour given as a resource reference is resolved first; otherwise the literal is
        // parsed, and a value that fails to parse gives 0, meaning nothing is drawn.
        val resId = parser.getAttributeResourceValue(ANDROID_NS, name, 0)
        if (resId != 0) return context.getColor(resId)
        val value = attr(parser, name) ?: return 0
        return try { android.graphics.Color.parseColor(value) } catch (e: IllegalArgumentException) { 0 }
    }

    /** A compiled dimension such as "96.0dip", in pixels; -1 when absent. */
    private fun dimension(context: Context, value: String?): Int {
        // Example: "96.0dip" gives the number 96.0 in dip, which is 288 pixels at density 3; a
        // unit outside dip, dp and px fails the match and gives -1.
        val match = value?.let { Regex("""([0-9.]+)(dip|dp|px)?""").matchEntire(it) } ?: return -1
        val number = match.groupValues[1].toFloat()
        // A value with no unit is also taken as dip.
        val unit = if (match.groupValues[2] == "px") TypedValue.COMPLEX_UNIT_PX else TypedValue.COMPLEX_UNIT_DIP
        return TypedValue.applyDimension(unit, number, context.resources.displayMetrics).toInt()
    }

    private inner class PathsDrawable : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val matrix = Matrix()
        private val scaled = Path()

        override fun draw(canvas: Canvas) {
            // Example: bounds 48 wide over a 24-wide viewport scale by 2; the translation is added
            // after scaling, so bounds.left stays in pixels.
            matrix.setScale(bounds.width() / viewportWidth, bounds.height() / viewportHeight)
            matrix.postTranslate(bounds.left.toFloat(), bounds.top.toFloat())
            for (p in paths) {
                // Transforms into a reused path, so the parsed paths keep viewport coordinates
                // from one draw to the next.
                p.path.transform(matrix, scaled)
                if (p.fillColor != 0) {
                    paint.style = Paint.Style.FILL
                    paint.color = p.fillColor
                    canvas.drawPath(scaled, paint)
                }
                if (p.strokeColor != 0 && p.strokeWidth > 0f) {
                    paint.style = Paint.Style.STROKE
                    paint.color = p.strokeColor
                    // Uses only the horizontal scale factor for the stroke width.
                    paint.strokeWidth = p.strokeWidth * bounds.width() / viewportWidth
                    canvas.drawPath(scaled, paint)
                }
            }
        }

        override fun getIntrinsicWidth() = vectorWidth
        override fun getIntrinsicHeight() = vectorHeight
        override fun setAlpha(alpha: Int) { paint.alpha = alpha }
        override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
