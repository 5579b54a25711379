/*
 * Passes queued messages to a CameraModule on the thread whose Looper this Handler uses. The
 * no-argument Handler() constructor binds it to the Looper of the thread that creates it. The
 * module is held only weakly, so a pending message does not keep it alive.
 */
package com.welnolin.idcheckio.sdk.service.camera

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Message
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.module.camera.CameraModule
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.lang.ref.WeakReference

class CameraHandler(module: CameraModule) : Handler() {
    private val mWeakSdk: WeakReference<CameraModule> = WeakReference(module)

    companion object {
        const val MSG_SET_SURFACE_TEXTURE = 0
        const val TAG = "CameraHandler"
    }

    /**
     * A message that arrives after the module has been collected is logged and dropped; any code
     * other than MSG_SET_SURFACE_TEXTURE throws.
     */
    override fun handleMessage(inputMessage: Message) {
        val what = inputMessage.what
        LoggingService.writeLog(TAG, "CameraHandler [$this]: what=$what", EnumLogLevel.DEBUG)
        val component: CameraModule? = mWeakSdk.get()
        if (component == null) {
            LoggingService.writeLog(TAG, "handleMessage: component is null", EnumLogLevel.WARN)
            return
        }

        when (what) {
            MSG_SET_SURFACE_TEXTURE -> {
                // obj must be a SurfaceTexture, or the cast throws a ClassCastException.
                component.handleSetSurfaceTexture(inputMessage.obj as SurfaceTexture)
            }
            else -> throw RuntimeException("unknown msg $what")
        }
    }
}
