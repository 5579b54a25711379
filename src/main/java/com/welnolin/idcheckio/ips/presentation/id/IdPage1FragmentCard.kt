/*
 * Shows the first ID card page: a generic card layout filled with an animation, texts and two
 * buttons. The start button calls onButtonClicked, and the tips link calls onChangePageTriggered
 * with index 0. createFragment builds the instance, puts the theme into its arguments and sets the
 * callback directly.
 */
package com.welnolin.idcheckio.ips.presentation.id

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.switchCardType
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment

internal class IdPage1FragmentCard : ThemedFragment() {

    /**
     * Nullable, so clicks arriving before the adapter sets it are dropped.
     */
    var mCallback: IdAdapterCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.idcheckio_sdk_card_generic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.switchCardType(true)

        // The first lambda handles the main start button and the second handles the "more tips"
        // link.
        view.setGenericCardItems(
            R.raw.idcheckio_sdk_lottie_id_recto,
            R.string.axt_identity_title,
            R.string.axt_identity_content,
            R.string.axt_document_capture_button_start,
            R.drawable.idcheckio_sdk_icon_camera,
            R.string.axt_tips_more,
            { mCallback?.onButtonClicked() },
            { mCallback?.onChangePageTriggered(0) },
            false,
        )
    }

    /**
     * Only the theme goes into the arguments bundle; the callback is a plain field and is lost if
     * the fragment is recreated.
     */
    fun createFragment(
        theme: CardTheme,
        callback: IdAdapterCallback
    ): IdPage1FragmentCard {
        val fragment = IdPage1FragmentCard()
        fragment.arguments = Bundle().apply {
            putSerializable("theme", theme)
        }
        fragment.mCallback = callback
        return fragment
    }
}
