/*
 * Immutable snapshot the permission screen renders: colours, display mode, whether to show the
 * card and logo, and an optional action the fragment runs against the host activity.
 */
package com.welnolin.idcheckio.ips.permission

import android.app.Activity
import com.welnolin.idcheckio.sdk.bean.DisplayMode
import com.welnolin.idcheckio.sdk.service.view.mvi.State

data class IpsPermissionState(
    val primaryColor: Int,
    val backgroundColor: Int,
    val foregroundColor: Int,
    val titleColor: Int?,
    val textColor: Int?,
    val displayMode: DisplayMode,
    val cardNeedToDisplay: Boolean,
    val isLogoVisible: Boolean,
    val uiEvent: ((Activity) -> Unit)?,
) : State
