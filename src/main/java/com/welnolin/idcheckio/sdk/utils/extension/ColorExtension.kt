/*
 * Kotlin extensions that recolour views and drawables. They use tint lists, tints on the child
 * drawables of a StateListDrawable's container state, and stroke or fill colours on
 * GradientDrawable.
 */
@file:JvmName("ColorExtensionKt")

package com.welnolin.idcheckio.sdk.utils.extension

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.TextViewCompat

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.google.android.material.tabs.TabLayout

/**
 * Set color throw tint list to this ImageView
 */
fun ImageView.setColor(color: Int) {
    // One colour is applied to the image in every view state.
    imageTintList = ColorStateList.valueOf(color)
}

/**
 * Set color throw drawable tint list to this button
 */
fun Button.setDrawableColor(@ColorInt color: Int) {
    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color))
}

/**
 * Set background and text color to all the tabs
 */
fun TabLayout.setTabColor(@ColorInt backgroundColor: Int) {
    // The contrast colour is worked out once and used for every tab.
    val contrastColor = ImageUtils.getContrastColor(backgroundColor)
    repeat(tabCount) {
        // A selector is loaded for each tab. The casts throw if the resource is null or is not a
        // StateListDrawable, and the children lookups fail if it has fewer than two states.
        val selector: Drawable? = AppCompatResources.getDrawable(context, R.drawable.idcheckio_sdk_tab_selector)
        val stateListDrawable = selector as StateListDrawable
        (stateListDrawable.constantState as DrawableContainer.DrawableContainerState)
                .children[0].setTint(contrastColor)
        (stateListDrawable.constantState as DrawableContainer.DrawableContainerState)
                .children[1].setTint(contrastColor)
        // Tabs that have no view are skipped.
        getTabAt(it)?.view?.background = selector
    }
}

/**
 * Set tint color to a StateListDrawable
 */
fun StateListDrawable.setItemColor(@ColorInt color: Int, indexChild: Int = 0, multipleItem: Boolean = false, innerChild: Int = 0) {
    // indexChild picks the state entry. When multipleItem is true, that entry must be a
    // LayerDrawable and innerChild picks its layer. For example, (1, true, 0) tints the first
    // layer of the second state.
    val state = (constantState as DrawableContainer.DrawableContainerState).children
    val drawable = if (multipleItem) {
        (state[indexChild] as LayerDrawable).getDrawable(innerChild)
    } else {
        state[indexChild]
    }
    drawable.setTint(color)
}

/**
 * Set stroke color to a StateListDrawable
 */
fun StateListDrawable.setStrokeColor(@ColorInt color: Int, strokeWidth: Int, indexChild: Int = 0, multipleItem: Boolean = false, innerChild: Int = 0) {
    val state = (constantState as DrawableContainer.DrawableContainerState).children
    val drawable = if (multipleItem) {
        (state[indexChild] as LayerDrawable).getDrawable(innerChild) as GradientDrawable
    } else {
        // The chosen drawable must be a GradientDrawable or the cast throws. The stroke width is
        // passed straight to setStroke, in pixels.
        state[indexChild] as GradientDrawable
    }
    drawable.setStroke(strokeWidth, color)
}

/**
 * Does nothing if the background is null or not a GradientDrawable. The Int overload below behaves
 * the same way.
 */
fun View.setColorToGradientBackground(colorStateList: ColorStateList) {
    (background as? GradientDrawable)?.setColor(colorStateList)
}

fun View.setColorToGradientBackground(color: Int) {
    (background as? GradientDrawable)?.setColor(color)
}
