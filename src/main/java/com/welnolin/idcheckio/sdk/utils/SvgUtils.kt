package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.welnolin.idcheckio.sdk.utils.svg.VectorChildFinder

object SvgUtils {

    private const val svgMarker = "marker"
    private const val svgStroke = "stroke"

    /**
     * Change all pathes in the XML "marker" with [color]
     * @param context The App context
     * @param drawable The drawable Id
     * @param imageView (Optionnal) The View wich is displaying the drawable Id
     * @param color The new color that needs to be set
     */
    fun changePrimaryColorInSvg(context: Context, drawable: Int, imageView: ImageView? = null, color: Int): Drawable? {
        // Paths whose names start with "marker" get a fill color, and those starting with "stroke"
        // get a stroke color; no other paths change.
        val vectorChildFinder = VectorChildFinder(context, drawable, imageView)
        val markerPaths = vectorChildFinder.findPathByNameThatStartWith(svgMarker)
        for (path in markerPaths) {
            path.setFillColor(color)
        }

        val paths = vectorChildFinder.findPathByNameThatStartWith(svgStroke)
        for (path in paths) {
            path.setStrokeColor(color)
        }
        // The view is redrawn only when one is given, so that the new colors show.
        imageView?.invalidate()
        // Null when the finder holds no vector drawable.
        return vectorChildFinder.vectorDrawable?.mutate()
    }
}
