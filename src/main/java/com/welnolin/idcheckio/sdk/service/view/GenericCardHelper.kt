/*
 * Fills and restyles a shared card layout through View extensions that look up child views by
 * fixed ids. setGenericCardItems writes the picture, title, HTML content, main button and optional
 * secondary text. switchCardType sets whether the Lottie animation or the still image is visible,
 * and setGenericCardItems loads resId only into whichever is visible then, so switchCardType
 * should run first. The color helpers restyle the same views, and switchRadioState rewires the
 * main button for a camera or file-upload choice.
 */
package com.welnolin.idcheckio.sdk.service.view

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.customview.RadioType
import com.welnolin.idcheckio.sdk.service.view.customview.RadioView
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.UploadTutorialManager
import com.welnolin.idcheckio.sdk.utils.SvgUtils
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility
import com.welnolin.idcheckio.sdk.utils.extension.setHtmlText

/**
 * Each lookup here is null-safe, so a layout lacking a view just skips that part. resId serves as
 * both a Lottie animation and an image resource. For example, after switchCardType(true) only the
 * animation receives resId and starts playing, while the image is left untouched.
 */
fun View.setGenericCardItems(
        @DrawableRes resId: Int,
        @StringRes titleTextId: Int,
        @StringRes contentTextId: Int,
        @StringRes buttonTextId: Int,
        @DrawableRes buttonImageId: Int,
        @StringRes leftButtonTextId: Int? = null,
        onRightButtonClicked: () -> Unit = {},
        onLeftButtonClicked: () -> Unit = {},
        isButtonOnEndSide: Boolean = true
) {
    findViewById<LottieAnimationView?>(R.id.idcheckio_sdk_la_card_animation)?.apply {
        if (this.isVisible) {
            setAnimation(resId)
            playAnimation()
        }
    }

    findViewById<ImageView?>(R.id.idcheckio_sdk_iv_card_image)?.apply {
        if (this.isVisible) setImageResource(resId)
    }
    findViewById<TextView?>(R.id.idcheckio_sdk_tv_card_title)?.setText(titleTextId)
    findViewById<TextView?>(R.id.idcheckio_sdk_tv_card_content)?.setHtmlText(contentTextId)
    findViewById<Button?>(R.id.idcheckio_sdk_btn_card)?.apply {
        setText(buttonTextId)
        // Relative start/end placement puts the icon on the opposite side in right-to-left
        // layouts.
        val rightDrawable = ResourcesCompat.getDrawable(resources, buttonImageId, null)
        if (isButtonOnEndSide) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightDrawable, null)
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(rightDrawable, null, null, null)
        }
        setOnClickListener { onRightButtonClicked() }
    }

    findViewById<TextView?>(R.id.idcheckio_sdk_small_text)?.apply {
        // When leftButtonTextId is null, the view's visibility is switched off and no listener is
        // set, so a listener from an earlier call stays attached.
        val hasContent = leftButtonTextId != null
        setVisibility(hasContent, true)
        if(hasContent) {
            // The !! cannot throw because hasContent has just confirmed leftButtonTextId is not
            // null.
            setText(leftButtonTextId!!)
            setOnClickListener { onLeftButtonClicked() }
        }
    }
}

/**
 * Shows exactly one of the animation or the image; the choice decides which one
 * setGenericCardItems fills with resId.
 */
fun View.switchCardType(useLottieAnimationView: Boolean) {
    findViewById<LottieAnimationView?>(R.id.idcheckio_sdk_la_card_animation)?.setVisibility(useLottieAnimationView)
    findViewById<ImageView?>(R.id.idcheckio_sdk_iv_card_image)?.setVisibility(!useLottieAnimationView)
}

/**
 * Unlike setGenericCardItems, these lookups are not null-safe, so the layout must contain both the
 * title and the content views.
 */
fun View.setGenericCardTextColors(@ColorInt titleColor:Int, @ColorInt textColor:Int) {
    findViewById<TextView>(R.id.idcheckio_sdk_tv_card_title).setTextColor(titleColor)
    findViewById<TextView>(R.id.idcheckio_sdk_tv_card_content).setTextColor(textColor)
}

/**
 * Recolors the button only when its background is a GradientDrawable; any other background makes
 * the call do nothing.
 */
fun View.setGenericCardBackground(@ColorInt color:Int) {
    (findViewById<View>(R.id.idcheckio_sdk_btn_card).background as? GradientDrawable)?.setColor(color)
}

/**
 * Requires the image view to exist; the recoloring itself is done by SvgUtils on that view.
 */
fun View.setGenericCardSvgColor(@DrawableRes svgResId: Int, @ColorInt color:Int) {
    val imageView: ImageView = findViewById(R.id.idcheckio_sdk_iv_card_image)
    SvgUtils.changePrimaryColorInSvg(imageView.context, svgResId, imageView, color)
}

/**
 * Selects one radio view, deselects the other, then gives the main button matching text, icon and
 * click action. Any other RadioType changes nothing. With interaction null, the button is still
 * relabeled but clicking it does nothing.
 */
fun View.switchRadioState(radioType: RadioType, interaction: UploadTutorialManager?) {
    when (radioType) {
        RadioType.CAMERA_CAPTURE -> {
            findViewById<RadioView>(R.id.idcheckio_sdk_radio_view_camera_capture)?.isSelected = true
            findViewById<RadioView>(R.id.idcheckio_sdk_radio_view_file_upload)?.isSelected = false
            findViewById<Button>(R.id.idcheckio_sdk_btn_card)?.apply {
                setText(R.string.axt_reload_capture)
                val rightDrawable = ResourcesCompat.getDrawable(resources, R.drawable.idcheckio_sdk_icon_camera, null)
                // Absolute right placement keeps the icon on the right even in right-to-left
                // layouts, unlike the start/end placement in setGenericCardItems.
                setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null)
                setOnClickListener { interaction?.startProcess() }
            }
        }

        RadioType.UPLOAD_FILE -> {
            findViewById<RadioView>(R.id.idcheckio_sdk_radio_view_camera_capture)?.isSelected = false
            findViewById<RadioView>(R.id.idcheckio_sdk_radio_view_file_upload)?.isSelected = true
            findViewById<Button>(R.id.idcheckio_sdk_btn_card)?.apply {
                setText(R.string.axt_document_capture_button_file)
                val rightDrawable = ResourcesCompat.getDrawable(resources, R.drawable.idcheckio_sdk_icon_file, null)
                setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null)
                setOnClickListener { interaction?.useFallbackIfAvailable() }
            }
        }

        else -> {}
    }
}
