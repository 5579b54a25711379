/*
 * Turns a back press on the hosting activity into a Command, so leaving the capture screen goes
 * through the same execute() path as the SDK's other commands.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import android.app.Activity
import com.welnolin.idcheckio.sdk.bean.SdkEnvironmentInternal
import com.welnolin.idcheckio.sdk.component.Idcheckio

/**
 * Leaves the capture screen, as the system back button does.
 */
class Back(
    private val activity: Activity,
    private val isFalconBuilder: Boolean,
    private val falconToken: String?,
    private val idcheckioEnv: SdkEnvironmentInternal
) : Command {

    /**
     * onBackPressed is deprecated on recent Android versions; the suppression keeps the direct
     * call without a build warning.
     */
    @Suppress("DEPRECATION")
    override fun execute() {
        activity.onBackPressed()
    }
}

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
