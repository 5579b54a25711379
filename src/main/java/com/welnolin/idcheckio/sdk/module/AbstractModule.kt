/*
 * Implements the Module lifecycle once, with flags that make repeated calls do nothing, and hands
 * the real work to the abstract *InModule hooks that subclasses supply. The order is fixed:
 * connect must come before start. start creates resources before it calls startInModule.
 * destroyResources disconnects first, then calls destroyInModule only if resources exist.
 */
package com.welnolin.idcheckio.sdk.module

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.handler.IMsgHandler

abstract class AbstractModule(protected val msgHandler: IMsgHandler) : Module {

    protected lateinit var captureParams: CaptureParams
    private var connected = false

    var isStarted = false
        private set

    private var resourcesCreated = false

    abstract val currentModule: EnumModule

    final override fun start() {

        if (isStarted)
            return

        // Starting without a prior connect throws IllegalArgumentException rather than returning
        // silently.
        if (!connected) {
            throw IllegalArgumentException("Module started, but must be connected first!")
        }

        createResources()
        isStarted = true

        startInModule()
    }

    protected abstract fun startInModule()

    final override fun connect(params: CaptureParams?) {
        // A null argument keeps the earlier captureParams; since the field is lateinit, reading it
        // before any non-null connect throws.
        if (params != null) {
            this.captureParams = params
        }
        if (connected) {
            return
        }

        connected = true
        connectInModule()
    }

    protected abstract fun connectInModule()

    final override fun disconnect() {
        if (!connected) {
            return
        }

        connected = false
        // Clearing isStarted lets a reconnect and start rerun startInModule, while
        // resourcesCreated stays true so createInModule is not repeated.
        isStarted = false

        disconnectInModule()
    }

    protected abstract fun disconnectInModule()

    final override fun createResources() {
        if (resourcesCreated) {
            return
        }
        resourcesCreated = true

        createInModule()
    }

    protected abstract fun createInModule()

    final override fun destroyResources() {
        disconnect()
        if (!resourcesCreated) {
            return
        }
        resourcesCreated = false

        destroyInModule()
    }

    protected abstract fun destroyInModule()

    override fun toString(): String = currentModule.seqModule
}
