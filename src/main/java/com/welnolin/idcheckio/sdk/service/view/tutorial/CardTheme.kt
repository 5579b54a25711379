/*
 * Immutable set of card colours and display mode for a tutorial card; Serializable so it can
 * travel in a fragment arguments Bundle.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial

import androidx.annotation.ColorInt
import com.welnolin.idcheckio.sdk.bean.DisplayMode
import java.io.Serializable

data class CardTheme(
    @ColorInt val primaryColor: Int,
    @ColorInt val backgroundColor: Int,
    @ColorInt val foregroundColor: Int,
    val displayMode: DisplayMode = DisplayMode.DEFAULT,
    @ColorInt val textColor: Int? = null,
    @ColorInt val titleColor: Int? = null,
): Serializable
