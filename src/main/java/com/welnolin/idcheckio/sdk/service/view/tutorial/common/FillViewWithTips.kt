/*
 * Adds one TipsArea view per tutorial tip to one or two containers, and can relabel a button as a
 * restart when the tips include errors.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.welnolin.idcheckio.ips.startIps.TipsArea
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.utils.extension.getIntDimension

class FillViewWithTips {

    fun fillWithTips(context: Context,
                     leftContainerView: ViewGroup,
                     rightContainerView: ViewGroup?,
                     tutorialMessage: TutorialMessage)
    {
        var isLeft = true
        for (tip in tutorialMessage.tips) {
            val tipView = TipsArea(context)
            tipView.setData(tip.messageId, tip.imageId, tip.isError)
            // Tips alternate between columns: with three tips and both containers they go left,
            // right, left; with no right container every tip goes left.
            val container = if (isLeft || rightContainerView == null) leftContainerView else rightContainerView
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Each tip fills the width and is spaced from the next by the tip bottom margin
            // dimension.
            params.bottomMargin = context.getIntDimension(R.dimen.idcheckio_margin_tip_bottom)

            container.addView(tipView, params)
            isLeft = !isLeft
        }
    }

    fun setRestartTextIfErrorInTutorial(button: Button, tutorialMessage: TutorialMessage) {
        if (tutorialMessage.containErrors()) {
            button.setText(R.string.axt_reload_capture)
        }
    }
}
