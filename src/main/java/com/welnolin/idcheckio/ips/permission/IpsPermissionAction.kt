/*
 * Actions the permission screen dispatches: start with a folder UID, the camera permission
 * outcome, and notices that an event ran or the card showed.
 */
package com.welnolin.idcheckio.ips.permission

import com.welnolin.idcheckio.sdk.service.view.mvi.Action

sealed class IpsPermissionAction : Action {

    /**
     * Used to set start data.
     */
    data class Start(val folderUid: String) : IpsPermissionAction()

    data class PermissionResults(val accepted: Boolean) : IpsPermissionAction()
    object NotifyEventExecuted : IpsPermissionAction()
    object NotifyCardDisplay : IpsPermissionAction()
}
