/*
 * Hosts an NFC reading session as an Activity, started through an Intent from createIntent that
 * carries CaptureParams under the "params" key. On creation, its window is set so that it takes no
 * touch input. It then builds an NfcModule on the shared Idcheckio message handler, connects and
 * starts it, raises NFC_ACTIVITY_READY, and sends the device and document-type configuration. The
 * NFC adapter is started in onResume and stopped in onPause, and new intents are handed to the
 * module.
 */
package com.welnolin.idcheckio.sdk.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.nfc.NfcModule
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/**
 * Activity managing the nfc lifecycle. Internally used, is lunched with a intent.
 *
 */
class NfcManagerActivity : Activity() {

    /**
     * captureParams used in order to identify the step
     */
    var captureParams: CaptureParams? = null

    /**
     * Built in onCreate; the lifecycle callbacks reach it only through safe calls.
     */
    private var nfcModule: NfcModule? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // A missing or wrongly typed extra gives null, and that null is still passed to connect.
        captureParams = intent?.extras?.getSerializable("params") as? CaptureParams
        nfcModule = NfcModule(Idcheckio.msgHandler, this)
        nfcModule?.apply {
            connect(captureParams)
            start()
        }

        // Raised only after the module has been connected and started.
        Idcheckio.msgHandler.raiseMsg(EnumMsg.NFC_ACTIVITY_READY, null)

        sendDeviceMessages()
    }

    /**
     * super is not called, so the default back handling that finishes the activity does not run;
     * the press is only reported as a message.
     */
    override fun onBackPressed() {
        Idcheckio.msgHandler.raiseMsg(EnumMsg.NFC_BACK_PRESSED, null)
    }

    private fun sendDeviceMessages() {
        // Send device parameters
        Idcheckio.msgHandler.sendMessage(EnumModule.DEVICE.seqModule, DeviceUtils.getDeviceParameters(this).build())

        // Send nfc document type parameter
        Idcheckio.msgHandler.sendMessage(EnumModule.DEVICE.seqModule, ZmqProtobuf.Configuration.newBuilder().setDocumentType(ZmqProtobuf.eDocumentType.DocumentType.EMRTD).build())
    }

    override fun onResume() {
        super.onResume()
        nfcModule?.startAdapter()
    }

    override fun onPause() {
        // Counterpart of startAdapter in onResume, done before super.onPause.
        nfcModule?.stopAdapter(true)
        super.onPause()
    }

    /**
     * super is not called; every intent delivered to the running activity goes straight to the
     * module.
     */
    override fun onNewIntent(intent: Intent) {
        nfcModule?.onIntent(intent)
    }

    companion object {
        /**
         * The "params" key must match the key read in onCreate.
         */
        fun createIntent(context: Context, parameters: CaptureParams?): Intent {
            val intent = Intent(context, NfcManagerActivity::class.java)
            intent.putExtra("params", parameters)
            return intent
        }
    }
}
