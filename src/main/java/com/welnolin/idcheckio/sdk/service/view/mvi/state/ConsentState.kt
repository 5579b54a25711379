/*
 * Holds a consent screen's values as one State: whether consent is shown and given, the chosen
 * RadioType, loading, button and help flags, colors, display mode and document type. Every
 * property is a val, so a change needs a new instance, such as one made with copy.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.bean.DisplayMode
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.service.view.customview.RadioType
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultBackgroundColor
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultForegroundColor

/**
 * With no arguments, consent is hidden yet counted as given, nothing is selected and the button is
 * disabled.
 */
data class ConsentState(
    val isConsentDisplayed: Boolean = false,
    val isConsentGiven: Boolean = true,
    val selected: RadioType? = null,
    val isLoadingDisplay: Boolean = false,
    val isButtonEnabled: Boolean = false,
    val primaryColor: Int = 183,
    val backgroundColor: Int = defaultBackgroundColor,
    val foregroundColor: Int = defaultForegroundColor,
    val displayMode: DisplayMode = DisplayMode.DEFAULT,
    val titleColor: Int? = null,
    val textColor: Int? = null,
    val documentType: DocumentType = DocumentType.LIVENESS,
    val needRedraw: Boolean = false,
    val isHelpLaunching: Boolean = false,
    val documentPositioningIsStarted: Boolean = false,
    val outlineColor: Int = 2302763,
    val isConsentChallengeActive: Boolean = false,
    val secondaryBackgroundView: Int = 2302763
) : State
