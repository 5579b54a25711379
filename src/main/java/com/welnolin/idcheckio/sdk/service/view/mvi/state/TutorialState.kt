/*
 * Immutable tutorial view state that bundles what to show (tutorial type, message, document bitmap
 * and data card), the upload and retry flags, loading and button visibility, and the colours and
 * display mode used to draw it. Every property has a default, so the no-argument constructor gives
 * a starting state with no tutorial, upload disabled, the button visible and the recto side.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import android.graphics.Bitmap
import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.sdk.bean.DataCardView
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.DisplayMode
import com.welnolin.idcheckio.sdk.bean.RetryType
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailureNoOp
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultBackgroundColor
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultForegroundColor
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType

/**
 * As a data class, equality and copy() cover all twenty-two properties, so changing any one, such
 * as needRedraw, yields a new state that compares unequal.
 */
data class TutorialState(
    val tutorialToShow: TutorialType? = null,
    val tutorialMessage: TutorialMessage? = null,
    val documentBitmap: Bitmap? = null,
    val isUploadEnabled: Boolean = false,
    val haveUploadBeenUsed: Boolean = false,
    val successOrFailure: SuccessOrFailure = SuccessOrFailureNoOp(),
    val needRedraw: Boolean = false,
    val primaryColor: Int = 0xb7,
    val backgroundColor: Int = defaultBackgroundColor,
    val foregroundColor: Int = defaultForegroundColor,
    val displayMode: DisplayMode = DisplayMode.DEFAULT,
    val titleColor: Int? = null,
    val textColor: Int? = null,
    val isLoadingDisplayed: Boolean = false,
    val dataCardView: DataCardView? = null,
    val retryType: RetryType = RetryType.DEFAULT,
    val actualSide: ImagePart = ImagePart.RECTO,
    val isButtonVisible: Boolean = true,
    val showRetry: Boolean = false,
    val isDocumentCountUpdated: Boolean = false,
    val secondaryBackgroundColor: Int = 0x23232B,
    val documentType: DocumentType? = null
) : State
