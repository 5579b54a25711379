package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultForegroundColor

/**
 * Dialog descriptions
 *
 * @property isDialogDisplayed
 * @property dialogType
 * @property iconId
 * @property text
 * @property buttonLabel
 * @property needRedraw
 * @property foregroundColor
 * @property primaryColor
 */
data class DialogState(
    val isDialogDisplayed: Boolean = false,
    val dialogType: DialogType? = null,
    val iconId: String? = null,
    val text: String? = null,
    val buttonLabel: String? = null,
    val needRedraw: Boolean = false,
    val foregroundColor: Int = defaultForegroundColor,
    val primaryColor: Int = 183,
    val hasBeenDisplayed: Boolean = false,
) : State {

    /**
     * Integer dialog kinds, kept alongside DialogType; nothing in this state reads them, so each
     * must be mapped by hand to an enum value. Note ALERT pairs with ERROR, not with a same-named
     * constant.
     */
    companion object {
        const val DIALOG_TYPE_INFO = 0
        const val DIALOG_TYPE_WARNING = 1
        const val DIALOG_TYPE_ALERT = 2
    }

}
