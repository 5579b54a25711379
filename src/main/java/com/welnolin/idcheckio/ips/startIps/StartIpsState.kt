/*
 * Holds the start screen's whole UI state as one immutable value that StartIpsViewModel sets up
 * once and then replaces with copies; uiEvent carries a pending callback that needs a Context and
 * goes back to null on NotifyEventExecuted.
 */
package com.welnolin.idcheckio.ips.startIps

import android.content.Context
import androidx.annotation.ColorInt
import com.welnolin.idcheckio.sdk.bean.DisplayMode
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * textColor and titleColor stay null unless the theme defines them, and isButtonEnabled follows
 * isDataPrivacyCheckSelected.
 */
data class StartIpsState(
    val isLoadingDisplay: Boolean,
    val isCardDisplay: Boolean,
    val cardId: Int,
    val imageId: Int,
    val isDataPrivacyCheckSelected: Boolean,
    val isImproveServicesCheckSelected: Boolean,
    val isButtonEnabled: Boolean,
    val name: String,
    @ColorInt val primaryColor: Int,
    @ColorInt val backgroundColor: Int,
    @ColorInt val foregroundColor: Int,
    @ColorInt val textColor: Int?,
    @ColorInt val titleColor: Int?,
    val isLogoVisible: Boolean,
    val displayMode: DisplayMode,
    val uiEvent: ((Context) -> Unit)?
) : State
