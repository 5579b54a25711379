@file:JvmName("SdkViewModelKt")

package com.welnolin.idcheckio.sdk.service.view.mvi

/**
 * As a 32-bit ARGB value this equals 0xCCFFFFFF.
 */
const val defaultForegroundColor = -0x33000001
const val defaultBackgroundColor = 0x23232B
const val defaultBorderColor = 0xFFFFFF
const val defaultSvgPrimaryColor = 0xB7
