package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * The colour of a colour resource, for the current theme.
 */
fun Context.getCompatColor(colorId: Int): Int = ContextCompat.getColor(this, colorId)
