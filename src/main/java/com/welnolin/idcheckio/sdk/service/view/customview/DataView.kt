/*
 * Builds a vertical pair of text views in code, the small label first and the bold value under it;
 * setValues replaces both texts together.
 */
package com.welnolin.idcheckio.sdk.service.view.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One extracted field of a document: its label above its value.
 */
class DataView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val label = TextView(context).apply { textSize = 12f }
    /**
     * The typeface read here belongs to the new TextView, so only bold is added to its default
     * face.
     */
    private val value = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }

    init {
        orientation = VERTICAL
        addView(label)
        addView(value)
    }

    fun setValues(label: String, value: String) {
        this.label.text = label
        this.value.text = value
    }
}
