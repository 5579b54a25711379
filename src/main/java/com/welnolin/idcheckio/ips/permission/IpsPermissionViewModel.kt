/*
 * Holds the state of the permission screen and turns its actions into navigation or an exit. The
 * constructor resolves theme colours and logo visibility once and seeds the initial state.
 * handle() then reacts to each action: Start stores the folder id, an accepted permission result
 * navigates to the ID presentation screen with that id, and a refusal posts a one-shot uiEvent
 * that reports an error and finishes the activity. The view reports back when the intro card has
 * shown and when the event has run, and each report clears the matching state field.
 */
package com.welnolin.idcheckio.ips.permission

import android.content.Context
import com.welnolin.idcheckio.ips.common.BaseViewModel
import com.welnolin.idcheckio.ips.utils.IpsUtils
import com.welnolin.idcheckio.ips.utils.SdkConfig
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import javax.inject.Inject

class IpsPermissionViewModel @Inject constructor(
    sdkConfig: SdkConfig,
    context: Context,
) : BaseViewModel<IpsPermissionState, IpsPermissionAction>() {

    /**
     * Set only by Start and read only on an accepted PermissionResults, so Start must be handled
     * first; reading an unset lateinit throws.
     */
    private lateinit var folderUid: String

    init {
        // Resource ids are resolved to colour ints once; the theme's foreground colour becomes the
        // action background and its primary colour the action text.
        val actionBackgroundColor = context.getCompatColor(sdkConfig.dayNightTheme.foregroundColor)
        val headerBackgroundColor = context.getCompatColor(sdkConfig.dayNightTheme.backgroundColor)
        val actionTextColor = context.getCompatColor(sdkConfig.dayNightTheme.primaryColor)
        // Title and text colours are optional in the theme and stay null when it defines none.
        val titleColor = sdkConfig.dayNightTheme.titleColor?.let { context.getCompatColor(it) }
        val textColor = sdkConfig.dayNightTheme.textColor?.let { context.getCompatColor(it) }
        val displayMode = sdkConfig.dayNightTheme.displayMode
        val shouldShowLogo = IpsUtils.shouldShowLogo(sdkConfig.customerConfiguration)
        // The card starts as pending display and no UI event is queued.
        init(
            IpsPermissionState(
                primaryColor = actionTextColor,
                backgroundColor = headerBackgroundColor,
                foregroundColor = actionBackgroundColor,
                titleColor = titleColor,
                textColor = textColor,
                displayMode = displayMode,
                cardNeedToDisplay = true,
                isLogoVisible = shouldShowLogo,
                uiEvent = null,
            )
        )
    }

    /**
     * Each action either navigates or updates state; none of them reads the state argument.
     */
    override fun handle(action: IpsPermissionAction, state: IpsPermissionState) {
        when (action) {
            is IpsPermissionAction.Start -> {
                folderUid = action.folderUid
            }
            is IpsPermissionAction.PermissionResults -> {
                if (action.accepted) {
                    // The stored folderUid is passed on as the navigation argument.
                    val directions = IpsPermissionFragmentDirections.actionIpsPermissionFragmentToIdPresentationFragment(
                        folderUid
                    )
                    navigate(directions)
                } else {
                    // Report the refusal to the SDK and close the activity
                    updateState { permState ->
                        permState.copy(
                            uiEvent = {
                                val msg = IdcheckioError.MISSING_PERMISSIONS.toErrorMsg("Some permissions have not been accepted.")
                                Idcheckio.msgHandler.raiseMsg(EnumMsg.IPS_KO, msg)
                                it.finish()
                            }
                        )
                    }
                }
            }
            is IpsPermissionAction.NotifyCardDisplay -> {
                // The card is flagged as already shown, so it is not displayed again.
                updateState { it.copy(cardNeedToDisplay = false) }
            }
            is IpsPermissionAction.NotifyEventExecuted -> {
                // Clearing uiEvent once it has run keeps later state copies from carrying the same
                // finish-and-report event.
                updateState { it.copy(uiEvent = null) }
            }
        }
    }
}
