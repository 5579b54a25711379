/*
 * Shows the one tutorial card that asks the user to capture the document's other side, in either a
 * signature-page variant or a side-change variant. createFragment packs the theme and three flags
 * into the arguments Bundle and assigns the interactor directly. onCreate reads the flags back,
 * onCreateView picks the upload or plain layout, and onViewCreated wires the radio choices, texts
 * and buttons to the interactor. The interactor is not stored in the Bundle, so after the fragment
 * is recreated it stays null until SecondSideTutorialAdapter reassigns it in onBindViewHolder.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.secondside

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.customview.RadioType
import com.welnolin.idcheckio.sdk.service.view.customview.RadioView
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.UploadTutorialManager
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.setGenericCardSvgColor
import com.welnolin.idcheckio.sdk.service.view.switchCardType
import com.welnolin.idcheckio.sdk.service.view.switchRadioState

/**
 * Fragment displaying the second side tutorial card
 */

internal class SecondSideFragmentCard() : ThemedFragment() {
    /**
     * Every callback reaches this through ?., so while it is null, taps on the buttons and radio
     * choices do nothing.
     */
    var tutorialInteraction: UploadTutorialManager? = null

    /**
     * createFragment writes these keys and onCreate reads them, so both sides must keep the same
     * string.
     */
    private val isSkippableKey: String = "is_skippable"
    private val isVersoWithSignatureKey: String = "is_verso_with_signature"

    private var isSkippable: Boolean = false
    private var isVersoWithSignature: Boolean = false
    private var isUploadEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no Bundle was set, so instances must be built through
        // createFragment; getBoolean yields false for an absent key.
        requireArguments().apply {
            // The literal must match the one written in createFragment, because it is not held in
            // a shared field like the other two keys.
            isUploadEnabled = getBoolean("is_upload_enabled")
            isVersoWithSignature = getBoolean(isVersoWithSignatureKey)
            isSkippable = getBoolean(isSkippableKey)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When upload is enabled, the upload layout replaces the generic one; both are inflated
        // without attaching to the container.
        return inflater.inflate(
            if (isUploadEnabled) R.layout.idcheckio_sdk_card_generic_upload
            else R.layout.idcheckio_sdk_card_generic, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // findViewById returns null when the inflated layout has no such id, and the ?. then skips
        // the whole setup block.
        requireView().findViewById<RadioView>(R.id.idcheckio_sdk_radio_view_camera_capture)?.apply {
            setOnClickListener { view.switchRadioState(RadioType.CAMERA_CAPTURE, tutorialInteraction) }
            hideContent()
            setColor(theme.primaryColor)
        }

        requireView().findViewById<RadioView>(R.id.idcheckio_sdk_radio_view_file_upload)?.apply {
            setOnClickListener { view.switchRadioState(RadioType.UPLOAD_FILE, tutorialInteraction) }
            hideContent()
            setColor(theme.primaryColor)
        }

        // In the signature case this holds a drawable; otherwise it holds a raw resource with a
        // Lottie name, so only the signature case gets recoloured below.
        val svgId: Int

        if (isVersoWithSignature) {
            svgId = R.drawable.idcheckio_sdk_svg_passport_signature
        } else {
            // This is called only in the side-change variant, before the card items are set.
            view.switchCardType(true)
            svgId = R.raw.idcheckio_sdk_lottie_change_side_recto
        }
        val title = if (isVersoWithSignature) R.string.axt_verso_with_signature_title else R.string.axt_verso_title
        val subtitle = if (isVersoWithSignature) R.string.axt_verso_with_signature_content else R.string.axt_verso_content

        // The skip label is passed as null when skipping is not allowed; the first callback starts
        // the process and the second cancels it.
        view.setGenericCardItems(
            svgId,
            title,
            subtitle,
            R.string.axt_continue_capture,
            R.drawable.idcheckio_sdk_icon_camera,
            if(isSkippable) R.string.axt_skip else null,
            { tutorialInteraction?.startProcess() },
            { tutorialInteraction?.cancelProcess() })

        if (isVersoWithSignature) {
            view.setGenericCardSvgColor(
                svgId,
                theme.primaryColor
            )
        }

        // After the generic setup, the subtitle chosen above is set again on the sub-title view.
        requireView().findViewById<TextView>(R.id.idcheckio_sdk_tv_card_sub_title)?.apply {
            setText(subtitle)
        }

        // When upload is enabled, the upload choice is preselected through the same helper the
        // radio click uses.
        if (isUploadEnabled)
            view.switchRadioState(RadioType.UPLOAD_FILE, tutorialInteraction)
    }

   /**
    * Create a SecondSideFragmentCard
    */
    fun createFragment(
        theme: CardTheme,
        isSkippable: Boolean,
        isVersoWithSignature: Boolean,
        isUploadEnabled: Boolean,
        tutorialManager: UploadTutorialManager
    ): SecondSideFragmentCard = SecondSideFragmentCard().apply {
        // The argument keys must stay in step with those read in onCreate; the theme goes under
        // "theme".
        arguments = Bundle().apply {
            putSerializable("theme", theme)
            putBoolean(isSkippableKey, isSkippable)
            putBoolean(isVersoWithSignatureKey, isVersoWithSignature)
            putBoolean("is_upload_enabled", isUploadEnabled)
        }
        // This reference lives only in the instance, not in the arguments.
        tutorialInteraction = tutorialManager
    }
}
