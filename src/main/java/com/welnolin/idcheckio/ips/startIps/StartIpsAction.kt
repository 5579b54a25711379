/*
 * Defines the closed set of Action values for starting IPS: Start carries the folder UID, an
 * optional token and the customization; the others advance, pick a CheckType or acknowledge an
 * executed event.
 */
package com.welnolin.idcheckio.ips.startIps

import com.welnolin.idcheckio.sdk.bean.IpsCustomization
import com.welnolin.idcheckio.sdk.service.view.mvi.Action

sealed class StartIpsAction : Action {

    data class Start(
        val folderUid: String,
        val externalToken: String?,
        val ipsCustomization: IpsCustomization
    ) :
        StartIpsAction()
    object GoToNext : StartIpsAction()

    data class SelectCheck(val checkType: CheckType) : StartIpsAction()

    object NotifyEventExecuted : StartIpsAction()
}
