/*
 * Popup card with one icon, one message and one action button, themed from a CardTheme.
 * createFragment puts the theme and texts in the arguments and sets the callback. onCreate reads
 * the arguments back, and onViewCreated colors and fills the views and wires the button to that
 * callback.
 */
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
import java.io.Serializable

/**
 * Holds its texts and theme in the arguments bundle, so they are kept if the system recreates the
 * fragment from saved state.
 */
class ErrorFragment : Fragment() {
    private lateinit var dataToDisplay: DataToDisplay
    private lateinit var theme: CardTheme
    /**
     * Not saved with the fragment; ErrorAdapter sets it again on bind. While it is null, a button
     * click does nothing.
     */
    var successOrFailure: SuccessOrFailure? = null

    /**
     * Resource ids for the icon, the message and the button label; it is Serializable so it fits
     * in the arguments bundle.
     */
    data class DataToDisplay(
        @DrawableRes val iconId: Int,
        @StringRes val textId: Int,
        @StringRes val buttonTextId: Int = R.string.axt_common_ok
    ) : Serializable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written in createFragment; requireArguments throws without a
        // bundle, and the cast throws if a key is missing or holds another type.
        dataToDisplay = requireArguments().getSerializable("data_to_display") as DataToDisplay
        theme = requireArguments().getSerializable("theme") as CardTheme
    }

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
        // Used for the message when the theme gives no text color, and always for the icon tint,
        // so both stay readable on the card color.
        val contrastColor = ImageUtils.getContrastColor(theme.foregroundColor)

        // Text
        requireView().findViewById<TextView>(R.id.idcheckio_sdk_text)
            .setText(dataToDisplay.textId)
        requireView().findViewById<TextView>(R.id.idcheckio_sdk_text)
            .setTextColor(theme.textColor ?: contrastColor)

        // getDrawable can return null; the tint is then skipped and the icon view gets no image.
        val drawable = ContextCompat.getDrawable(context, dataToDisplay.iconId)
        drawable?.setTint(contrastColor)
        requireView().findViewById<ImageView>(R.id.idcheckio_sdk_icon).setImageDrawable(drawable)

        // Buttons
        val successButton = requireView().findViewById<Button>(R.id.idcheckio_sdk_btn_success).apply {
            setOnClickListener { successOrFailure?.onSuccess() }
            setText(dataToDisplay.buttonTextId)
            setColorToGradientBackground(theme.primaryColor)
            // The label uses the contrast of the button's primary color, not of the card color.
            setTextColor(ImageUtils.getContrastColor(theme.primaryColor))
        }
        // The failure button gets the primary color but is hidden, so only the success action is
        // offered.
        requireView().findViewById<Button>(R.id.idcheckio_sdk_btn_failure).apply {
            setTextColor(theme.primaryColor)
            visibility = View.GONE
        }
    }

    /**
     * Called on a throwaway instance; it builds and returns a new fragment.
     */
    fun createFragment(successOrFailure: SuccessOrFailure, dataToDisplay: DataToDisplay, theme: CardTheme): ErrorFragment {
        val fragment = ErrorFragment()
        fragment.arguments = Bundle().apply {
            putSerializable("theme", theme)
            putSerializable("data_to_display", dataToDisplay)
        }
        fragment.successOrFailure = successOrFailure
        return fragment
    }
}
