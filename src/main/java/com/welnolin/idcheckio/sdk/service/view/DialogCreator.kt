package com.welnolin.idcheckio.sdk.service.view

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DialogType

/**
 * Shows a two-button dialog with the icon of its type; the buttons take the primary colour. Back or a tap
 * outside runs neither action.
 */
class DialogCreator {

    fun createAndShowDialog(
        context: Context,
        type: DialogType,
        message: String,
        positiveButtonText: String,
        negativeButtonText: String,
        @ColorInt primaryColor: Int,
        positiveAction: () -> Unit,
        negativeAction: () -> Unit
    ): AlertDialog {
        val dialog = AlertDialog.Builder(context)
            .setIcon(type.iconResId)
            .setMessage(message)
            .setPositiveButton(positiveButtonText) { _, _ -> positiveAction() }
            .setNegativeButton(negativeButtonText) { _, _ -> negativeAction() }
            .create()
        // The buttons exist only once the dialog is shown, so their colour is set in the show
        // listener.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(primaryColor)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(primaryColor)
        }
        dialog.show()
        // Returned so the caller can dismiss it.
        return dialog
    }
}
