package com.welnolin.idcheckio.sdk.module

import com.welnolin.idcheckio.sdk.bean.CaptureParams

/**
 * Lifecycle contract for a capture module: connect, then start; destroyResources tears everything
 * down.
 */
interface Module {
    /**
     * Starts the current module.
     */
    fun start()

    /**
     * If needed, connects to the hardware/resources required in this module.
     */
    fun connect(params: CaptureParams?)

    /**
     * Stops the current module.
     */
    fun disconnect()

    /**
     * If needed, load resources required for this module.
     */
    fun createResources()

    /**
     * If needed, release resources previously loaded for this module.
     */
    fun destroyResources()
}
