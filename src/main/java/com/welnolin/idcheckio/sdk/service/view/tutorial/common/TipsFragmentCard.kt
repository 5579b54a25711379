/*
 * Base card for a tutorial tips page. In onCreate it reads a TutorialMessage from its arguments
 * and inflates a fixed layout. In onViewCreated it wires the main button to start the process and
 * the small text to go back to page one, both through tutorialInteraction. Subclasses supply the
 * title and may override the small text, the button label and the end icon. The message is then
 * given to FillViewWithTips, which fills both tip containers and adjusts the button. onCreate must
 * run before onViewCreated, because onViewCreated reads the lateinit message.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage

private const val BUNDLE_KEY_TUTORIAL_MESSAGE = "tutorial_message"

abstract class TipsFragmentCard : ThemedFragment() {
    /**
     * Set by whoever hosts the card; while it is null, both clicks are ignored.
     */
    var tutorialInteraction: TwoPagesTutorialInteractor? = null
    protected lateinit var tutorialMessage: TutorialMessage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the fragment has no arguments or if nothing castable to TutorialMessage is
        // stored under the key.
        tutorialMessage = requireArguments().getSerializable(BUNDLE_KEY_TUTORIAL_MESSAGE) as TutorialMessage
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.idcheckio_sdk_card_liveness_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.idcheckio_sdk_btn_card).setOnClickListener {
            tutorialInteraction?.startProcess()
        }

        requireView().findViewById<TextView>(R.id.idcheckio_sdk_small_text).setOnClickListener {
            tutorialInteraction?.gotoPage1()
        }

        requireView().findViewById<TextView>(R.id.idcheckio_sdk_tv_card_title).setText(getTitleStringId())
        requireView().findViewById<TextView>(R.id.idcheckio_sdk_small_text).setText(getSmallBottomStringId())
        requireView().findViewById<Button>(R.id.idcheckio_sdk_btn_card).setText(getButtonStringId())
        // Only the end slot gets a drawable; the zeros leave the start, top and bottom slots
        // empty.
        requireView().findViewById<Button>(R.id.idcheckio_sdk_btn_card).setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            getButtonDrawableEndId(),
            0
        )

        val container = view.findViewById<LinearLayout>(R.id.idcheckio_sdk_tips_container_right)

        FillViewWithTips().apply {
            fillWithTips(
                context = requireContext(),
                leftContainerView = requireView().findViewById(R.id.idcheckio_sdk_tips_container),
                rightContainerView = container,
                tutorialMessage = tutorialMessage
            )
            // Runs after the button label was set above, so any text it puts on the button
            // replaces the getButtonStringId() label.
            setRestartTextIfErrorInTutorial(
                button = requireView().findViewById(R.id.idcheckio_sdk_btn_card),
                tutorialMessage = tutorialMessage
            )
        }
    }

    @StringRes
    protected abstract fun getTitleStringId(): Int

    @StringRes
    protected open fun getSmallBottomStringId(): Int {
        return R.string.axt_tips_show_tuto
    }

    @StringRes
    protected open fun getButtonStringId(): Int {
        return R.string.axt_document_capture_button_start
    }

    @DrawableRes
    protected open fun getButtonDrawableEndId(): Int {
        return R.drawable.idcheckio_sdk_icon_right_arrow
    }
}
