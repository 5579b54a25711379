/*
 * Shows one tip row, an icon beside a text, inflated from a layout into this FrameLayout. The
 * content comes from XML attributes at construction, and setData can replace it later with
 * resource ids, HTML text and an optional bold style.
 */
package com.welnolin.idcheckio.ips.startIps

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.utils.extension.setHtmlText

class TipsArea @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Without attributes the row starts with empty text and the layout's own image.
        var text: String = ""
        var icon: Drawable? = null

        attrs?.let {
            // The TypedArray is recycled right after reading, as Android requires.
            val ta = context.obtainStyledAttributes(attrs, R.styleable.TipsArea)
            text = ta.getString(R.styleable.TipsArea_tips_area_text) ?: ""
            icon = ta.getDrawable(R.styleable.TipsArea_tips_area_icon)
            ta.recycle()
        }

        initialize(text, icon)
    }

    private fun initialize(textString: String, drawable: Drawable?) {
        // Passing this as root attaches the inflated children directly to the frame.
        inflate(context, R.layout.idcheckio_sdk_tips_item, this)
        findViewById<TextView>(R.id.idcheckio_sdk_tv_tips_item).text = textString
        // A null icon leaves the image the layout already defines.
        drawable?.let {
            findViewById<ImageView>(R.id.idcheckio_sdk_iv_tips_item).setImageDrawable(it)
        }
    }

    /**
     * The text resource is set through setHtmlText. Bold is applied on top of the current
     * typeface, and false resets the style to NORMAL. imageId is loaded with
     * ContextCompat.getDrawable.
     */
    fun setData(@StringRes messageId: Int, @DrawableRes imageId: Int, boldText: Boolean) {
        findViewById<TextView>(R.id.idcheckio_sdk_tv_tips_item).setHtmlText(messageId)
        findViewById<TextView>(R.id.idcheckio_sdk_tv_tips_item).setTypeface(
            findViewById<TextView>(R.id.idcheckio_sdk_tv_tips_item).typeface, if (boldText) Typeface.BOLD else Typeface.NORMAL)
        findViewById<ImageView>(R.id.idcheckio_sdk_iv_tips_item).setImageDrawable(ContextCompat.getDrawable(context, imageId))
    }
}
