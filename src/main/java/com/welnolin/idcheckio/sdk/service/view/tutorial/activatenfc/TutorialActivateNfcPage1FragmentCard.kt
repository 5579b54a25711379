/*
 * Shows the first page of the NFC activation tutorial: a generic card with the NFC illustration,
 * title, text and a continue button whose tap asks the interactor to show page two.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.activatenfc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.setGenericCardSvgColor
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment

internal class TutorialActivateNfcPage1FragmentCard: ThemedFragment() {

    var tutorialInteraction: ActivateNfcTutorialInteractor? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.idcheckio_sdk_card_generic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setGenericCardItems(
            R.drawable.idcheckio_sdk_svg_nfc_access,
            R.string.axt_nfc_title_1,
            R.string.axt_nfc_content_1,
            R.string.axt_continue,
            R.drawable.idcheckio_sdk_icon_right_arrow,
            null,
            {
                // Null-safe call: when no interactor has been assigned, for instance on a restored
                // fragment before it is bound again, the tap does nothing.
                tutorialInteraction?.gotoNfcActivatePage2()
            }
        )
        // Tint the card illustration with the theme's primary color
        view.setGenericCardSvgColor(R.drawable.idcheckio_sdk_svg_nfc_access, theme.primaryColor)
    }

    /**
     * Called on a throwaway instance, it returns a new one. The theme goes into the arguments
     * Bundle under the key "theme", which the framework keeps across recreation; the interactor is
     * only a field, so it is lost then.
     */
    fun createFragment(theme: CardTheme, tutorialInteractor: ActivateNfcTutorialInteractor): TutorialActivateNfcPage1FragmentCard {
        val fragment = TutorialActivateNfcPage1FragmentCard()
        val bundle = Bundle().apply {
            putSerializable("theme", theme)
        }
        fragment.arguments = bundle
        fragment.tutorialInteraction = tutorialInteractor
        return fragment
    }

}
