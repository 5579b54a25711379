/*
 * Base fragment that colors a card layout from a CardTheme read from its arguments under the key
 * theme. Each view is looked up by a fixed id with safe calls, so subclasses can use layouts that
 * lack some of these views. Subclasses must call super.onViewCreated for the colors to be applied.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.DisplayMode
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.extension.setColorToGradientBackground
import com.welnolin.idcheckio.sdk.utils.extension.setDrawableColor
import com.welnolin.idcheckio.sdk.utils.extension.simplifiedLayout

abstract class ThemedFragment: Fragment() {

    protected lateinit var theme: CardTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the arguments bundle or the theme entry is missing; theme is lateinit and is
        // read in onViewCreated, which runs after onCreate.
        theme = requireArguments().getSerializable("theme") as CardTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.idcheckio_sdk_v_card)?.background?.setTint(theme.foregroundColor)

        // Titles and content fall back to this contrast of the card color when the theme sets no
        // color of their own.
        val contrastColor = ImageUtils.getContrastColor(theme.foregroundColor)
        view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_title)?.setTextColor(theme.titleColor ?: contrastColor)
        view.findViewById<TextView>(R.id.idcheckio_sdk_sv_tv_card_title)?.setTextColor(theme.titleColor ?: contrastColor)
        view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_content)?.setTextColor(theme.textColor ?: contrastColor)

        view.findViewById<Button>(R.id.idcheckio_sdk_btn_card)?.apply {
            setColorToGradientBackground(theme.primaryColor)

            ImageUtils.getContrastColor(theme.primaryColor).let {
                setTextColor(it)
                setDrawableColor(it)
            }
        }
        view.findViewById<Button>(R.id.idcheckio_sdk_decline_btn_card)?.setTextColor(theme.primaryColor)
        view.findViewById<TextView>(R.id.idcheckio_sdk_small_text)?.setTextColor(theme.primaryColor)

        // Runs last, after the colors above are set.
        if(theme.displayMode == DisplayMode.SIMPLIFIED) {
            view.simplifiedLayout(theme.foregroundColor)
        }
    }
}
