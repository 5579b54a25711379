/*
 * Single card showing a cropped document bitmap, with accept and decline buttons that report
 * onSuccess and onFailure to a SuccessOrFailure. The bitmap travels in the arguments Bundle, so it
 * is restored along with the fragment. The callback is a plain field set by createFragment and
 * must be set again after the fragment is recreated.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.croppedPicture

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment

internal class CroppedPictureFragmentCard : ThemedFragment() {

    /**
     * Stays null if the arguments hold no bitmap under its key; the image view then keeps what the
     * layout gives it.
     */
    private var bitmap: Bitmap? = null
    var successOrFailure: SuccessOrFailure? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bitmap = requireArguments().getParcelable(ARG_DOC_BITMAP)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.idcheckio_sdk_card_crop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bitmap?.let { bm ->
            requireView().findViewById<ImageView>(R.id.idcheckio_sdk_iv_card).setImageBitmap(bm)
        }

        requireView().findViewById<Button>(R.id.idcheckio_sdk_btn_card).setOnClickListener {
            // While successOrFailure is null, for example right after the fragment is recreated,
            // these taps do nothing.
            successOrFailure?.onSuccess()
        }

        requireView().findViewById<Button>(R.id.idcheckio_sdk_decline_btn_card).setOnClickListener {
            successOrFailure?.onFailure()
        }
    }

    /**
     * Builds a fresh card rather than configuring this instance; the receiver itself is left
     * unchanged.
     */
    fun createFragment(theme: CardTheme, bitmap: Bitmap, successOrFailure: SuccessOrFailure): CroppedPictureFragmentCard {
        val fragment = CroppedPictureFragmentCard()
        val args = Bundle()
        args.putSerializable(ARG_THEME, theme)
        args.putParcelable(ARG_DOC_BITMAP, bitmap)
        fragment.arguments = args
        fragment.successOrFailure = successOrFailure
        return fragment
    }


    companion object {
        private const val ARG_THEME = "theme"
        private const val ARG_DOC_BITMAP = "bitmap"
    }
}
