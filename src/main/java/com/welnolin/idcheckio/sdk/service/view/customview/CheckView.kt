package com.welnolin.idcheckio.sdk.service.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.welnolin.idcheckio.sdk.R

/**
 * A consent check box: a check mark in front of the layout's own children (its text). The whole view is
 * the click target; selected shows the check mark in the colour given to setColor, unselected a grey one.
 */
class CheckView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val box = ImageView(context)
    @ColorInt
    private var color: Int = ContextCompat.getColor(context, R.color.idcheckio_sdk_primary_color)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        // The box is a square whose side is margin plus margin_small, e.g. 16 px + 8 px gives 24
        // px.
        val size = resources.getDimensionPixelSize(R.dimen.margin) + resources.getDimensionPixelSize(R.dimen.margin_small)
        // Index 0 keeps the check mark in front of any text children.
        addView(box, 0, LayoutParams(size, size).apply { marginEnd = resources.getDimensionPixelSize(R.dimen.margin_small) })
        // Runs once at construction, so an unselected view shows the grey cross before setSelected
        // is ever called.
        refresh()
    }

    fun setColor(@ColorInt color: Int) {
        this.color = color
        refresh()
    }

    /**
     * Every selection change goes through here, so the icon and tint always follow isSelected.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        refresh()
    }

    private fun refresh() {
        box.setImageResource(if (isSelected) R.drawable.idcheckio_sdk_icon_check else R.drawable.idcheckio_sdk_icon_cross)
        box.imageTintList = ColorStateList.valueOf(
            if (isSelected) color else ContextCompat.getColor(context, R.color.idcheckio_sdk_off_grey))
    }
}
