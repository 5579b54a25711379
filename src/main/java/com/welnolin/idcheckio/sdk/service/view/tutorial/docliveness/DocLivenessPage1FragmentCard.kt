/*
 * Shows the first card of the two-page document-liveness tutorial, a generic card whose animation
 * depends on which side of the document is being captured. The side and the theme come from the
 * arguments Bundle, which is read in onCreate before any view exists. The interactor is a plain
 * field that is used only by the card's two actions: one starts the process and the other moves to
 * page 2.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.docliveness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.switchCardType
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

class DocLivenessPage1FragmentCard : ThemedFragment() {
    /**
     * Not kept in the arguments, so it is null after the system recreates the fragment until an
     * adapter assigns it again. While it is null, the safe calls below do nothing.
     */
    var tutorialInteraction: TwoPagesTutorialInteractor? = null
    private lateinit var actualSide: ImagePart

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was built without arguments or without this key; createFragment
        // fills both.
        actualSide = requireArguments().getSerializable("actual_side") as ImagePart
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.idcheckio_sdk_card_generic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.switchCardType(true)
        view.setGenericCardItems(
                if (actualSide == ImagePart.RECTO) {
                    R.raw.idcheckio_sdk_lottie_doc_liveness_recto
                } else R.raw.idcheckio_sdk_lottie_doc_liveness_verso,
                R.string.axt_doc_liveness_title,
                R.string.axt_follow_instructions,
                R.string.axt_continue_capture,
                R.drawable.idcheckio_sdk_icon_camera,
                R.string.axt_tips_more,
                { tutorialInteraction?.startProcess() },
                { tutorialInteraction?.gotoPage2() })


    }

    /**
     * Returns a new instance rather than configuring the receiver, with keys matching the one read
     * in onCreate.
     */
    fun createFragment(
            theme: CardTheme,
            actualSide: ImagePart,
            tutorialInteractor: TwoPagesTutorialInteractor
    ): DocLivenessPage1FragmentCard {
        val docLivenessPage1FragmentCard = DocLivenessPage1FragmentCard()
        val args = Bundle().apply {
            putSerializable("theme", theme)
            putSerializable("actual_side", actualSide)
        }
        docLivenessPage1FragmentCard.arguments = args
        docLivenessPage1FragmentCard.tutorialInteraction = tutorialInteractor
        return docLivenessPage1FragmentCard
    }
}
