package com.welnolin.idcheckio.sdk.manager

import android.app.Activity

/**
 * Gives the steps the activity that hosts the capture.
 */
interface ActivityProvider {
    /**
     * Non-null by type: a provider must always have an activity to return.
     */
    fun provideActivity(): Activity
}
