package com.welnolin.idcheckio.sdk.module.ui.command

import android.app.Activity
import com.welnolin.idcheckio.sdk.bean.SdkEnvironmentInternal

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
     * Suppressed because onBackPressed is deprecated; the effect stays that of the system back
     * button.
     */
    @Suppress("DEPRECATION")
    override fun execute() {
        activity.onBackPressed()
    }
}
