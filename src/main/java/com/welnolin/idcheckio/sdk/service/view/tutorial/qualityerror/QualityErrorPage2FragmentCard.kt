/*
 * Builds the second, tips page of the quality error tutorial. createFragment puts the theme, the
 * tutorial message and the retry type in the arguments bundle and sets the interactor directly.
 * onCreate reads back only the retry type, which supplies the title. The button text, bottom text
 * and icon are fixed resources.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.qualityerror

import android.os.Bundle

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.RetryType
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TipsFragmentCard
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

/**
 * Tutorial page 2 of the quality error card.
 */
internal class QualityErrorPage2FragmentCard : TipsFragmentCard() {

    /**
     * Assigned in onCreate. getTitleStringId throws UninitializedPropertyAccessException if it is
     * called first.
     */
    private lateinit var retryType: RetryType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws without arguments, and the cast throws when "retry_type" is
        // missing.
        retryType = requireArguments().getSerializable("retry_type") as RetryType
    }

    override fun getTitleStringId(): Int = retryType.title

    override fun getButtonStringId() = R.string.axt_reload_capture

    override fun getSmallBottomStringId() = R.string.axt_error_more

    override fun getButtonDrawableEndId() = R.drawable.idcheckio_sdk_icon_camera

    /**
     * Method to create the QualityErrorPage2FragmentCard instance.
     * @param theme: [CardTheme]
     * @param tutorialMessage: [TutorialMessage]
     * @param retryType: [RetryType]
     * @param tutorialInteractor: [TwoPagesTutorialInteractor]
     * @return QualityErrorPage2FragmentCard
     */
    fun createFragment(
        theme: CardTheme,
        tutorialMessage: TutorialMessage,
        retryType: RetryType,
        tutorialInteractor: TwoPagesTutorialInteractor
    ): QualityErrorPage2FragmentCard {
        // The interactor is kept outside the bundle, so it does not survive recreation. The
        // adapter sets it again on bind.
        return QualityErrorPage2FragmentCard().apply {
            arguments = Bundle().apply {
                putSerializable("theme", theme)
                putSerializable("tutorial_message", tutorialMessage)
                putSerializable("retry_type", retryType)
            }
            this.tutorialInteraction = tutorialInteractor
        }
    }
}
