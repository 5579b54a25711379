/*
 * Shows the second card of the activate-NFC tutorial in the shared generic card layout: an image
 * tinted with the theme's primary color, a title, body text and an arrow button. Tapping the
 * button disables it and asks the interactor to open the system NFC settings. createFragment is
 * called on a throwaway instance and returns a new card with the theme in its arguments and the
 * interactor set directly on the field.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.activatenfc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.setGenericCardSvgColor
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment

class TutorialActivateNfcPage2FragmentCard : ThemedFragment() {

    var tutorialInteraction: ActivateNfcTutorialInteractor? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.idcheckio_sdk_card_generic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setGenericCardItems(
            R.drawable.idcheckio_sdk_svg_nfc_return,
            R.string.axt_nfc_title_2,
            R.string.axt_nfc_content_2,
            R.string.axt_nfc_button_2,
            R.drawable.idcheckio_sdk_icon_right_arrow,
            null,
            {
                // The button is disabled before the call, so a second tap cannot ask for the
                // settings screen again; nothing here re-enables it.
                getView()!!.findViewById<Button>(R.id.idcheckio_sdk_btn_card).isEnabled = false
                tutorialInteraction?.accessSystemNfcParameters()
            }
        )
        // Uses the same drawable id passed to setGenericCardItems above, so the tint lands on the
        // image just set.
        view.setGenericCardSvgColor(R.drawable.idcheckio_sdk_svg_nfc_return, theme.primaryColor)
    }

    fun createFragment(
        theme: CardTheme,
        tutorialInteractor: ActivateNfcTutorialInteractor
    ): TutorialActivateNfcPage2FragmentCard {

        val fragment = TutorialActivateNfcPage2FragmentCard()
        val args = Bundle()
        args.putSerializable("theme", theme)
        fragment.arguments = args
        // The interactor lives only in this field and not in the Bundle, so a system-recreated
        // card starts with it null, and the click then does nothing.
        fragment.tutorialInteraction = tutorialInteractor

        return fragment
    }
}
