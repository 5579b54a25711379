@file:JvmName("ViewServiceKt")

package com.welnolin.idcheckio.sdk.service.view

import android.content.Context
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DialogType

/**
 * Shows a warning dialog asking whether to abort; yes runs yesAction, no runs noAction.
 */
fun createAndShowConfirmAbortDialog(
  context: Context,
  primaryColor: Int,
  yesAction: () -> Unit,
  noAction: () -> Unit
) {

    // A new DialogCreator is made on every call, so nothing is shared between dialogs.
    DialogCreator()
        .createAndShowDialog(
            context = context,
            type = DialogType.WARNING,
            message = context.getString(R.string.axt_abort_message),
            positiveButtonText = context.getString(R.string.axt_common_yes),
            negativeButtonText = context.getString(R.string.axt_common_no),
            primaryColor = primaryColor,
            positiveAction = yesAction,
            negativeAction = noAction
        )
}
