/*
 * Base card shown after a failed capture: it inflates a generic card layout and fills it with a
 * fixed error picture and with texts that subclasses choose. It routes the card's two click
 * actions to a tutorial interactor. ThemedFragment's onViewCreated applies the theme colors first,
 * then this class fills the card and tints the picture with the primary color.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.setGenericCardSvgColor

abstract class CaptureErrorFragmentCard : ThemedFragment() {

    /**
     * Plain field set by the owner and not kept in the arguments; while it is null, both click
     * actions do nothing.
     */
    var tutorialInteraction: TwoPagesTutorialInteractor? = null

    protected abstract fun getTitleStringId(): Int
    protected abstract fun getContentStringId(): Int
    open fun getButtonStringId(): Int = R.string.axt_reload_capture
    open fun getButtonDrawableEndId(): Int = R.drawable.idcheckio_sdk_icon_right_arrow
    protected open fun isSmallBottomStringVisible(): Boolean = true
    protected abstract fun getSmallBottomStringId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.idcheckio_sdk_card_generic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The subclass chooses only whether this text is visible; the text is always the
        // show-tutorial string, and null is passed when it is hidden.
        val smallBottomStrId =
            if (isSmallBottomStringVisible()) R.string.axt_tips_show_tuto else null

        view.setGenericCardItems(
            R.drawable.idcheckio_sdk_svg_error_picture,
            getTitleStringId(),
            getContentStringId(),
            getButtonStringId(),
            getButtonDrawableEndId(),
            smallBottomStrId,
            { tutorialInteraction?.startProcess() },
            { tutorialInteraction?.gotoPage2() }
        )
        view.setGenericCardSvgColor(R.drawable.idcheckio_sdk_svg_error_picture, theme.primaryColor)
    }
}
