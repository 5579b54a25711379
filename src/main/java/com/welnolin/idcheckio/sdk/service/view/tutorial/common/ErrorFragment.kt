package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.extension.setColorToGradientBackground

/**
 * Holds its inputs in constructor fields, so they are not in the arguments bundle and are absent
 * if the system recreates the fragment from saved state.
 */
class ErrorFragment(
    private val successOrFailure: SuccessOrFailure,
    private val dataToDisplay: DataToDisplay,
    private val theme: CardTheme
) : Fragment() {

    data class DataToDisplay(
        @DrawableRes val iconId: Int,
        @StringRes val textId: Int,
        @StringRes val buttonTextId: Int = R.string.axt_common_ok
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.idcheckio_sdk_error_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        requireView().findViewById<View>(R.id.idcheckio_sdk_v_card)
            .setBackgroundColor(theme.foregroundColor)
        // Contrast against the card color is used for the icon always and for the text when the
        // theme gives no text color.
        val contrastColor = ImageUtils.getContrastColor(theme.foregroundColor)

        // Text
        requireView().findViewById<TextView>(R.id.idcheckio_sdk_text)
            .setText(dataToDisplay.textId)
        requireView().findViewById<TextView>(R.id.idcheckio_sdk_text)
            .setTextColor(theme.textColor ?: contrastColor)

        // getDrawable may return null; the icon is then cleared instead of tinted.
        val drawable = ContextCompat.getDrawable(context, dataToDisplay.iconId)
        drawable?.setTint(contrastColor)
        requireView().findViewById<ImageView>(R.id.idcheckio_sdk_icon).setImageDrawable(drawable)

        // Buttons
        val successButton = requireView().findViewById<Button>(R.id.idcheckio_sdk_btn_success).apply {
            setOnClickListener { successOrFailure.onSuccess() }
            setText(dataToDisplay.buttonTextId)
            setColorToGradientBackground(theme.primaryColor)
            setTextColor(ImageUtils.getContrastColor(theme.primaryColor))
        }
        // The failure button is styled but hidden, so this popup offers a single action.
        requireView().findViewById<Button>(R.id.idcheckio_sdk_btn_failure).apply {
            setTextColor(theme.primaryColor)
            visibility = View.GONE
        }
    }
}
