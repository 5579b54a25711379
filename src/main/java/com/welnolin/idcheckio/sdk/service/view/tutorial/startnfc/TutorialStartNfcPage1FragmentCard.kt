/*
 * First page of the NFC start tutorial. It inflates the generic card layout and fills it with an
 * animation, a title, content text, a start button, the NFC icon and a more-tips label. Its two
 * click actions forward to the interactor's startProcess and gotoPage2. The interactor sits in a
 * nullable field that createFragment sets directly and the adapter sets again on bind, while only
 * the theme goes into the arguments.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.switchCardType
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

internal class TutorialStartNfcPage1FragmentCard : ThemedFragment() {

    /**
     * Not saved in the arguments, so it is null on a fragment the system recreates until the
     * adapter sets it again.
     */
    var tutorialInteraction: TwoPagesTutorialInteractor? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.idcheckio_sdk_card_generic, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.switchCardType(true)
        // The lambdas read the field when clicked, not when bound, so an interactor set after the
        // view exists is still used. While the field is null, a click does nothing.
        view.setGenericCardItems(R.raw.idcheckio_sdk_lottie_prepare_passport,
                R.string.axt_nfc_title,
                R.string.axt_nfc_content,
                R.string.axt_document_capture_button_start,
                R.drawable.idcheckio_sdk_icon_nfc,
                R.string.axt_tips_more,
                { tutorialInteraction?.startProcess() },
                { tutorialInteraction?.gotoPage2() })
    }

    /**
     * Uses nothing from the receiver. It returns a fresh instance holding the theme under the
     * "theme" key and the given interactor.
     */
    fun createFragment(theme: CardTheme,
                       tutorialInteractor: TwoPagesTutorialInteractor): TutorialStartNfcPage1FragmentCard {
        return TutorialStartNfcPage1FragmentCard().apply {
            arguments = Bundle().apply { putSerializable("theme", theme) }
            this.tutorialInteraction = tutorialInteractor
        }
    }
}
