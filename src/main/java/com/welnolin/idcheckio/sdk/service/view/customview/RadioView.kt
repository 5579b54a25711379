/*
 * Builds its child views in code: the indicator as a fixed square, then a column of label and
 * content that takes the rest of the width. The text and hint are read from XML once; after that
 * only the selection and setColor change how it looks, and both go through refresh.
 */
package com.welnolin.idcheckio.sdk.service.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.welnolin.idcheckio.sdk.R

/**
 * One choice of a radio group: an indicator, a label (android:text) and a content line (android:hint)
 * that hideContent() removes. The indicator shows the colour given to setColor while selected and grey
 * otherwise.
 */
class RadioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val indicator = ImageView(context)
    private val label = TextView(context)
    private val content = TextView(context)
    @ColorInt
    private var color: Int = ContextCompat.getColor(context, R.color.idcheckio_sdk_primary_color)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        // Index 0 is android:text and index 1 is android:hint, in the order of this array.
        val ta = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.hint))
        label.text = ta.getText(0)
        content.text = ta.getText(1)
        ta.recycle()
        // With no hint the content line takes no space, so the label sits alone beside the
        // indicator.
        content.visibility = if (content.text.isNullOrEmpty()) GONE else VISIBLE
        // The indicator side is margin plus margin_small, the same square size CheckView uses.
        val size = resources.getDimensionPixelSize(R.dimen.margin) + resources.getDimensionPixelSize(R.dimen.margin_small)
        addView(indicator, LayoutParams(size, size))
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(label)
            addView(content)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = resources.getDimensionPixelSize(R.dimen.margin_small) })
        refresh()
    }

    fun hideContent() {
        content.visibility = GONE
    }

    fun setColor(@ColorInt color: Int) {
        this.color = color
        refresh()
    }

    /**
     * Every selection change, including one the framework makes, redraws the indicator.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        refresh()
    }

    private fun refresh() {
        indicator.setImageResource(if (isSelected) R.drawable.idcheckio_sdk_icon_check else R.drawable.idcheckio_sdk_icon_info)
        indicator.imageTintList = ColorStateList.valueOf(
            if (isSelected) color else ContextCompat.getColor(context, R.color.idcheckio_sdk_off_grey))
    }
}
