package com.welnolin.idcheckio.sdk.module.ui.command

import android.app.Activity
import com.welnolin.idcheckio.sdk.component.Idcheckio

/**
 * Builds a Back flagged for the builder flow, reading the current global environment at call time.
 */
fun backInFalconBuilder(activity: Activity, falconToken: String) : Back{
    return Back(
        activity = activity,
        isFalconBuilder = true,
        falconToken = falconToken,
        idcheckioEnv = Idcheckio.environment
    )
}
